// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), which no Maven registry serves:
// only the platform name that OnekeyShare.setPlatform takes.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
