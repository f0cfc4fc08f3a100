/*
 * Maps the codes 1 to 3 of the three choices offered after login to constants; getByCode scans all
 * values and returns null when no constant has the given code.
 */
package com.calmeno.xianyun.enums;

/**
 * 登入后的选择
 * @ClassName AfterLogin
 *
 */
public enum AfterLogin {

    MESSAGE(1),TEACHER_LIST(2),USER_PAGE(3);

    private int code;
    AfterLogin(int code){
        this.code=code;
    }
    public int getCode() {
        return code;
    }
    public static AfterLogin getByCode(int code){
        for(AfterLogin al:values()){
            if(al.code==code){
                return al;
            }
        }
        return null;
    }
}
