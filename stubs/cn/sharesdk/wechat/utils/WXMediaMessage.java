// Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils), which no Maven registry serves:
// a message from WeChat carrying one media object.
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject extends Serializable {
	}
}
