/*
 * Reads and writes the local friend list, where each row ties a friendId to the owning userId and
 * carries the flags followMe, myFollow, myStudent, myTeacher and top, plus a time used for
 * ordering. The findLatest queries fetch the single newest row for one flag, and the list queries
 * page the same filters newest first. findRecentTalkByUserId returns up to three pinned
 * conversations. save inserts new friends with a fresh UUID fid and top set to 1.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.Friend;

import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

public class FriendDao {

    private FinalDb db;
    private final String TAG = FriendDao.class.getName();

    public FriendDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(Friend friend) {
        // A null fid marks a new friend: it gets a random UUID and top=1, which makes it eligible
        // for the recent-talk query; a friend that already has an fid is updated in place.
        if( friend.getFid() == null) {
            friend.setFid(UUID.randomUUID().toString());
            friend.setTop(1);
            db.save(friend);
        }else{
            db.update(friend);
        }
    }

    public void update(Friend friend) {
        db.update(friend);
    }

    public Friend findByFriendIdAndUserId(Long friendId, Long userId) {

        Friend friend = null;
        // If either id is null, this returns null without querying.
        if(friendId != null && userId != null) {
            String strWhere = "friendId=" + friendId + " and userId=" + userId;

            List<Friend> result = db.findAllByWhere(Friend.class, strWhere);
            if (result.size() > 0) {
                friend = result.get(0);
            }
        }
        return friend;
    }

    public List<Friend> findRecentTalkByUserId(Long userId) {
        // Rows with top=1 are grouped by friendId so each friend appears at most once, then
        // ordered by time and cut to the first three.
        String sql = "userId="+userId+" and top=1 group by friendId order by time desc limit 0, 3";
        return db.findAllByWhere(Friend.class, sql);
    }

    public Friend findLatestFans(Long userId) {
        // limit 0, 1 keeps just the newest fan row; the result is null when there is none.
        String sql = "userId=" + userId + " and followMe=1 order by time desc limit 0, 1";
        List<Friend> result = db.findAllByWhere(Friend.class, sql);
        return result.size() > 0 ? result.get(0) : null;
    }

    public Friend findLatestFollow(Long userId) {
        String sql = "userId=" + userId + " and myFollow=1 order by time desc limit 0, 1";
        List<Friend> result = db.findAllByWhere(Friend.class, sql);
        return result.size() > 0 ? result.get(0) : null;
    }

    public Friend findLatestStudent(Long userId) {
        String sql = "userId=" + userId + " and myStudent=1 order by time desc limit 0, 1";
        List<Friend> result = db.findAllByWhere(Friend.class, sql);
        return result.size() > 0 ? result.get(0) : null;
    }


    public Friend findLatestTeacher(Long userId) {
        String sql = "userId=" + userId + " and myTeacher=1 order by time desc limit 0, 1";
        List<Friend> result = db.findAllByWhere(Friend.class, sql);
        return result.size() > 0 ? result.get(0) : null;
    }


    public Friend findLastestClientService(Long userId) {
        // the client service conversation is stored with friendId -2
        String strWhere = "friendId=-2 and userId=" + userId;
        // Only the first matching row is used, and there is no ordering, so with several rows the
        // choice is left to the database.
        List<Friend> result = db.findAllByWhere(Friend.class, strWhere);

        return result.size() > 0 ? result.get(0) : null;
    }

    public List<Friend> findFansList(Long userId, int page, int pageSize) {
        // Page is zero-based: page 1 with pageSize 10 reads rows 10 to 19 in time-descending
        // order.
        int offset = page * pageSize;
        String sql = "userId=" + userId + " and followMe=1 order by time desc limit " + offset + ", " + pageSize;
        return db.findAllByWhere(Friend.class, sql);
    }

    public List<Friend> findFollowList(Long userId, int page, int pageSize) {
        int offset = page * pageSize;
        String sql = "userId=" + userId + " and myFollow=1 order by time desc limit " + offset + ", " + pageSize;
        return db.findAllByWhere(Friend.class, sql);
    }

    public List<Friend> findStudentList(Long userId, int page, int pageSize) {
        int offset = page * pageSize;
        String sql = "userId=" + userId + " and myStudent=1 order by time desc limit " + offset + ", " + pageSize;
        return db.findAllByWhere(Friend.class, sql);
    }

    public List<Friend> findTeacherList(Long userId, int page, int pageSize) {
        int offset = page * pageSize;
        String sql = "userId=" + userId + " and myTeacher=1 order by time desc limit " + offset + ", " + pageSize;
        return db.findAllByWhere(Friend.class, sql);
    }


    /**
     * Matches any nickname that contains name as a substring; String.valueOf turns a null name
     * into the text null, which is then matched literally instead of throwing.
     */
    public List<Friend> findAllByName(String name) {
        // escape single quotes so the name stays inside the string literal
        String sql = "nickname like '%"+String.valueOf(name).replace("'", "''")+"%'";

        return db.findAllByWhere(Friend.class, sql);
    }

}
