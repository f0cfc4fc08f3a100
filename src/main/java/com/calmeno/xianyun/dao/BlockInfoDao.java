/*
 * Persists block records in the local FinalDb store and looks them up by target and owner. save
 * upserts: a record without an id is matched against any existing row for the same target and user
 * and reuses that row's id, so each pair keeps one row; with no match it gets a fresh random UUID
 * and is inserted.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.BlockInfo;

import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

public class BlockInfoDao {

    private FinalDb db;

    public BlockInfoDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(BlockInfo bi) {
        // When the caller already set an id, the row is updated directly without a lookup.
        if(bi.getId() == null) {
            BlockInfo list = findByTargetIdAndUserId(bi.getTargetId(), bi.getUserId());
            if (list == null) {
                bi.setId(UUID.randomUUID().toString());
                db.save(bi);
            } else {
                bi.setId(list.getId());
                db.update(bi);
            }
        }else {
            db.update(bi);
        }
    }

    public BlockInfo findByTargetIdAndUserId(long targetId, long userId) {
        String sql = "targetId=" + targetId + " and userId=" + userId;

        List<BlockInfo> list = db.findAllByWhere(BlockInfo.class, sql);

        // Returns null when nothing matches; with several matches only the first row is used.
        if(list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }


    public List<BlockInfo> findByUserId(long userId) {
        String sql = "userId=" + userId;

        return db.findAllByWhere(BlockInfo.class, sql);
    }


    /**
     * Removes every block row owned by the user in one statement.
     */
    public void deleteByUserId(long userId) {
        String sql = "userId=" + userId;
        db.deleteByWhere(BlockInfo.class, sql);
    }

    public void delete(BlockInfo bi) {
        db.delete(bi);
    }
}
