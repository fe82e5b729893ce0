// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no Maven registry serves.
// Not the vendor's SDK: show() hands the title, text and link to Android's own share sheet
// (ACTION_SEND text/plain through a chooser); the platform, logo, image and site are kept only.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {
	private Bitmap logo;
	private String logoLabel;
	private View.OnClickListener logoListener;
	private String imagePath;
	private String title;
	private String text;
	private String url;
	private String titleUrl;
	private String site;
	private String siteUrl;
	private boolean silent;
	private String platform;

	public OnekeyShare() {
	}

	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		this.logo = enableLogo;
		this.logoLabel = label;
		this.logoListener = listener;
	}

	/**
	 * The path is stored but never attached to what show() sends, unlike ShareSDK, which shares
	 * the image.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Only stored; show() always opens Android's chooser, unlike ShareSDK, which shares straight
	 * to the set platform.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** 交给系统分享：正文为文字加链接（文字里已含链接时不再追加） */
	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		StringBuilder body = new StringBuilder();
		if (text != null) {
			body.append(text);
		}
		if (link != null && body.indexOf(link) < 0) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, logoLabel != null ? logoLabel : title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
