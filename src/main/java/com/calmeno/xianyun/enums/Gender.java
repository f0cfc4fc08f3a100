/*
 * Gender constants each carry a code, a display name and a third-person pronoun alias. The static
 * lookups scan values() one by one, match by code or by display name, and return null when nothing
 * matches.
 */
package com.calmeno.xianyun.enums;

public enum Gender {

    SECRET(2,"保密","TA"), MALE(1,"男","他"), FEMALE(0,"女","她");

    private int code;
    private String name;
    private String alias;

    Gender(int code,String name,String alias){
        this.code=code;
        this.name=name;
        this.alias=alias;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static String getNameByCode(int code){
        for(Gender g:values()){
            if(g.code==code){
                return g.name;
            }
        }
        return null;
    }

    public static String getAliasByCode(int code){
        for(Gender g:values()){
            if(g.code==code){
                return g.alias;
            }
        }
        return null;
    }

    /**
     * Compares with the constant's own name on the left, so a null argument simply matches nothing
     * and yields null.
     */
    public static String getAliasByName(String name){
        for(Gender g:values()){
            if(g.name.equals(name)){
                return g.alias;
            }
        }
        return null;
    }
}
