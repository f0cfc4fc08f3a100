/*
 * OrderInfo with the order's student and teacher UserInfo added, held in plain fields and set or
 * read without any checks.
 */
package com.calmeno.xianyun.vo;

import com.calmeno.xianyun.entity.OrderInfo;
import com.calmeno.xianyun.entity.UserInfo;

public class OrderVO extends OrderInfo{
    private UserInfo student;
    private UserInfo teacher;

    public UserInfo getStudent() {
        return student;
    }

    public void setStudent(UserInfo student) {
        this.student = student;
    }

    public UserInfo getTeacher() {
        return teacher;
    }

    public void setTeacher(UserInfo teacher) {
        this.teacher = teacher;
    }
}
