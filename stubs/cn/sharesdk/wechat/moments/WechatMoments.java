// Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), which no Maven registry serves:
// only the platform name that OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
