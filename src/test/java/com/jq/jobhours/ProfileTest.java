package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.ypx.imagepicker.PickerHostActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppCase {

	/** A small picture file, as the gallery holds it. */
	static File png() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + System.nanoTime() + ".png");
		Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** In the open picker popup the user taps the album and picks a picture in Android's own picker. */
	static void pick(Activity from) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_xc).performClick();
		PickerHostActivity host = Robolectric.buildActivity(PickerHostActivity.class, started(from)).setup().get();
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
	}

	static UserInfoActivity mine() {
		login();
		UserInfoActivity u = open(UserInfoActivity.class, new Intent().putExtra("usertype", "my"));
		waitUntil(() -> grid(u).getAdapter() != null);
		return u;
	}

	static GridView grid(Activity a) {
		return a.findViewById(a instanceof UserInfoActivity ? R.id.gv_changepersonal_pics : R.id.sendimg_gridview);
	}

	static void tap(GridView g, int position) {
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	@Test
	public void showsMyProfileAndACrewMembers() {
		UserInfoActivity u = mine();
		assertEquals("张三", text(u, R.id.et_userInfo_name));
		assertEquals(PHONE, text(u, R.id.tv_userinfo_name));
		assertEquals("勤快守时", text(u, R.id.tv_userinfo_bq1) + text(u, R.id.tv_userinfo_bq2));
		assertEquals(View.INVISIBLE, u.findViewById(R.id.tv_userinfo_bq3).getVisibility());
		assertEquals(2, grid(u).getAdapter().getCount()); // one photo and the add tile
		UserInfoActivity crew = open(UserInfoActivity.class,
				new Intent().putExtra("usertype", "zuyuan").putExtra("member_id", "2"));
		waitUntil(() -> grid(crew).getAdapter() != null);
		assertEquals("李四", text(crew, R.id.et_userInfo_name));
		assertEquals(View.GONE, crew.findViewById(R.id.iv_fgz_jt).getVisibility());
		tap(grid(crew), 0);
		assertEquals(SERVER_BASE() + "/img/photo2.png", started(crew).getStringExtra("imageurl"));
		click(crew, R.id.ll_userinfo_bq);
		assertEquals(null, shadowOf(crew).getNextStartedActivity());
	}

	/** The toast a tap has just shown. */
	static String said() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String SERVER_BASE() {
		return System.getProperty("jobhours.server");
	}

	@Test
	public void changesMyAvatarThroughThePicker() throws Exception {
		UserInfoActivity u = mine();
		click(u, R.id.roundImage_changephoto);
		pick(u);
		assertEquals("头像修改成功", toast());
		String head = PreferencesUtils.getStringPreferences("head_pic", "head_pic", null);
		assertEquals(true, head.startsWith(SERVER_BASE() + "/upload/"));
	}

	@Test
	public void addsTagsWithTheirMistakesAndTheProfileReloads() {
		UserInfoActivity u = mine();
		click(u, R.id.ll_userinfo_bq);
		AddBqActivity bq = open(AddBqActivity.class, started(u));
		click(bq, R.id.tv_bq);
		assertEquals("请输入要贴上的标签", said());
		type(bq, R.id.et_bq, "守时");
		click(bq, R.id.tv_bq);
		assertEquals("不能添加相同标签", said());
		GridView suggested = bq.findViewById(R.id.ngv_bq2);
		suggested.getAdapter().getView(0, null, suggested).findViewById(R.id.tv_bq2).performClick(); // 大学生
		type(bq, R.id.et_bq, "能干");
		click(bq, R.id.tv_bq);
		assertEquals("只能添加三个标签", said());
		GridView chosen = bq.findViewById(R.id.ngv_bq1);
		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.iv_bq_del).performClick(); // 勤快
		click(bq, R.id.titlebar_right);
		assertEquals("标签保存成功", toast());
		waitUntil(bq::isFinishing);
		waitUntil(() -> text(u, R.id.tv_userinfo_bq2).equals("大学生"));
		assertEquals("守时", text(u, R.id.tv_userinfo_bq1));
	}

	@Test
	public void addsAndRemovesPhotosAndUploadsThem() throws Exception {
		UserInfoActivity u = mine();
		tap(grid(u), 0);
		SendImgActivity send = open(SendImgActivity.class, started(u));
		GridView g = grid(send);
		assertEquals(2, g.getAdapter().getCount());
		tap(g, 1);
		pick(send);
		waitUntil(() -> g.getAdapter().getCount() == 3);
		tap(g, 2);
		pick(send);
		waitUntil(() -> g.getAdapter().getCount() == 4);
		g.getAdapter().getView(0, null, g).findViewById(R.id.item_delete).performClick();
		click(send, R.id.titlebar_right);
		assertEquals("上传成功", toast());
		waitUntil(send::isFinishing);
		waitUntil(() -> grid(u).getAdapter().getCount() == 3);
	}

	@Test
	public void listsMyNoShows() {
		UserInfoActivity u = mine();
		click(u, R.id.userinfo_ll);
		PigeonActivity p = open(PigeonActivity.class, started(u));
		ListView list = ((PullToRefreshListView) p.findViewById(R.id.ptrlv)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null);
		System.out.println("PIG " + list.getAdapter().getCount()+" "+list.getAdapter().getClass());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		System.out.println("ROW " + ((android.widget.TextView) row.findViewById(R.id.tv_title)).getText()+ ((android.widget.TextView) row.findViewById(R.id.tv_time)).getText());
	}

	@Test
	public void anExpiredSessionGoesToLogin() {
		PreferencesUtils.setStringPreferences("token", "token", "stale");
		UserInfoActivity u = open(UserInfoActivity.class, new Intent().putExtra("usertype", "my"));
		assertEquals(Activity_Login.class.getName(), started(u).getComponent().getClassName());
	}
}
