// Stand-in for the Umeng share service: the platforms a share can go to
// (GENERIC = Android's own share chooser).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's own enum names more platforms.
	 */
	GENERIC, SMS, EMAIL, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
