package com.jq.jobhours;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.datadispose.DataDispose;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppCase {

	private static RecruitmentDetailActivity detail(String job, String recruiter) {
		Intent i = new Intent().putExtra("type", "detail").putExtra("job_id", job).putExtra("recruiter_id", recruiter);
		RecruitmentDetailActivity d = open(RecruitmentDetailActivity.class, i);
		waitUntil(() -> d.findViewById(R.id.tv_jzxx_name) != null && !text(d, R.id.tv_jzxx_name).isEmpty());
		return d;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptrlv)).getRefreshableView();
	}

	@Test
	public void explore() {
		// 305: new member
		String phone = "13900000001";
		DataDispose.MessageAuthentication(phone, "", "", "register");
		DataDispose.Register(phone, SERVER.smsCode(phone), "123456", "");
		PreferencesUtils.setStringPreferences("token", "token", com.belrimex.util.JsonMethed.getJsonObject(com.belrimex.util.JsonMethed.getJsonElement(DataDispose.Login(phone, "123456"))).getAsJsonObject("data").get("token").getAsString());
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.tv_jzxx_wybm);
		waitUntil(() -> popup() != null && popup().isShowing());
		View pv = popup().getContentView();
		System.out.println("305 " + ((TextView) pv.findViewById(R.id.tv_message)).getText() + " / " + ((TextView) pv.findViewById(R.id.btn_qr_certification)).getText());
		pv.findViewById(R.id.btn_qr_certification).performClick();
		System.out.println("resume " + started(d) + " shown " + popup().isShowing());
		// 100
		PreferencesUtils.setStringPreferences("token", "token", null);
		click(d, R.id.tv_jzxx_sc);
		System.out.println("100 " + toast() + " " + started(d));
		click(d, R.id.tv_jzxx_wybm);
		System.out.println("100a " + toast() + " " + started(d));
		// gzxx photo
		click(d, R.id.radio_gzxx);
		waitUntil(() -> d.findViewById(R.id.ngv_gzxx_pics) != null && ((android.widget.GridView) d.findViewById(R.id.ngv_gzxx_pics)).getChildCount() > 0);
		((android.widget.GridView) d.findViewById(R.id.ngv_gzxx_pics)).getChildAt(1).findViewById(R.id.item_img).performClick();
		Intent im = started(d);
		System.out.println("img " + im.getExtras());
		Activity_ImageScale is = open(Activity_ImageScale.class, im);
		click(is, R.id.layout_imagescale);
		System.out.println("is finishing " + is.isFinishing());
		// pj
		PjDetailActivity pj = open(PjDetailActivity.class, new Intent().putExtra("job_id", "1"));
		waitUntil(() -> list(pj).getAdapter() != null);
		System.out.println("pj " + list(pj).getAdapter().getCount() + " " + text(pj, R.id.titlebar_name));
		View row = list(pj).getAdapter().getView(0, null, list(pj));
		System.out.println("pj row " + ((TextView) row.findViewById(R.id.zpxx_pj_username)).getText() + " " + ((TextView) row.findViewById(R.id.zpxx_pj_time)).getText() + " " + ((android.widget.RatingBar) row.findViewById(R.id.item_pj_ratingBar)).getRating());
		// zx
		login();
		ZxDetailActivity zx = open(ZxDetailActivity.class, new Intent().putExtra("job_id", "1"));
		waitUntil(() -> zx.findViewById(R.id.ptrlv) != null && list(zx).getAdapter() != null);
		System.out.println("zx all " + list(zx).getAdapter().getCount());
		click(zx, R.id.radio_myzxdetail);
		settle(500);
		waitUntil(() -> list(zx).getAdapter() != null && list(zx).getAdapter().getCount() > 0);
		System.out.println("zx mine " + list(zx).getAdapter().getCount());
		click(zx, R.id.btn_zxdetail);
		Intent sz = started(zx);
		System.out.println("send " + sz.getExtras());
		SendZxActivity s = open(SendZxActivity.class, sz);
		click(s, R.id.btn_sendzx);
		System.out.println("empty " + ShadowToast.getTextOfLatestToast());
		type(s, R.id.edit_content, "x".repeat(101));
		click(s, R.id.btn_sendzx);
		System.out.println("long " + ShadowToast.getTextOfLatestToast());
		type(s, R.id.edit_content, "可以带朋友一起吗？");
		click(s, R.id.btn_sendzx);
		System.out.println("ok " + toast() + " fin " + s.isFinishing());
		PreferencesUtils.setStringPreferences("token", "token", null);
		click(zx, R.id.radio_zxdetail);
		click(zx, R.id.radio_myzxdetail);
		System.out.println("mine 100 " + toast() + started(zx));
	}
}
