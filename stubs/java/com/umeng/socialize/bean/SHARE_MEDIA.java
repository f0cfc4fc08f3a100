/* Plain stand-in for the Umeng sign-in SDK (not served by any registry): the platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA
}
