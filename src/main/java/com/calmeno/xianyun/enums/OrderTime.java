/*
 * Twenty-one weekly time slots coded 1 to 21, in order from Monday morning, afternoon and evening
 * through to Sunday evening. Both lookups take codes as strings and parse each one, so non-numeric
 * or null input throws NumberFormatException.
 */
package com.calmeno.xianyun.enums;

public enum OrderTime {
    TIME_1(1,"星期一上午"),TIME_2(2,"星期一下午"),TIME_3(3,"星期一晚上"),TIME_4(4,"星期二上午"),TIME_5(5,"星期二下午"),
    TIME_6(6,"星期二晚上"),TIME_7(7,"星期三上午"),TIME_8(8,"星期三下午"),TIME_9(9,"星期三晚上"),TIME_10(10,"星期四上午"),
    TIME_11(11,"星期四下午"),TIME_12(12,"星期四晚上"),TIME_13(13,"星期五上午"),TIME_14(14,"星期五下午"),TIME_15(15,"星期五晚上"),
    TIME_16(16,"星期六上午"),TIME_17(17,"星期六下午"),TIME_18(18,"星期六晚上"),TIME_19(19,"星期日上午"),TIME_20(20,"星期日下午"),
    TIME_21(21,"星期日晚上");
    private int code;
    private String name;

    OrderTime(int code,String name){
        this.code=code;
        this.name=name;
    }

    public static String getNameByCode(String code){
        for(OrderTime ot:OrderTime.values()){
            if(ot.code==Integer.parseInt(code)){
                return ot.name;
            }
        }
        return null;
    }

    /**
     * Joins the names of the given codes with ", " in input order and skips codes outside 1 to 21;
     * for {"1","3"} it yields the Monday morning and Monday evening names separated by one comma.
     */
    public static String getNamesByCodes(String[] codes){
        StringBuffer sb=new StringBuffer();
        for(String code:codes){
            for(OrderTime ot:OrderTime.values()){
                if(ot.code==Integer.parseInt(code)){
                    sb.append(ot.name).append(", ");
                    break;
                }
            }
        }
        // Removes the trailing ", " left by the last match; with no matches the buffer is empty
        // and an empty string is returned.
        if(sb.length()>2){
            sb.delete(sb.length()-2,sb.length());
        }
        return sb.toString();
    }

}
