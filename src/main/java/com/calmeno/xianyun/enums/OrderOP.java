/*
 * Order operations whose codes equal those of the matching OrderStatus states: agree 0, finish 1,
 * comment 2, cancel -2.
 */
package com.calmeno.xianyun.enums;

/**
 * 订单的操作
 * @ClassName OrderOP
 *
 */
public enum OrderOP {

    AGREE(0), FINISH(1), COMMENT(2), CANCEL(-2);

    private int code;
    OrderOP(int code){
        this.code=code;
    }

    public int getCode() {
        return code;
    }
}
