/*
 * Message kinds with integer codes and display names; the names double as the stored type text and
 * as the preview shown for non-text messages, and getByCode returns null for unknown codes.
 */
package com.calmeno.xianyun.enums;

public enum MessageType {
    TEXT(1,"文本"), PICTURE(2,"图片"), CARD_WANT_TEACH(3,"想要教你"), CARD_WANT_STUDY(4,"想要预约课程"),
    VOICE(5,"语音");

    private int code;
    private String name;
    MessageType(int code,String name){
        this.code=code;
        this.name=name;
    }

    public int getCode() {
        return code;
    }
    public String getName() {
        return name;
    }
    public static MessageType getByCode(int code){
        for(MessageType type:values()){
            if(type.code==code){
                return type;
            }
        }
        return null;
    }
}
