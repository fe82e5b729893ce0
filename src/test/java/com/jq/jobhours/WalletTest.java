/*
 * Robolectric tests of the wallet side against the local stub server. They cover the wage and
 * reward tabs, the withdrawal screen and its checks, binding payout accounts, the income and
 * withdrawal detail lists, the recommendation screen with its QR code and sharing, and the crew
 * list with its filters and selections. Most tests log in, open a screen and poll for figures or
 * rows that load asynchronously, and a withdrawal is checked through the balance the tab shows
 * afterwards. Private helpers log in by phone, open a tab and return its fragment's view, wait for
 * a showing popup, and unwrap the adapter of a pull-to-refresh list to count its data rows.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.fragment.FourthFragment;
import com.belrimex.fragment.ThirdFragment;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppCase {

	@Test
	public void wageTabShowsFiguresOpensDetailsAndAWithdrawalLowersThem() {
		login();
		Activity_Main main = openMain();
		View third = tab(main, R.id.tab_rb_3, ThirdFragment.class);
		// The balance equals total earned minus withdrawn: 1560.00 − 700.00 = 860.00. After
		// withdrawing 60.5, the balance is 799.50 and withdrawn is 760.50, while the total stays
		// the same.
		waitUntil(() -> show(third, R.id.tv_money).equals("￥860.00"));
		assertEquals("￥1560.00", show(third, R.id.tv_ljmoney));
		assertEquals("￥700.00", show(third, R.id.tv_txmoney));
		third.findViewById(R.id.ll_gzmx).performClick();
		Intent details = started(main);
		assertEquals(GzmxActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(0, details.getIntExtra("index", -1));
		third.findViewById(R.id.ll_tx_gzye).performClick();
		Intent intent = started(main);
		assertEquals(TiXianActivity.class.getName(), intent.getComponent().getClassName());
		// Type "gztx" marks a wage withdrawal, and the screen titles itself for that type.
		assertEquals("gztx", intent.getStringExtra("type"));
		TiXianActivity tx = open(TiXianActivity.class, intent);
		assertEquals("时薪提现", text(tx, R.id.titlebar_name));
		type(tx, R.id.et_money, "60.5");
		click(tx, R.id.btn_tixian);
		assertEquals("提现申请已提交", toast());
		waitUntil(tx::isFinishing);
		waitUntil(() -> show(third, R.id.tv_money).equals("￥799.50"));
		assertEquals("￥760.50", show(third, R.id.tv_txmoney));
	}

	@Test
	public void withdrawIsRoutedByCertificationState() {
		// This account is not certified. Withdrawing shows a popup whose confirm opens
		// certification with type_id "0". After a real-name request is sent directly, the same
		// click only shows the under-review toast.
		login("13800138001");
		Activity_Main main = openMain();
		View third = tab(main, R.id.tab_rb_3, ThirdFragment.class);
		waitUntil(() -> show(third, R.id.tv_money).equals("￥300.00"));
		third.findViewById(R.id.ll_tx_gzye).performClick();
		PopupWindow popup = popup();
		View content = popup.getContentView();
		assertEquals("您还未实名认证，请先实名认证", show(content, R.id.tv_message_clear));
		content.findViewById(R.id.btn_qr_clear).performClick();
		Intent certify = started(main);
		assertEquals(CertificationActivity.class.getName(), certify.getComponent().getClassName());
		assertEquals("0", certify.getStringExtra("type_id"));
		DataDispose.Realname("李四", "13800138001", "330106199903011234", "a.jpg", "b.jpg");
		third.findViewById(R.id.ll_tx_gzye).performClick();
		assertEquals("您的认证正在审核，请耐心等待", toast());
	}

	@Test
	public void rewardTabShowsFiguresRankingAndCrewAndLeadsOn() {
		login();
		Activity_Main main = openMain();
		View fourth = tab(main, R.id.tab_rb_4, FourthFragment.class);
		// Reward figures follow the same rule: 300.00 earned − 100.00 withdrawn = 200.00 balance.
		// Three crew members, and the ranking's first row shows a masked name.
		waitUntil(() -> show(fourth, R.id.tv_sjmoney).equals("￥200.00"));
		assertEquals("￥300.00", show(fourth, R.id.tv_ljmoney));
		assertEquals("￥100.00", show(fourth, R.id.tv_txmoney));
		assertEquals("3人", show(fourth, R.id.tv_zynum));
		ListView ranking = fourth.findViewById(R.id.lv_fourth);
		assertEquals(3, ranking.getAdapter().getCount());
		View first = ranking.getAdapter().getView(0, null, ranking);
		assertEquals("李**", show(first, R.id.tv_name_lrphb));
		assertEquals("120.00", show(first, R.id.tv_sjze_lrphb));
		AdapterView<?> crew = fourth.findViewById(R.id.fourth_gridview);
		// The crew grid has four cells. Position 3 opens RecommendActivity and position 0 opens
		// the crew list with type "MyZuYuan".
		assertEquals(4, crew.getAdapter().getCount());
		crew.performItemClick(null, 3, 3);
		assertEquals(RecommendActivity.class.getName(), started(main).getComponent().getClassName());
		crew.performItemClick(null, 0, 0);
		assertEquals("MyZuYuan", started(main).getStringExtra("type"));
		fourth.findViewById(R.id.ll_zynum).performClick();
		assertEquals(MyZuYuanActivity.class.getName(), started(main).getComponent().getClassName());
		fourth.findViewById(R.id.ll_sjmx).performClick();
		Intent details = started(main);
		assertEquals(SjmxActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(0, details.getIntExtra("index", -1));
		fourth.findViewById(R.id.ll_tx_sjye).performClick();
		Intent intent = started(main);
		assertEquals("sjtx", intent.getStringExtra("type"));
		// A reward withdrawal carries type "sjtx" and the current balance as money. Withdrawing 50
		// of 200.00 leaves 150.00.
		assertEquals("200.00", intent.getStringExtra("money"));
		TiXianActivity tx = open(TiXianActivity.class, intent);
		type(tx, R.id.et_money, "50");
		click(tx, R.id.btn_tixian);
		waitUntil(tx::isFinishing);
		waitUntil(() -> show(fourth, R.id.tv_sjmoney).equals("￥150.00"));
	}

	@Test
	public void withdrawBeforeTheBalancesLoadDoesNothing() {
		login();
		// Both balance endpoints fail, so no balance ever loads. The withdraw buttons on both tabs
		// must then start nothing, which is checked after background work finishes and the clock
		// settles.
		SERVER.down("MywageUrl", true);
		SERVER.down("MyrewardUrl", true);
		Activity_Main main = openMain();
		View third = tab(main, R.id.tab_rb_3, ThirdFragment.class);
		waitUntil(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
		third.findViewById(R.id.ll_tx_gzye).performClick();
		View fourth = tab(main, R.id.tab_rb_4, FourthFragment.class);
		fourth.findViewById(R.id.ll_tx_sjye).performClick();
		finishBackgroundTasks();
		settle(100);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withdrawMistakesUnboundAccountAndExpiredSession() {
		login();
		// A zero balance is refused before the amount is checked. An empty amount is refused next.
		TiXianActivity none = open(TiXianActivity.class, withdraw("0"));
		click(none, R.id.btn_tixian);
		assertEquals("可提现金额不能为零", ShadowToast.getTextOfLatestToast());
		TiXianActivity tx = open(TiXianActivity.class, withdraw("860.00"));
		click(tx, R.id.btn_tixian);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(tx, R.id.et_money, "");
		// Typing "860.019" one character at a time keeps "860.01", so the field allows at most two
		// decimals. 860.01 exceeds the 860.00 available and is refused.
		for (char c : "860.019".toCharArray()) {
			((TextView) tx.findViewById(R.id.et_money)).getEditableText().append(c);
		}
		assertEquals("860.01", text(tx, R.id.et_money));
		click(tx, R.id.btn_tixian);
		assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
		type(tx, R.id.et_money, "10");
		// Choosing WeChat without a bound account shows the binding popup instead of submitting.
		click(tx, R.id.iv_wx);
		click(tx, R.id.btn_tixian);
		View content = popup().getContentView();
		assertEquals("尚未绑定微信账号\n\n绑定后才能提现", show(content, R.id.tv_message));
		// With the token replaced by an invalid value, both an Alipay withdrawal and opening the
		// wallet lead to the login screen.
		PreferencesUtils.setStringPreferences("token", "token", "expired");
		click(tx, R.id.iv_zfb);
		click(tx, R.id.btn_tixian);
		assertEquals(Activity_Login.class.getName(), started(tx).getComponent().getClassName());
		MyWalletActivity wallet = open(MyWalletActivity.class);
		assertEquals(Activity_Login.class.getName(), started(wallet).getComponent().getClassName());
	}

	@Test
	public void wageDetailsListIncomeThenWithdrawals() {
		login();
		GzmxActivity details = open(GzmxActivity.class, new Intent().putExtra("index", 0));
		// rows waits for exactly three income rows. A row shows the title, the date, the amount
		// with a yuan suffix and the remark with a label prefix.
		ListAdapter income = rows(details.fragments.get(0), 3);
		View row = income.getView(0, null, null);
		assertEquals("初中数学家教", show(row, R.id.tv_title_srmx1));
		assertEquals("2025-05-05", show(row, R.id.tv_time_srmx1));
		assertEquals("420.00元", show(row, R.id.tv_money_srmx1));
		assertEquals("备注：4次课时费", show(row, R.id.tv_remark_srmx1));
		click(details, R.id.tab_txmx);
		View out = rows(details.fragments.get(1), 1).getView(0, null, null);
		assertEquals("提现到支付宝", show(out, R.id.tv_title_srmx));
		assertEquals("700.00元", show(out, R.id.tv_money_srmx));
	}

	@Test
	public void wageDetailsKeepTheirListsWhenTheScreenIsRecreated() {
		login();
		ActivityController<GzmxActivity> screen = Robolectric.buildActivity(GzmxActivity.class,
				new Intent().putExtra("index", 0)).setup();
		click(screen.get(), R.id.tab_txmx);
		rows(screen.get().fragments.get(1), 1);
		// After recreation, removing the new screen's own fragment list leaves the fragments the
		// manager restored. There must be exactly two, and each still loads its rows.
		GzmxActivity again = screen.recreate().get();
		List<Fragment> restored = new ArrayList<>(again.getSupportFragmentManager().getFragments());
		restored.removeAll(again.fragments);
		assertEquals(2, restored.size());
		assertEquals("初中数学家教", show(rows(restored.get(0), 3).getView(0, null, null), R.id.tv_title_srmx1));
		assertEquals("提现到支付宝", show(rows(restored.get(1), 1).getView(0, null, null), R.id.tv_title_srmx));
	}

	@Test
	public void rewardDetailsOpenOnTheTabTheCallerNames() {
		login();
		// Index 1 opens the reward details on the withdrawals tab first, and the income tab is
		// reached by a click.
		SjmxActivity details = open(SjmxActivity.class, new Intent().putExtra("index", 1));
		assertEquals("赏金明细", text(details, R.id.titlebar_name));
		View out = rows(details.fragments.get(1), 1).getView(0, null, null);
		assertEquals("100.00元", show(out, R.id.tv_money_srmx));
		click(details, R.id.tab_srmx);
		View in = rows(details.fragments.get(0), 2).getView(0, null, null);
		assertEquals("族员赵六完成工作", show(in, R.id.tv_title_srmx1));
	}

	@Test
	public void unboundAlipayLeadsThroughTheWalletToBindingItAndThenWithdraws() {
		login("13800138001");
		TiXianActivity tx = open(TiXianActivity.class, withdraw("300.00"));
		type(tx, R.id.et_money, "100");
		click(tx, R.id.btn_tixian);
		View content = popup().getContentView();
		assertEquals("尚未绑定支付宝账号\n\n绑定后才能提现", show(content, R.id.tv_message));
		// The popup's button leads to the wallet. There, the WeChat row opens BdWxActivity and the
		// Alipay row opens BdZfbActivity.
		content.findViewById(R.id.btn_qr_certification).performClick();
		ActivityController<MyWalletActivity> shown = Robolectric.buildActivity(MyWalletActivity.class, started(tx))
				.setup();
		MyWalletActivity wallet = shown.get();
		click(wallet, R.id.ll_wx);
		assertEquals(BdWxActivity.class.getName(), started(wallet).getComponent().getClassName());
		click(wallet, R.id.ll_zfb);
		BdZfbActivity bind = open(BdZfbActivity.class, started(wallet));
		// The wallet is paused while binding takes place. When it resumes it shows the new
		// account, and the still-open withdraw screen then submits without being reopened.
		shown.pause();
		type(bind, R.id.et_zfb_account, "lisi@example.com");
		type(bind, R.id.et_zfb_name, "李四");
		click(bind, R.id.btn_zfb_getyzm);
		assertEquals("验证码已发送", toast());
		// The verification code is read back from the stub server for this phone.
		type(bind, R.id.et_zfb_code, SERVER.smsCode("13800138001"));
		click(bind, R.id.btn_zfb_qrbd);
		assertEquals("绑定成功", toast());
		waitUntil(bind::isFinishing);
		shown.resume();
		waitUntil(() -> text(wallet, R.id.tv_zfb).equals("lisi@example.com"));
		click(tx, R.id.btn_tixian);
		assertEquals("提现申请已提交", toast());
	}

	@Test
	public void boundWeChatShowsInTheWalletAndTakesWageAndRewardWithdrawals() {
		login("13800138005");
		MyWalletActivity wallet = open(MyWalletActivity.class);
		waitUntil(() -> text(wallet, R.id.tv_wx).equals("钱八"));
		Activity_Main main = openMain();
		View third = tab(main, R.id.tab_rb_3, ThirdFragment.class);
		// The wage balance drops from 360.00 to 260.00 after withdrawing 100 to WeChat. The reward
		// balance then drops from 40.00 to 0.00 after withdrawing all 40.
		waitUntil(() -> show(third, R.id.tv_money).equals("￥360.00"));
		third.findViewById(R.id.ll_tx_gzye).performClick();
		TiXianActivity wage = open(TiXianActivity.class, started(main));
		type(wage, R.id.et_money, "100");
		click(wage, R.id.iv_wx);
		click(wage, R.id.btn_tixian);
		assertEquals("提现申请已提交", toast());
		waitUntil(() -> show(third, R.id.tv_money).equals("￥260.00"));
		View fourth = tab(main, R.id.tab_rb_4, FourthFragment.class);
		waitUntil(() -> show(fourth, R.id.tv_sjmoney).equals("￥40.00"));
		fourth.findViewById(R.id.ll_tx_sjye).performClick();
		TiXianActivity reward = open(TiXianActivity.class, started(main));
		type(reward, R.id.et_money, "40");
		click(reward, R.id.iv_wx);
		click(reward, R.id.btn_tixian);
		assertEquals("提现申请已提交", toast());
		waitUntil(() -> show(fourth, R.id.tv_sjmoney).equals("￥0.00"));
	}

	@Test
	public void bindWeChatShowsStateAndSharesTheBindingLink() {
		login();
		ActivityController<BdWxActivity> shown = Robolectric.buildActivity(BdWxActivity.class).setup();
		BdWxActivity wx = shown.get();
		// An unbound account shows the bind label. The click starts a chooser whose EXTRA_INTENT
		// carries the share subject and a link to the WeChat login page.
		waitUntil(() -> text(wx, R.id.btn_qrbd_wx).equals("去绑定"));
		click(wx, R.id.btn_qrbd_wx);
		Intent share = started(wx).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("登录时薪账号绑定微信", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("open.weixin.qq.com"));
		// The binding is made directly through DataDispose with the stub's SMS code. A pause and
		// resume then refreshes the button to the rebind label.
		DataDispose.Smsertwo(PHONE, "");
		DataDispose.Bank("3", "wx_zhangsan", "张三", SERVER.smsCode(PHONE));
		shown.pause().resume();
		waitUntil(() -> text(wx, R.id.btn_qrbd_wx).equals("重新绑定"));
		MyWalletActivity wallet = open(MyWalletActivity.class);
		waitUntil(() -> text(wallet, R.id.tv_wx).equals("张三"));
		assertEquals(PHONE, text(wallet, R.id.tv_zfb));
	}

	@Test
	public void recommendShowsLinkAndCodeSharesAndSavesIt() throws Exception {
		login();
		openMain();
		// The nickname is stored after main loads the profile. The share subject asserted below is
		// built from it.
		waitUntil(() -> "张三".equals(PreferencesUtils.getStringPreferences("nickname", "nickname", null)));
		RecommendActivity rec = open(RecommendActivity.class);
		String link = BaseConfig.imgurl + "/wage/shop/web/index.php/invite/index?hunter=" + PHONE;
		assertEquals(link, text(rec, R.id.tv_lj_recommend));
		Bitmap code = ((BitmapDrawable) ((ImageView) rec.findViewById(R.id.iv_ewm_recommend))
				.getDrawable()).getBitmap();
		// The QR bitmap's pixels are copied into an int array and decoded with ZXing, and the text
		// must be exactly the invitation link.
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText());
		click(rec, R.id.iv_share_recommend);
		popup().getContentView().findViewById(R.id.share_copy).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) rec.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(rec, R.id.iv_share_recommend);
		popup().getContentView().findViewById(R.id.share_wechat).performClick();
		Intent share = started(rec).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("张三的名片", share.getStringExtra(Intent.EXTRA_SUBJECT));
		File saved = new File(BaseConstants.CACHE_SAVE_IMG_PATH1 + PHONE + ".jpg");
		// the device's public Pictures folder, not the app's own files under Android/data
		assertEquals(Environment.DIRECTORY_PICTURES, saved.getParentFile().getParentFile().getName());
		assertFalse(saved.getPath().contains("/Android/data/"));
		// The file is deleted first, so the first save reports success and the second reports that
		// the image is already in the album.
		saved.delete();
		for (String expected : new String[] { "成功下载到相册！", "图片已在相册中！" }) {
			rec.findViewById(R.id.iv_ewm_recommend).performLongClick();
			popup().getContentView().findViewById(R.id.popview_button2).performClick();
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
		assertTrue(saved.length() > 0);
	}

	@Test
	public void aRecommendScreenKeepsAndSavesItsCodeAfterAnEarlierOneCloses() {
		login();
		ActivityController<RecommendActivity> earlier = Robolectric.buildActivity(RecommendActivity.class).setup();
		RecommendActivity rec = open(RecommendActivity.class);
		// Destroying the earlier screen must leave the later screen's QR bitmap unrecycled and
		// still saveable.
		earlier.pause().stop().destroy();
		assertFalse(((BitmapDrawable) ((ImageView) rec.findViewById(R.id.iv_ewm_recommend)).getDrawable()).getBitmap()
				.isRecycled());
		new File(BaseConstants.CACHE_SAVE_IMG_PATH1 + PHONE + ".jpg").delete();
		rec.findViewById(R.id.iv_ewm_recommend).performLongClick();
		popup().getContentView().findViewById(R.id.popview_button2).performClick();
		assertEquals("成功下载到相册！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoneDotLeftInTheAmountIsNoAmount() {
		login();
		TiXianActivity tx = open(TiXianActivity.class, withdraw("860.00"));
		// Typing "5." and then deleting the 5 leaves "." alone, which must count as no amount.
		for (char c : "5.".toCharArray()) {
			((TextView) tx.findViewById(R.id.et_money)).getEditableText().append(c);
		}
		((TextView) tx.findViewById(R.id.et_money)).getEditableText().delete(0, 1); // the 5 is deleted
		assertEquals(".", text(tx, R.id.et_money));
		click(tx, R.id.btn_tixian);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crewListFiltersSearchesAndOpensAMember() {
		login();
		MyZuYuanActivity zy = open(MyZuYuanActivity.class, new Intent().putExtra("type", "MyZuYuan"));
		ListView list = crew(zy);
		waitUntil(() -> items(list) != null && items(list).getCount() == 3);
		// The list starts unfiltered by city. Clicking row 0 opens that member's profile with
		// usertype "zuyuan" and member_id "2".
		assertEquals("全国", text(zy, R.id.tv_city_myzy));
		list.performItemClick(null, 0, 0);
		Intent profile = started(zy);
		assertEquals("zuyuan", profile.getStringExtra("usertype"));
		assertEquals("2", profile.getStringExtra("member_id"));
		type(zy, R.id.et_myzy, "赵");
		// The search runs 100 ms after a keystroke, so later advances the looper before the count
		// is polled.
		later();
		waitUntil(() -> items(list) != null && items(list).getCount() == 1);
		assertEquals("赵六", show(items(list).getView(0, null, list), R.id.tv_name_myzy));
		type(zy, R.id.et_myzy, "");
		later();
		waitUntil(() -> items(list) != null && items(list).getCount() == 3);
		waitUntil(() -> ((ViewGroup) zy.findViewById(R.id.expandtab_ll_myzy)).getChildCount() > 0);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) zy.findViewById(R.id.expandtab_ll_myzy)).getChildAt(0);
		// Child 6 of the filter bar opens a popup list, and its entry 2 narrows three members to
		// two.
		tabs.getChildAt(6).performClick();
		ListView sexes = popup().getContentView().findViewById(R.id.listView);
		sexes.getAdapter().getView(2, null, sexes).performClick();
		later();
		waitUntil(() -> items(list) != null && items(list).getCount() == 2);
		click(zy, R.id.tv_city_myzy);
		Intent pick = started(zy);
		// The same pick intent is used to deliver two results. The first city leaves one member,
		// and the second leaves none, so the empty view shows.
		shadowOf(zy).receiveResult(pick, 40, new Intent().putExtra("city", "杭州市").putExtra("cityid", "77"));
		waitUntil(() -> items(list) != null && items(list).getCount() == 1);
		assertEquals("李四", show(items(list).getView(0, null, list), R.id.tv_name_myzy));
		assertEquals("杭州市", text(zy, R.id.tv_city_myzy));
		shadowOf(zy).receiveResult(pick, 40, new Intent().putExtra("city", "宁波市").putExtra("cityid", "78"));
		waitUntil(() -> zy.findViewById(R.id.nodate_ll_myzy).getVisibility() == View.VISIBLE);
		// Select-all on an empty list only shows a toast.
		click(zy, R.id.iv_qx_myzy);
		assertEquals("没有可选族员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crewIsPickedToRecommendAJobOrGoOnToTheCollection() {
		login();
		MyZuYuanActivity zy = open(MyZuYuanActivity.class, new Intent().putExtra("type", "MyZuYuan"));
		ListView list = crew(zy);
		waitUntil(() -> items(list) != null && items(list).getCount() == 3);
		// Recommending with nothing selected is refused. Selecting row 1 passes member_id "3" to
		// the collection screen with type "tuijian".
		click(zy, R.id.tv_tj_myzy);
		assertEquals("请选择要推荐的族员", ShadowToast.getTextOfLatestToast());
		items(list).getView(1, null, list).findViewById(R.id.iv_select_myzy).performClick();
		click(zy, R.id.tv_tj_myzy);
		Intent next = started(zy);
		assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("tuijian", next.getStringExtra("type"));
		assertEquals("3", next.getStringExtra("member_id"));
		// In "detail" mode with a job id, select-all followed by recommend submits straight away,
		// toasts success and finishes.
		MyZuYuanActivity detail = open(MyZuYuanActivity.class,
				new Intent().putExtra("type", "detail").putExtra("job_id", "1"));
		ListView all = crew(detail);
		waitUntil(() -> items(all) != null && items(all).getCount() == 3);
		click(detail, R.id.iv_qx_myzy);
		click(detail, R.id.tv_tj_myzy);
		assertEquals("推荐成功", toast());
		waitUntil(detail::isFinishing);
		// This account has no crew, so recommend shows the no-crew toast.
		login("13800138002");
		MyZuYuanActivity empty = open(MyZuYuanActivity.class, new Intent().putExtra("type", "MyZuYuan"));
		waitUntil(() -> empty.findViewById(R.id.nodate_ll_myzy).getVisibility() == View.VISIBLE);
		click(empty, R.id.tv_tj_myzy);
		assertEquals("您还没有族员", ShadowToast.getTextOfLatestToast());
	}

	// a search typed while the list still loads shows its rows once; a search finding nobody drops the picks
	@Test
	public void crewSearchShowsOnlyTheLatestQuery() {
		login();
		MyZuYuanActivity zy = open(MyZuYuanActivity.class, new Intent().putExtra("type", "MyZuYuan"));
		ListView list = crew(zy);
		waitUntil(() -> items(list) != null && items(list).getCount() == 3);
		click(zy, R.id.tv_city_myzy);
		Intent pick = started(zy);
		type(zy, R.id.et_myzy, "李");
		// The typed search falls due just as the picked city's result arrives. After settling,
		// exactly one row must remain, with no duplicate from the overlapping loads.
		ShadowSystemClock.advanceBy(Duration.ofMillis(100)); // the typed search is due as the picked city comes back
		shadowOf(zy).receiveResult(pick, 40, new Intent().putExtra("city", "杭州市").putExtra("cityid", "77"));
		waitUntil(() -> items(list) != null && items(list).getCount() > 0);
		settle(500);
		assertEquals(1, items(list).getCount());
		// A selected row must be dropped when a later search finds nobody. Recommend then refuses
		// and starts no activity.
		items(list).getView(0, null, list).findViewById(R.id.iv_select_myzy).performClick();
		type(zy, R.id.et_myzy, "无此人");
		later();
		waitUntil(() -> zy.findViewById(R.id.nodate_ll_myzy).getVisibility() == View.VISIBLE);
		click(zy, R.id.tv_tj_myzy);
		assertEquals("请选择要推荐的族员", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(zy).getNextStartedActivity());
	}

	private static void login(String phone) {
		// The login reply is parsed with JsonMethed. data.token is stored under the "token"
		// preference and the phone under "phone", which is how the rest of the app sees the
		// session.
		JsonObject reply = JsonMethed.getJsonObject(JsonMethed.getJsonElement(DataDispose.Login(phone, PASSWORD)));
		PreferencesUtils.setStringPreferences("phone", "phone", phone);
		PreferencesUtils.setStringPreferences("token", "token",
				JsonMethed.getJsonString(reply.getAsJsonObject("data").get("token")));
	}

	/** The list's refresh runs 100 ms after a keystroke. */
	private static void later() {
		// 200 ms is past the 100 ms keystroke delay, so the scheduled refresh runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static Intent withdraw(String money) {
		// The type is always "gztx", so this builds a wage withdrawal with the given balance
		// string.
		return new Intent().putExtra("type", "gztx").putExtra("money", money);
	}

	private static PopupWindow popup() {
		PopupWindow[] window = new PopupWindow[1];
		// A one-element array holds the result because the lambda cannot assign a local variable.
		// Unlike SearchTest.popup, this one waits until the latest popup is showing.
		waitUntil(() -> (window[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& window[0].isShowing());
		return window[0];
	}

	private static View tab(Activity_Main main, int button, Class<? extends Fragment> type) {
		click(main, button);
		View[] view = new View[1];
		waitUntil(() -> {
			// Every fragment is scanned on each poll, and the last one of the requested type with
			// a view wins.
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					view[0] = f.getView();
				}
			}
			return view[0] != null;
		});
		return view[0];
	}

	private static ListView crew(Activity zy) {
		return ((PullToRefreshListView) zy.findViewById(R.id.lv_myzy)).getRefreshableView();
	}

	private static ListAdapter rows(Fragment f, int count) {
		// getView is checked first because list dereferences the fragment's view.
		waitUntil(() -> f.getView() != null && items(list(f)) != null && items(list(f)).getCount() == count);
		return items(list(f));
	}

	private static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.ptrlv)).getRefreshableView();
	}

	private static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are
		// present, so unwrapping makes getCount count data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String show(View root, int id) {
		// The view is cast to TextView, so the id must name a TextView or a subclass of it.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
