/*
 * Shows an invitation screen for the current user: it builds a share link from a configured base
 * address and the user's phone number, and shows the link both as text and as a QR code. initView
 * builds the link and the code through createQRCode, which leaves the code in bitmapQR; a long
 * press on the code opens a popup whose save button calls goToDownload to write bitmapQR to a
 * file. The share icon opens a bottom popup, built once, whose entries either copy shareurl to the
 * clipboard or pass a TYPE_ constant to goToShare, which fills an OnekeyShare request for that
 * platform.
 */
package com.jq.jobhours;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.sys.PopupWindowManager;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ForumToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 推荐有赏
 */
public class RecommendActivity extends BaseActivity implements OnClickListener {
	ImageView iv_ewm_recommend, iv_share_recommend;
	TextView tv_lj_recommend;
	TextView tv_cancel, share_wechat, share_qq, share_sina, share_qzone,
			share_wechatmoments;
	/**
	 * Path of the icon image that onCreate passes to BaseConstants.saveImage; goToShare attaches
	 * it to QQ, QZone and WeChat shares only when ImageUtils reports a file at this path.
	 */
	String iconPath = BaseConstants.CACHE_SAVE_IMG_PATH + "ic_launcher.png";

	/**
	 * 黑色常量
	 */
	private static final int BLACK = 0xFF000000;
	/**
	 * 白色常量
	 */
	private static final int WHITE = 0xFFFFFFFF;
	/**
	 * 二维码裁剪后保留的最小留白，单位为像素
	 */
	private static int PADDING_SIZE_MIN = 10;
	// 分享平台类型
	public static final int TYPE_QQ = -1, TYPE_QZONE = -2, TYPE_WECHAT = -3,
			TYPE_SINA = -4, TYPE_WECHATMOMENTS = -5;

	/**
	 * Null until the first showSharePopWin call builds it; later calls reuse the same popup and
	 * its listeners.
	 */
	private PopupWindowManager popManager;
	/**
	 * 长按二维码弹窗
	 */
	private PopupWindow popupwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		// Runs before initView, so whatever saveImage writes to iconPath is handled before any
		// share can be started.
		BaseConstants.saveImage(this, iconPath);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("推荐有赏");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		// One link serves four uses: the text shown below, the QR content, the copied clipboard
		// text and the URL in every share.
		shareurl = BaseConfig.imgurl + "/wage/shop/web/index.php/invite/index?hunter=" + BaseConstants.getPhone();
		tv_lj_recommend = (TextView) findViewById(R.id.tv_lj_recommend);
		tv_lj_recommend.setText(shareurl);
		iv_ewm_recommend = (ImageView) findViewById(R.id.iv_ewm_recommend);
		iv_share_recommend = (ImageView) findViewById(R.id.iv_share_recommend);
		iv_share_recommend.setOnClickListener(this);
		// 二维码外留白的最小值，单位为像素
		PADDING_SIZE_MIN = ScreenUtils.dp2px(RecommendActivity.this, 5.0F);
		// PADDING_SIZE_MIN has to be set in the line above before this call, because the crop
		// inside createQRCode reads it. Until then it holds its initial 10 px.
		try {
			Bitmap bitmap = createQRCode(shareurl, 200);
			iv_ewm_recommend.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		iv_ewm_recommend.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Toggles the popup: a long press while it is showing closes it, otherwise
				// initmPopupWindowView builds a fresh window and shows it at the bottom.
				if (null != popupwindow && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initmPopupWindowView();
					popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
				}
				// Returning false reports the long click as not consumed.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.iv_share_recommend:
			showSharePopWin();
			break;
		// Ids from the long-press popup, whose buttons initmPopupWindowView wires to this
		// listener. Button 1 is hidden there, and its id reaches the default case.
		case R.id.popview_button2:
			// 下载到相册
			goToDownload();
			if (null != popupwindow && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		case R.id.popview_button3:
			if (null != popupwindow && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 二维码
	 */
	Bitmap bitmapQR;
	Bitmap bitmap;

	@Override
	public void onDestroy() {
		// Both bitmaps belong to this screen, so recycling here touches no other one.
		if (null != bitmapQR) {
			bitmapQR.recycle();
		}
		if (null != bitmap) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * 根据content 宽高生成二维码
	 * 
	 * @param content
	 * @param dimension
	 * @return
	 * @throws WriterException
	 */
	public Bitmap createQRCode(String content, int dimension)
			throws WriterException {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

		MultiFormatWriter writer = new MultiFormatWriter();
		// The UTF-8 hint lets non-ASCII characters in content be encoded. Width and height are
		// read back from the matrix rather than taken from dimension.
		BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
				dimension, dimension, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int pixels[] = new int[width * height];
		int min_x = 0;
		int min_y = 0;
		boolean set = false;
		// Turns the matrix into ARGB pixels in row-major order, at index y * width + x, and
		// remembers the first dark module it meets.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean color = matrix.get(x, y);
				if (color) {
					// Only the first dark pixel in scan order is recorded: the leftmost dark pixel
					// of the first row that has one. In a QR code that is the top-left corner of
					// the finder pattern, so min_x and min_y give the white margin.
					if (!set) {
						Log.d("createQRCode", "x y = " + x + " " + y);
						min_x = x;
						min_y = y;
						set = true;
					}
					pixels[y * width + x] = BLACK;
				} else {
					pixels[y * width + x] = WHITE;
				}
			}
		}

		// createQRCode writes this screen's fields bitmap and bitmapQR. bitmapQR is the code it
		// returns: the cropped one when the crop happens, otherwise the uncropped bitmap.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		bitmapQR = bitmap;

		// 裁掉多余的白边，只保留最小留白
		if (min_x > PADDING_SIZE_MIN) {
			int d_x = min_x - PADDING_SIZE_MIN;
			int d_y = min_y - PADDING_SIZE_MIN;
			// A negative d_y means the top margin is smaller than the minimum; then no crop is
			// made.
			if (d_x >= 0 && d_y >= 0) {
				bitmapQR = Bitmap.createBitmap(bitmap, d_x, d_y, width - d_x
						* 2, height - d_y * 2);
				return bitmapQR;
			}
		}
		return bitmap;

	}

	String shareurl = "";
	private String imgSrc = "";
	private String fileName = "";
	private String fileDir = "";

	/**
	 * 显示分享链接弹窗
	 * 
	 */
	protected void showSharePopWin() {

		// Finds the views and attaches the listeners only on the first call. Each share entry
		// closes the popup first and then starts its share.
		if (popManager == null) {
			popManager = new PopupWindowManager(this, R.layout.pw_share);
			View view = popManager.init(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popManager.setFromBottom();
			share_qq = (TextView) view.findViewById(R.id.share_qq);// QQ
			share_qzone = (TextView) view.findViewById(R.id.share_qzone);// QQ空间
			share_wechat = (TextView) view.findViewById(R.id.share_wechat);// 微信好友
			share_sina = (TextView) view.findViewById(R.id.share_sina);// 新浪微博
			share_wechatmoments = (TextView) view
					.findViewById(R.id.share_wechatmoments);// 朋友圈
			tv_cancel = (TextView) view.findViewById(R.id.btn_cancel);// 取消
			View share_copy = view.findViewById(R.id.share_copy);// 复制
			share_copy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismissSharePopWin();
					ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setPrimaryClip(ClipData.newPlainText("share_url",
							shareurl));
					ForumToast.show("复制成功");
				}
			});
			share_wechatmoments.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismissSharePopWin();
					// 朋友圈
					goToShare(TYPE_WECHATMOMENTS);
				}
			});
			share_sina.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismissSharePopWin();
					// 新浪微博
					goToShare(TYPE_SINA);
				}
			});
			share_qzone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismissSharePopWin();
					// QQ空间
					goToShare(TYPE_QZONE);
				}
			});
			share_wechat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismissSharePopWin();
					// 微信好友
					goToShare(TYPE_WECHAT);
				}
			});
			share_qq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismissSharePopWin();
					// QQ分享
					goToShare(TYPE_QQ);
				}
			});
			tv_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissSharePopWin();
				}
			});
		}

		// Runs on every call, so the popup built earlier is shown again.
		popManager.showAtLocation(Gravity.BOTTOM);
	}

	/**
	 * 取消弹出窗
	 * 
	 */
	protected void dismissSharePopWin() {
		if (popManager != null) {
			if (popManager.isShowing()) {
				popManager.dismiss();
			}
		}
	}

	protected void initmPopupWindowView() {

		// 获取自定义布局文件popview_item.xml的视图
		View customView = getLayoutInflater()
				.inflate(R.layout.popview_item, null, false);
		// 创建PopupWindow实例，宽度铺满，高度自适应
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup view closes it and clears the field, so the next long
				// press builds a new window.
				if (null != popupwindow && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		Button btn1 = (Button) customView.findViewById(R.id.popview_button1);
		Button btn2 = (Button) customView.findViewById(R.id.popview_button2);
		Button btn3 = (Button) customView.findViewById(R.id.popview_button3);
		btn2.setText("下载到相册");
		// Only "save to album" (button 2) and cancel (button 3) stay visible.
		btn1.setVisibility(View.GONE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}

	// 分享信息
	protected void goToShare(int flag) {

		String shareTitle = "", platform = "";
		String nickname = "", realname = "";
		// A missing preference leaves the name as an empty string, so the equals checks below
		// never see null.
		if (PreferencesUtils.getStringPreferences("nickname", "nickname", null) != null) {
			nickname = PreferencesUtils.getStringPreferences("nickname", "nickname", null);
		}
		if (PreferencesUtils.getStringPreferences("realname", "realname", null) != null) {
			realname = PreferencesUtils.getStringPreferences("realname", "realname", null);
		}
		// Title choice in order: nickname, then real name, then the fixed default text.
		if (nickname.equals("")) {
			if (realname.equals("")) {
				shareTitle = "来自时薪族的分享";
			} else {
				shareTitle = realname + "的名片";
			}
		} else {
			shareTitle = nickname + "的名片";
		}
		// Keeps the title under 140 characters: a 150-character title is cut to its first 139.
		if (shareTitle.length() >= 140) {
			shareTitle = shareTitle.substring(0, 139);
		}
		// Maps the TYPE_ constant to the ShareSDK platform name. Any other value leaves platform
		// empty.
		switch (flag) {
		case TYPE_WECHATMOMENTS:
			platform = WechatMoments.NAME;
			break;
		case TYPE_SINA:
			platform = SinaWeibo.NAME;
			break;
		case TYPE_QZONE:
			platform = QZone.NAME;
			break;
		case TYPE_WECHAT:
			platform = Wechat.NAME;
			break;
		case TYPE_QQ:
			platform = QQ.NAME;
			break;
		}
		Bitmap enableLogo = BitmapFactory.decodeResource(
				this.getResources(), R.mipmap.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(
				this.getResources(), R.mipmap.ic_launcher);
		String label = platform + "分享";
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
			}
		};

		OnekeyShare oks = new OnekeyShare();
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
		// Sina Weibo gets only a single text, the title with the link appended; the other
		// platforms set title, text and link separately below.
		if (flag == TYPE_SINA) {
			oks.setText(shareTitle + shareurl);

		}

		// Both WeChat targets share the same fields and take the link through setUrl, while QQ and
		// QZone take it through setTitleUrl.
		if (flag == TYPE_WECHAT || flag == TYPE_WECHATMOMENTS) {
			if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
				oks.setImagePath(iconPath);
			}
			oks.setTitle(shareTitle);

			oks.setText("邀请您加入时薪族兼职平台，找工作、赚外块、获赏金！");
			oks.setUrl(shareurl);
		}
		if (flag == TYPE_QZONE) {
			if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
				oks.setImagePath(iconPath);
			}
			oks.setText("邀请您加入时薪族兼职平台，找工作、赚外块、获赏金！");
			oks.setTitle(shareTitle);
			oks.setTitleUrl(shareurl);
			oks.setSite("时薪族");
			oks.setSiteUrl(shareurl);
		}
		if (flag == TYPE_QQ) {
			if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
				oks.setImagePath(iconPath);
			}
			oks.setTitle(shareTitle);

			oks.setText("邀请您加入时薪族兼职平台，找工作、赚外块、获赏金！");
			oks.setTitleUrl(shareurl);
		}
		oks.setSilent(false);
		// 启动分享GUI
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	/**
	 * 下载到相册
	 * 
	 */
	protected void goToDownload() {
		// The target path is CACHE_SAVE_IMG_PATH1 plus the phone number plus ".jpg", so each user
		// always gets the same file name.
		fileName = "";
		fileDir = "";
		imgSrc = "";
		fileDir = BaseConstants.CACHE_SAVE_IMG_PATH1;
		fileName = BaseConstants.getPhone() + ".jpg";
		fileDir = fileDir + fileName;
		// The code createQRCode returned, cropped or not, is in bitmapQR.
		if (bitmapQR != null) {
			File file = new File(fileDir);

			// Creates any missing parent directories before the write, so the save is not stopped
			// by a missing folder.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// An existing file is kept as it is and never overwritten; the user only sees a
			// message that it is already there.
			if (file.exists()) {
				ForumToast.show("图片已在相册中！");
				return;
			} else {
				try {
					// Both a false return and an IOException end in the same failure message.
					if (ImageUtils.saveBitmap(bitmapQR, fileDir, true)) {
						ForumToast.show("成功下载到相册！");
					} else {
						ForumToast.show("保存图片失败！");
					}

				} catch (IOException e) {
					e.printStackTrace();
					ForumToast.show("保存图片失败！");
				}
			}
		}
	}

}
