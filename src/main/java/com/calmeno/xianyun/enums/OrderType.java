/*
 * Two order kinds whose display names equal those of the card types CARD_WANT_TEACH and
 * CARD_WANT_STUDY in MessageType, though their codes differ; getByCode returns null for any code
 * other than 1 or 2.
 */
package com.calmeno.xianyun.enums;

public enum OrderType {

    WANT_TEACH(1,"想要教你"), WANT_STUDY(2,"想要预约课程");

    private int code;
    private String name;

    OrderType(int code,String name){
        this.code=code;
        this.name=name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static OrderType getByCode(int code){
        for(OrderType type:OrderType.values()){
            if(type.code==code){
                return type;
            }
        }
        return null;
    }
}
