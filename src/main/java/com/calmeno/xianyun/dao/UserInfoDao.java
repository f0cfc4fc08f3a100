/*
 * Caches user profiles in the local database under a string userId. save checks for an existing
 * profile with getUserInfo and either updates it, logging the name, records and skills being
 * stored, or inserts a new one.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.entity.UserInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class UserInfoDao {

    private FinalDb db;


    public UserInfoDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(UserInfo info) {
        if( getUserInfo(info.getUserId()) != null ) {
            LOG.d("", "update " + info.getUserId() +", name: " + info.getName() + ", records: " + info.getRecords() + ", skills: " + info.getSkills());
            db.update(info);
        }else{
            LOG.d("", "new data");
            db.save(info);
        }
    }

    public UserInfo getUserInfo(String id) {

        UserInfo info = null;
        if(id != null) {
            // Doubling single quotes keeps the id inside the quoted literal; a null id returns
            // null without querying.
            String strWhere = "userId='" + id.replace("'", "''") + "'";
            List<UserInfo> result = db.findAllByWhere(UserInfo.class, strWhere);
            // With several matching rows, only the first is returned.
            if (result.size() > 0) {
                info = result.get(0);
            }
        }
        return info;
    }


}
