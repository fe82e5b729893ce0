// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), which no Maven registry serves:
// only the platform name that OnekeyShare.setPlatform takes.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
