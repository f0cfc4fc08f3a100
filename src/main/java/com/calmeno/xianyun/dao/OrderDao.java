/*
 * Saves orders locally as insert-or-update on orderId, and lists a user's orders page by page. The
 * primary-key lookup in findById decides whether save updates or inserts.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.OrderInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class OrderDao {

    private FinalDb db;


    public OrderDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(OrderInfo order) {
        OrderInfo dbOrder = findById(order.getOrderId());
        if(dbOrder != null) {
            db.update(order);
        }else {
            db.save(order);
        }
    }


    public OrderInfo findById(String orderId) {
        return db.findById(orderId, OrderInfo.class);
    }


    public List<OrderInfo> findByUserId(long userId, int page, int pageSize) {
        int offset = page * pageSize;
        // There is no ordering clause, and page is zero-based, so page 0 with pageSize 15 returns
        // up to the first 15 rows.
        String sql = "userId="+userId+" limit "+offset+", "+pageSize;
        return db.findAllByWhere(OrderInfo.class, sql);
    }

}
