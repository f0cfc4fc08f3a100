/*
 * Keeps one follow record per target and user pair in the local database. When a follow has no id
 * yet, save reuses an existing row's id and updates that row instead of inserting a duplicate;
 * with no existing row it assigns a new random UUID and inserts.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.Follow;

import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

public class FollowDao {

    private FinalDb db;

    public FollowDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(Follow follow) {
        if(follow.getId() == null) {
            Follow oldCollect = findByTargetIdAndUserId(follow.getTargetId(), follow.getUserId());
            if(oldCollect == null) {
                follow.setId(UUID.randomUUID().toString());
                db.save(follow);
            }else {
                follow.setId(oldCollect.getId());
                db.update(follow);
            }
        }else {
            db.update(follow);
        }
    }

    public Follow findByTargetIdAndUserId(long targetId, long userId) {
        String sql = "targetId=" + targetId + " and userId=" + userId;
        List<Follow> list = db.findAllByWhere(Follow.class, sql);

        // No match gives null; with several matches the first row is returned.
        if(list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

}
