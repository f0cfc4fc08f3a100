/*
 * Holds app-wide constants: a verification-code interval of 180000 ms (3 minutes), paging and
 * update codes, and broadcast or intent keys.
 */
package com.calmeno.xianyun;

public class Constants {

    // 获取验证码的时间间隔
    public static final int GET_CHECKCODE_INTERVAL = 1000 * 60 * 3;
    public static final int FIRST_PAGE = 0;
    public static final int HAVE_UPDATE = 1;
    public static final String LOCATION_ACTION = "LOCATION_ACTION";
    public static final String LOCATION = "location";
    public static final String AFTER_LOGIN = "AFTER_LOGIN";

    public static final long CLIENT_SERVICE = -2;
}
