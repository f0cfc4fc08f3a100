package com.calmeno.xianyun;

/**
 * 系统广播Action
 */
public class DJAction {

    /**
     * 聊天接收到消息
     */
    public static final String RECEIVE_MSG = "com.calmeno.xianyun.action.RECEIVE_MSG";
    
    /**
     * (系统)接收到系统消息
     */
    public static final String SYSTEM_MSG = "com.calmeno.xianyun.action.SYSTEM_MSG";
}
