// Stand-in for ShareSDK's WXAppExtendObject (cn.sharesdk.wechat.utils), which no Maven registry serves:
// an app-extend media object with its extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;

	public WXAppExtendObject() {
	}

	public WXAppExtendObject(String extInfo) {
		this.extInfo = extInfo;
	}
}
