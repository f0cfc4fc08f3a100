/*
 * Order states with integer codes and display names. The codes are not contiguous (-2, 0, 1, 2, 4,
 * 5), so getNameByCode scans every value and returns null for a code such as 3 that has no state.
 */
package com.calmeno.xianyun.enums;

public enum OrderStatus {

    UNFINISH(0,"预约成功未上课"), CANCEL(-2,"预约成功已取消"), UNCOMMENT(1,"完成课程未评价"), HAS_COMMENT(2,"完成课程已评价"),
    NEW(4,"新建"),REFUSE(5,"拒绝");

    private int code;
    private String name;

    OrderStatus(int code,String name){
        this.code=code;
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public static String getNameByCode(int code){
        for(OrderStatus status:OrderStatus.values()){
            if(code==status.code){
                return status.name;
            }
        }
        return null;
    }
}
