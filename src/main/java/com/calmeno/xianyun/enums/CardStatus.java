/*
 * Pairs each card-message state with an integer code and a display label, where the unhandled
 * state 0 has an empty label; getNameByCode returns null for unknown codes.
 */
package com.calmeno.xianyun.enums;

/**
 * 卡片消息的状态
 */
public enum CardStatus {

    UN_DEAL(0,""),AGREE(1,"已同意"),DENY(2,"已忽略");

    private int code;
    private String name;

    CardStatus(int code,String name){
        this.code=code;
        this.name=name;
    }

    public int getCode() {
        return code;
    }

    public static String getNameByCode(int code){
        for(CardStatus cs:values()){
            if(cs.code==code){
                return cs.name;
            }
        }
        return null;
    }
}
