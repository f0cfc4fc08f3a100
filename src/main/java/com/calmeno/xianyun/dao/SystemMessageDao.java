/*
 * Writes system notices to the local database and reads them back per user, newest first, a page
 * at a time; deletion is by numeric id.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.SystemMessage;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class SystemMessageDao {

    private FinalDb db;

    public SystemMessageDao(Context context) {
        db = FinalDb.create(context);
    }


    /**
     * Inserts without looking for an existing row, unlike the save methods of the other DAOs here.
     */
    public void save(SystemMessage sm) {
        db.save(sm);
    }

    public void delete(long id) {
        db.deleteById(SystemMessage.class, id);
    }

    public List<SystemMessage> findByUserId(long userId, int page, int pageSize) {
        int offset = page * pageSize;
        // Page is zero-based: page 1 with pageSize 10 skips the 10 newest notices.
        String sql = "userId="+userId+" order by time desc limit "+offset+", "+pageSize;
        return db.findAllByWhere(SystemMessage.class, sql);
    }

}
