// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), which no Maven registry serves:
// only the platform name that OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
