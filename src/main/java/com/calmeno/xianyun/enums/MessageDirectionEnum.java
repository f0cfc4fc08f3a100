/*
 * Direction of a message as an integer code: 1 for sent, 2 for received.
 */
package com.calmeno.xianyun.enums;

/**
 * 消息的方向
 * 
 * @ClassName MessageDirectionEnum
 *
 */
public enum MessageDirectionEnum {
    
    SEND(1),RECEIVE(2);
    
    private int code;
    MessageDirectionEnum(int code){
        this.code=code;
    }
    public int getCode() {
        return code;
    }
}
