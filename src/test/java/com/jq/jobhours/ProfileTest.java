/*
 * Covers the member's own profile and a crew member's, plus the avatar, tag and photo editors and
 * the no-show list. It also covers the resume with its photo albums, the job intention and
 * identity certification, all against the shared test server. Pictures come from helpers: png
 * writes a small image file, and pick answers the picker popup's album choice with such a file.
 * Media answers the media library queries the album screens make. newMember registers and logs in
 * a fresh account, while the shared login gives the seeded member. Screens load asynchronously, so
 * tests wait on an adapter, a field or the progress dialog before asserting.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.belrimex.datadispose.DataDispose;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.ypx.imagepicker.PickerHostActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, photos, tags, no-shows, resume with its albums, intention and certification (J103-J120). */
public class ProfileTest extends AppCase {

	/** A member who has just registered (no resume, intention or certification) is logged in. */
	private static void newMember() {
		String phone = "13900139000";
		// Asks for a registration code first; Register then uses the code the test server reports
		// for this phone.
		DataDispose.MessageAuthentication(phone, "", "", "register");
		DataDispose.Register(phone, SERVER.smsCode(phone), PASSWORD, "");
		PreferencesUtils.setStringPreferences("phone", "phone", phone);
		// Stores the token from the login reply's data object, so later screens find a session for
		// this phone.
		PreferencesUtils.setStringPreferences("token", "token", JsonMethed.getJsonString(JsonMethed.getJsonObject(
				JsonMethed.getJsonElement(DataDispose.Login(phone, PASSWORD))).getAsJsonObject("data").get("token")));
	}

	/** A small picture file, as the gallery or the camera leaves it. */
	private static File png() throws Exception {
		// nanoTime in the name keeps each call's file distinct, so several pictures can sit in the
		// cache directory at once.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + System.nanoTime() + ".png");
		// A 30 by 20 picture filled with one colour; for PNG the quality argument below has no
		// effect, since the format is lossless.
		Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		// try-with-resources closes the stream, so the file is complete before any screen reads
		// it.
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns null while no popup has been shown, which lets tests wait for one or assert that
		// none appeared.
		return p == null ? null : p.getContentView();
	}

	/** In the open picker popup the user taps the album and picks a picture in Android's own picker. */
	private static void pick(Activity from) throws Exception {
		popup().findViewById(R.id.tv_xc).performClick();
		// The album button starts the picker's host activity. The test builds that host from the
		// started intent, takes the request it forwards to the system picker and answers it with a
		// file Uri to a new picture.
		PickerHostActivity host = Robolectric.buildActivity(PickerHostActivity.class, started(from)).setup().get();
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
	}

	private static void tap(GridView g, int position) {
		// Builds the cell view through the adapter so the click works without layout; the position
		// serves as both position and id.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	private static GridView grid(Activity a, int id) {
		return a.findViewById(id);
	}

	private static String said() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String selected(Activity a, int spinner) {
		return ((Spinner) a.findViewById(spinner)).getSelectedItem().toString();
	}

	private static String area(Activity a) {
		return selected(a, R.id.province_spinner) + selected(a, R.id.city_spinner) + selected(a, R.id.county_spinner);
	}

	private static <A extends Activity> A wait(A a, int spinner) {
		// Waits for the spinner's adapter, then settles briefly so selection callbacks from
		// loading finish before the test reads or changes choices.
		waitUntil(() -> ((Spinner) a.findViewById(spinner)).getAdapter() != null);
		settle(100);
		return a;
	}

	private static UserInfoActivity mine() {
		login();
		UserInfoActivity u = open(UserInfoActivity.class, new Intent().putExtra("usertype", "my"));
		// The profile counts as loaded once the photo grid has an adapter.
		waitUntil(() -> grid(u, R.id.gv_changepersonal_pics).getAdapter() != null);
		return u;
	}

	private static ResumeActivity resume(String type) {
		// The resume counts as loaded once its height spinner has an adapter.
		return wait(open(ResumeActivity.class, new Intent().putExtra("type", type)), R.id.spinner_height);
	}

	private static QzyxActivity qzyx(Intent intent) {
		// The intention screen counts as loaded once the county spinner, the last of the province,
		// city and county chain, has an adapter.
		return wait(open(QzyxActivity.class, intent), R.id.county_spinner);
	}

	private static void chip(Activity a, int grid, int position) {
		GridView g = grid(a, grid);
		// Taps the label inside the cell; the tests treat that view as the toggle for the choice.
		g.getAdapter().getView(position, null, g).findViewById(R.id.tv_qzyx_name).performClick();
	}

	private static CertificationActivity certification(String typeId, String reason) {
		CertificationActivity c = open(CertificationActivity.class,
				new Intent().putExtra("type_id", typeId).putExtra("reason", reason));
		// Certification loads behind a progress dialog, so the screen is ready once the dialog
		// closes.
		waitUntil(() -> !c.pdialog.isShowing());
		return c;
	}

	/** The device's media library: one album with the given pictures; the scanner keeps file addresses. */
	public static class Media extends ContentProvider {
		/**
		 * Static so a test can set the pictures before Robolectric creates the provider; each
		 * query lists every path as a row.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The cursor uses whatever columns the caller asks for and adds three values per row
			// ("1", "Camera", the path), so a query must ask for exactly three columns or addRow
			// throws.
			MatrixCursor c = new MatrixCursor(columns);
			for (String path : paths)
				c.addRow(new Object[] { "1", "Camera", path });
			return c;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The other provider operations do nothing: creation succeeds, and type, insert, delete
		 * and update report nothing back.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String w, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }
	}

	@Test
	public void showsMyProfileAndACrewMembers() {
		UserInfoActivity u = mine();
		// Name, phone and the two tags are joined so one assertion checks them all; the third tag
		// slot stays invisible because only two tags are on file.
		assertEquals("张三" + PHONE + "勤快守时", text(u, R.id.et_userInfo_name) + text(u, R.id.tv_userinfo_name)
				+ text(u, R.id.tv_userinfo_bq1) + text(u, R.id.tv_userinfo_bq2));
		assertEquals(View.INVISIBLE, u.findViewById(R.id.tv_userinfo_bq3).getVisibility());
		assertEquals(4.5f, ((RatingBar) u.findViewById(R.id.item_userinfo_ratingBar)).getRating(), 0);
		assertEquals(2, grid(u, R.id.gv_changepersonal_pics).getAdapter().getCount()); // a photo, the add tile
		UserInfoActivity crew = open(UserInfoActivity.class,
				new Intent().putExtra("usertype", "zuyuan").putExtra("member_id", "2"));
		GridView photos = grid(crew, R.id.gv_changepersonal_pics);
		waitUntil(() -> photos.getAdapter() != null);
		assertEquals("李四", text(crew, R.id.et_userInfo_name));
		tap(photos, 0);
		// Tapping a crew member's photo opens the viewer with the picture's full address, built
		// from the jobhours.server system property.
		assertEquals(System.getProperty("jobhours.server") + "/img/photo2.png",
				started(crew).getStringExtra("imageurl"));
		click(crew, R.id.ll_userinfo_bq);
		// Tags can only be edited on one's own profile, so tapping the tag row here starts
		// nothing.
		assertEquals(null, shadowOf(crew).getNextStartedActivity());
	}

	@Test
	public void changesMyAvatarThroughThePicker() throws Exception {
		UserInfoActivity u = mine();
		// Tapping the avatar opens the picker popup; the picked picture is uploaded and stored as
		// the head picture under the server's upload path.
		click(u, R.id.roundImage_changephoto);
		pick(u);
		assertEquals("头像修改成功", toast());
		assertTrue(PreferencesUtils.getStringPreferences("head_pic", "head_pic", "")
				.startsWith(System.getProperty("jobhours.server") + "/upload/"));
	}

	@Test
	public void addsTagsWithTheirMistakesAndTheProfileReloads() {
		UserInfoActivity u = mine();
		click(u, R.id.ll_userinfo_bq);
		AddBqActivity bq = open(AddBqActivity.class, started(u));
		// The checks run in this order: empty input, a duplicate of a tag already held, then the
		// three-tag limit once a suggestion fills the last slot.
		click(bq, R.id.tv_bq);
		assertEquals("请输入要贴上的标签", said());
		type(bq, R.id.et_bq, "守时");
		click(bq, R.id.tv_bq);
		assertEquals("不能添加相同标签", said());
		GridView suggested = grid(bq, R.id.ngv_bq2);
		suggested.getAdapter().getView(0, null, suggested).findViewById(R.id.tv_bq2).performClick(); // 大学生
		type(bq, R.id.et_bq, "能干");
		click(bq, R.id.tv_bq);
		assertEquals("只能添加三个标签", said());
		GridView chosen = grid(bq, R.id.ngv_bq1);
		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.iv_bq_del).performClick(); // 勤快
		// Saving after the removal leaves two tags, which the profile reloads and shows in order.
		click(bq, R.id.titlebar_right);
		assertEquals("标签保存成功", toast());
		assertTrue(bq.isFinishing());
		// The profile refreshes after the editor finishes; the suggested tag showing in the second
		// slot proves the reload.
		waitUntil(() -> text(u, R.id.tv_userinfo_bq2).equals("大学生"));
		assertEquals("守时", text(u, R.id.tv_userinfo_bq1));
	}

	@Test
	public void addsAndRemovesPhotosAndUploadsThem() throws Exception {
		UserInfoActivity u = mine();
		tap(grid(u, R.id.gv_changepersonal_pics), 0);
		SendImgActivity send = open(SendImgActivity.class, started(u));
		GridView g = grid(send, R.id.sendimg_gridview);
		// One existing photo plus the add tile.
		assertEquals(2, g.getAdapter().getCount());
		// The add tile sits after the pictures, so round n taps position n, and each pick grows
		// the grid by one, to three and then four cells.
		for (int n = 1; n <= 2; n++) {
			tap(g, n);
			pick(send);
			int count = n + 2;
			waitUntil(() -> g.getAdapter().getCount() == count);
		}
		// Deleting the first cell leaves two new pictures to upload, so the profile grid ends with
		// two photos and the add tile.
		g.getAdapter().getView(0, null, g).findViewById(R.id.item_delete).performClick();
		click(send, R.id.titlebar_right);
		assertEquals("上传成功", toast());
		assertTrue(send.isFinishing());
		waitUntil(() -> grid(u, R.id.gv_changepersonal_pics).getAdapter().getCount() == 3);
	}

	@Test
	public void aFailedPhotoUploadCanBeTriedAgain() throws Exception {
		UserInfoActivity u = mine();
		tap(grid(u, R.id.gv_changepersonal_pics), 0);
		SendImgActivity send = open(SendImgActivity.class, started(u));
		GridView g = grid(send, R.id.sendimg_gridview);
		tap(g, 1);
		pick(send);
		waitUntil(() -> g.getAdapter().getCount() == 3);
		// Index 1 of the image list is the picture just picked, after the existing photo at index
		// 0.
		File picked = new File(send.getImgLists().get(1)), aside = new File(picked.getPath() + ".away");
		assertTrue(picked.renameTo(aside)); // the upload cannot read it
		click(send, R.id.titlebar_right);
		// Reads the failure toast whatever its text; the progress dialog must then be closed so
		// the form can be sent again.
		toast();
		assertFalse(send.pdialog.isShowing());
		// Restoring the file lets the second attempt upload the same selection.
		assertTrue(aside.renameTo(picked));
		click(send, R.id.titlebar_right);
		assertEquals("上传成功", toast());
		waitUntil(() -> grid(u, R.id.gv_changepersonal_pics).getAdapter().getCount() == 3);
	}

	@Test
	public void listsMyNoShows() {
		UserInfoActivity u = mine();
		click(u, R.id.userinfo_ll);
		PigeonActivity p = open(PigeonActivity.class, started(u));
		ListView list = ((PullToRefreshListView) p.findViewById(R.id.ptrlv)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null);
		// Skips the list's header views so the first data row is read.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("奶茶店传菜员2025-06-01 12:00:00", text(row, R.id.tv_title) + text(row, R.id.tv_time));
	}

	private static String text(View row, int id) {
		// This overload takes a row view instead of an activity; TextView is named in full because
		// the class does not import it.
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void anExpiredSessionGoesToLogin() {
		// A token the server does not know; each screen opened with it must send the user to
		// login.
		PreferencesUtils.setStringPreferences("token", "token", "stale");
		// Each screen gets the extras it needs to reach its server call.
		for (Activity a : new Activity[] { open(UserInfoActivity.class, new Intent().putExtra("usertype", "my")),
				open(PigeonActivity.class), open(ResumeActivity.class, new Intent().putExtra("type", "left")),
				open(QzyxActivity.class, new Intent().putExtra("type", "left")),
				open(CertificationActivity.class, new Intent().putExtra("type_id", "0")) })
			assertEquals(Activity_Login.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void loadsMyResume() {
		login();
		ResumeActivity r = resume("left");
		// Title, name, school, birth date and phone are joined into one string for a single
		// assertion.
		assertEquals("个人简历张三浙江大学1998-05-20" + PHONE, text(r, R.id.titlebar_name) + text(r, R.id.et_username)
				+ text(r, R.id.et_school) + text(r, R.id.tv_date) + text(r, R.id.et_phone));
		assertTrue(((Checkable) r.findViewById(R.id.update_man)).isChecked());
		assertEquals("本科175", selected(r, R.id.spinner_degree) + selected(r, R.id.spinner_height));
	}

	@Test
	public void savesMyResumeAndChecksTheName() {
		login();
		ResumeActivity r = resume("left");
		// A name of a single space is rejected like an empty one.
		type(r, R.id.et_username, " ");
		click(r, R.id.btn_resume);
		assertEquals("请输入姓名", said());
		type(r, R.id.et_username, "张小三");
		click(r, R.id.update_woman);
		((Spinner) r.findViewById(R.id.spinner_degree)).setSelection(6, false);
		// Gives the degree selection's listener time to run before saving.
		settle(100);
		click(r, R.id.btn_resume);
		assertEquals("保存成功", toast());
		assertTrue(r.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent after saving is LoginRefresh, the action the main screen's menu
		// header reloads on.
		assertEquals("LoginRefresh", sent.get(sent.size() - 1).getAction());
		ResumeActivity again = resume("left");
		// The new name and the degree at position six come back from the server on a fresh screen.
		assertEquals("张小三学士", text(again, R.id.et_username) + selected(again, R.id.spinner_degree));
		assertTrue(((Checkable) again.findViewById(R.id.update_woman)).isChecked());
	}

	@Test
	public void aNewMemberFillsTheResumeThenTheIntention() {
		newMember();
		ResumeActivity r = resume("register");
		assertEquals("完善资料下一步", text(r, R.id.titlebar_name) + text(r, R.id.btn_resume));
		type(r, R.id.et_username, "小王");
		click(r, R.id.btn_resume);
		assertEquals("请点击选择出生年月", said());
		click(r, R.id.tv_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months here start at zero, so month 1 appears as 02 in the date field.
		date.updateDate(2001, 1, 3);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> text(r, R.id.tv_date).equals("2001-02-03"));
		click(r, R.id.btn_resume);
		// In register mode, saving opens the intention screen; the test opens it with the intent
		// the resume screen started.
		QzyxActivity q = qzyx(started(r));
		// A new member's intention defaults to a province and city with the whole-city county
		// choice.
		assertEquals("浙江省杭州市全部", area(q));
		chip(q, R.id.jzzq_gridview, 0);
		click(q, R.id.btn_qzyx);
		waitUntil(() -> popup() != null);
		// Yes opens certification in new mode, type id 0; no, tapped next on the same popup, goes
		// to the main screen.
		popup().findViewById(R.id.btn_yes).performClick();
		Intent cert = shadowOf(q).getNextStartedActivity();
		assertEquals(CertificationActivity.class.getName() + "0",
				cert.getComponent().getClassName() + cert.getStringExtra("type_id"));
		popup().findViewById(R.id.btn_no).performClick();
		assertEquals(Activity_Main.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addsResumePhotosFromTheCameraAndTheAlbums() throws Exception {
		// Four picture files for Media to list; the provider is then registered under the media
		// store authority so the album screens query it.
		Media.paths = new String[] { png().getPath(), png().getPath(), png().getPath(), png().getPath() };
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		login();
		ResumeActivity r = resume("left");
		GridView g = grid(r, R.id.send_gridview);
		tap(g, 0);
		popup().findViewById(R.id.popview_button1).performClick();
		IntentForResult camera = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to the Uri it was given, so the test moves a new picture to that path
		// before reporting OK.
		png().renameTo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// No result data is needed, because the picture is found at the output path.
		shadowOf(r).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitUntil(() -> g.getAdapter().getCount() == 2);
		tap(g, 1);
		popup().findViewById(R.id.popview_button2).performClick();
		IntentForResult album = shadowOf(r).getNextStartedActivityForResult();
		// The album choice starts Activity_Sc for a result, and the test opens it with that same
		// intent.
		Activity_Sc sc = open(Activity_Sc.class, album.intent);
		((PullToRefreshListView) sc.findViewById(R.id.lv_sc)).getRefreshableView().performItemClick(null, 0, 0);
		// Tapping the first album row starts the image chooser, which is built from the intent
		// Activity_Sc started.
		ActivityController<ImageChooseActivity> choose = Robolectric.buildActivity(ImageChooseActivity.class,
				started(sc)).setup();
		GridView images = grid(choose.get(), R.id.gridview);
		for (int i = 0; i < 4; i++)
			images.performItemClick(null, i, i);
		assertEquals("最多只能选4张图片", said()); // one photo is held already: three more at most
		images.performItemClick(null, 0, 0); // and the first is unselected again
		// The chooser is closed and taken through its full teardown before the album screen's
		// confirm button is tapped.
		click(choose.get(), R.id.titlebar_left);
		choose.pause().stop().destroy();
		click(sc, R.id.titlebar_right);
		// The album screen reports result code 50, and that same code is fed to the resume screen
		// as the album result.
		assertEquals(50, shadowOf(sc).getResultCode());
		shadowOf(r).receiveResult(album.intent, 50, null);
		assertEquals(4, g.getAdapter().getCount()); // camera, two from the album, the add tile
	}

	@Test
	public void changesMyIntention() {
		login();
		QzyxActivity q = qzyx(new Intent().putExtra("type", "left"));
		// CycleList and JobtypeList print as lists of ids, so the seeded intention is checked as
		// the area plus both lists in one string.
		assertEquals("浙江省杭州市西湖区[1, 2][1, 3]", area(q) + q.CycleList + q.JobtypeList);
		// Tapping a chip toggles its id: cycle 1 is dropped, leaving [2], and job type 2 is
		// appended after 1 and 3.
		chip(q, R.id.jzzq_gridview, 0);
		chip(q, R.id.jzyx_gridview, 1);
		((Spinner) q.findViewById(R.id.county_spinner)).setSelection(4, false);
		// Lets the county listener run before saving; position four reads back as a different
		// district on reload.
		settle(100);
		click(q, R.id.btn_qzyx);
		assertEquals("保存成功", toast());
		assertTrue(q.isFinishing());
		QzyxActivity again = qzyx(new Intent().putExtra("type", "left"));
		assertEquals("浙江省杭州市余杭区[2][1, 3, 2]", area(again) + again.CycleList + again.JobtypeList);
	}

	@Test
	public void showsTheCertificationStates() {
		login();
		CertificationActivity failed = certification("3", "照片模糊");
		// A failed review shows the reason after the status text, and the submit button reads as
		// an edit button.
		assertEquals("*审核失败：照片模糊修改", text(failed, R.id.tv_zt) + text(failed, R.id.btn_tj));
		assertEquals("张三330106199805201234" + PHONE, text(failed, R.id.et_truename)
				+ text(failed, R.id.et_cardnum) + text(failed, R.id.et_phonenum));
		CertificationActivity passed = certification("2", "");
		assertEquals("*审核成功", text(passed, R.id.tv_zt));
		assertEquals(View.GONE, passed.findViewById(R.id.btn_tj).getVisibility());
		// After a passed review the fields are locked, and tapping a photo view opens no picker.
		assertEquals(false, passed.findViewById(R.id.et_truename).isFocusable());
		click(passed, R.id.iv_zm);
		assertEquals(null, popup());
	}

	@Test
	public void theFrontPhotoFillsNameAndNumber() throws Exception {
		login();
		CertificationActivity c = certification("3", "");
		// Emptying name and number lets the front photo fill them in.
		type(c, R.id.et_truename, "");
		type(c, R.id.et_cardnum, "");
		click(c, R.id.iv_zm);
		pick(c);
		// The number field being filled marks the front photo as processed.
		waitUntil(() -> text(c, R.id.et_cardnum).equals("330106199805201234"));
		assertEquals("张三", text(c, R.id.et_truename));
		click(c, R.id.iv_fm);
		pick(c);
		// Both pictures end up as server upload addresses in PicA and PicB.
		waitUntil(() -> c.PicB.contains("/upload/"));
		assertTrue(c.PicA.contains("/upload/"));
	}

	@Test
	public void aNewMemberSubmitsTheCertificationWithItsMistakesChecked() throws Exception {
		newMember();
		// Type id 0 with a null reason is the new-certification mode, in which the status row is
		// hidden.
		CertificationActivity c = certification("0", null);
		assertEquals(View.GONE, c.findViewById(R.id.ll_zt).getVisibility());
		// A ten-digit phone is rejected before any other field is checked.
		type(c, R.id.et_phonenum, "1390013900");
		click(c, R.id.btn_tj);
		assertEquals("请输入正确的手机号码", said());
		type(c, R.id.et_phonenum, "13900139000");
		// Every form, from empty to complete, gets the same front-photo message, so the front
		// photo is checked before name and number.
		for (String[] form : new String[][] { { "", "" }, { "小王", "" }, { "小王", "330106200102031234" } }) {
			type(c, R.id.et_truename, form[0]);
			type(c, R.id.et_cardnum, form[1]);
			// Resetting clears the earlier toast, so each round reads the message that round
			// produced.
			ShadowToast.reset();
			click(c, R.id.btn_tj);
			assertEquals("请选择身份证正面照", said()); // no name, no number, no front photo
		}
		click(c, R.id.iv_zm);
		pick(c);
		waitUntil(() -> c.PicA.length() > 0);
		type(c, R.id.et_truename, "小王"); // nothing on file to fill them from
		type(c, R.id.et_cardnum, "330106200102031234");
		click(c, R.id.btn_tj);
		assertEquals("请选择身份证反面照", said());
		click(c, R.id.iv_fm);
		pick(c);
		waitUntil(() -> c.PicB.length() > 0);
		click(c, R.id.btn_tj);
		assertEquals("认证成功", toast());
		// Submitting starts certification again, and it loads the name just sent.
		CertificationActivity next = open(CertificationActivity.class, started(c));
		waitUntil(() -> text(next, R.id.et_truename).equals("小王"));
		// The real name is also kept in preferences.
		assertEquals("小王", PreferencesUtils.getStringPreferences("realname", "realname", null));
	}
}
