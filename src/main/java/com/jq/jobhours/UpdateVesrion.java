/*
 * Downloads and installs a newer APK, using the url and desc extras sent by JobHours. onCreate
 * asks for confirmation. The "update" button then starts DownThread with a progress dialog, and
 * DownThread streams the file to external storage. The thread reports to the UI only through
 * mHandler messages: progress per chunk, completion, or error. On completion the user is offered
 * install, which accepts the file only if its package name and signatures match the installed app.
 * count, total and the cancel flag are shared between the download thread and the main-thread
 * handler.
 */
package com.jq.jobhours;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateVesrion extends Activity {
	private DownThread downthread;
	private ProgressDialog download;
	/**
	 * Declared body length from the response, -1 when unknown; count is bytes written so far. Both
	 * are written by DownThread and read by the handler.
	 */
	private long total;
	private int count = 0;
	private String contextStr = "";
	private Context thiscontext;
	/**
	 * Fixed path on the external storage root, so each download overwrites the previous file.
	 */
	private String apkFile = Environment.getExternalStorageDirectory()+ "/tenantpad.apk";	
	private AlertDialog dialog;

	protected static final int GUI_STOP_NOTIFIER = 0x108;//停止更新
	protected static final int GUI_THREADING_NOTIFIER = 0x109;// 更新处理
	protected static final int GUI_ERROR_NOTIFIER = 0x110;// error发生
	private WindowManager wm;

	private Handler mHandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialogs here keeps them from outliving the activity window.
		if (download != null) {
			download.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiscontext = this;
		System.out.println(apkFile);
		Log.v("update", "onCreate");
		contextStr = getIntent().getStringExtra("desc");
		wm = this.getWindowManager();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// downthread is set before any message can be sent, since every sender runs after
				// "update" is tapped. Once cancelled, late progress and error messages are
				// dropped.
				if (downthread.cancel) {
					return;
				}
				switch (msg.what) {
				case GUI_STOP_NOTIFIER:
					// Not cancellable: the user must choose install or leave.
					download.dismiss();

					new AlertDialog.Builder(UpdateVesrion.this)
							.setCancelable(false)
							.setTitle("安装提示")
							.setMessage(
									"是否覆盖时薪族？")
							.setPositiveButton("安装",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											install();
										}
									})
							.setNegativeButton("退出",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
					break;
				case GUI_THREADING_NOTIFIER:
					// Multiplying by 100L keeps the product in long. For example, count 512000 and
					// total 1024000 gives 51200000 / 1024000 = 50.
					download.setProgress((int) (count * 100L / total));
					break;
				case GUI_ERROR_NOTIFIER:
					if (download != null) {
						download.dismiss();
					}

					dialog = new AlertDialog.Builder(UpdateVesrion.this)
							.setCancelable(false).setTitle("客户端更新错误")
							.setMessage("造成您的不便,我们深感抱歉,如需帮助,请您联系我们,谢谢 !")
							.setPositiveButton("退出",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// stopService only finishes this activity.
											stopService();
										}
									}).show();
					break;
				}
			}
		};

		AlertDialog.Builder ad;

		String str = getIntent().getStringExtra("url");
		// A missing or empty url closes the activity without showing anything.
		if (str != null && !getIntent().getStringExtra("url").equals("")) {
			ad = new AlertDialog.Builder(this);
			ad.setTitle("温馨提示");
			ad.setMessage("检查到有新版本，本次更新了:\n" + contextStr + ",\n确定是否 现在更新！");// 显示内容

			ad.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					// A new thread and progress dialog are built per tap. The dialog is shown
					// before the thread starts, so early progress messages have a target.
					downthread = new DownThread();
					download = new ProgressDialog(UpdateVesrion.this);
					download.setMessage("升级中");
					download.setCancelable(false);
					download.setIndeterminate(false);
					download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					download.setButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int i) {
									// The thread sees the flag at its next chunk, and the handler
									// ignores any messages still queued.
									downthread.setCancel(true);
									finish();
								}
							});
					download.show();

					downthread.start();

				}
			});

			ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				// Only closes the prompt; the activity itself stays open.
				public void onClick(DialogInterface dialog, int i) {
				}
			});

			ad.show();// 显示更新提示框

		} else {
			finish();
		}

	}

	class DownThread extends Thread {
		private boolean cancel = false;

		public void run() {
			// Reads the url from the activity's intent again rather than a copy passed in.
			String srurl = getIntent().getStringExtra("url");
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(srurl);

			File file = null;
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			try {
				HttpResponse httpResponse = client.execute(getMethod);
				// Any non-200 status goes through the catch below: error dialog and no file kept.
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					throw new IOException("StatusCode!=200");
				}
				HttpEntity entity = httpResponse.getEntity();
				total = entity.getContentLength();
				is = entity.getContent();
				// A zero length or no stream reports an error without creating the file; an
				// unknown length (-1) still downloads.
				if (is != null && total != 0) {
					file = new File(apkFile);
					fileOutputStream = new FileOutputStream(
							file);
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						if (cancel) {
							// Lands in the catch, which deletes the partial file. The error
							// message it sends is dropped by the handler because cancel is set.
							throw new InterruptedException();
						}
						count = count + ch;
						fileOutputStream.write(buf, 0, ch);

						// One message per read, so about one per 1024 bytes at most.
						mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);

					}
					// Finished when the byte count matches the declared length, or when no length
					// was declared.
					if (count == total || total < 0) {
						mHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
					}
					fileOutputStream.flush();
					// The finally block closes the stream again; a second close on a closed stream
					// has no effect.
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} else {
					mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
				if (file != null && file.exists()) {
					file.delete();
				}
				// Returning from the catch still runs the finally block, so both streams are
				// closed.
				return;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private void setCancel(boolean cancel) {
			this.cancel = cancel;
		}
	}

	private void install() {
		File file = new File(apkFile);
		// A mismatched or unreadable APK is deleted and shown through the same error dialog as a
		// failed download.
		if (!hasSameSigner(file)) {
			if (file.exists()) {
				file.delete();
			}
			mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
			return;
		}
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Hands the file to the system package installer; this activity stays open behind it.
		startActivity(i);
	}

	/**
	 * Both checks must pass: the archive's package name equals this app's, and its signature set
	 * equals the installed one as sets, so order does not matter. For example, an APK for another
	 * package, or one signed by a different key, returns false.
	 */
	private boolean hasSameSigner(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null when the file is missing or not a parsable package.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void stopService() {
		finish();
	}
}
