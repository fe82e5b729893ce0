// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo), which no Maven registry serves:
// only the platform name that OnekeyShare.setPlatform takes.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
