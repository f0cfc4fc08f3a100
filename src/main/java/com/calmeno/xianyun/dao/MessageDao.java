/*
 * Stores chat messages between the local user and a friend in the local database, keyed by a
 * numeric id. save looks the message up by id to choose insert or update. countUnread counts rows
 * still in RECEIVED status, and setReadStatus moves one message to READ, so that count drops as
 * messages are opened.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.LocalMessage;

import io.rong.imlib.model.Message;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class MessageDao {
    private FinalDb db;

    public MessageDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(LocalMessage lm) {
        // The id is turned into text because findById takes a string and parses it back.
        LocalMessage message = findById("" + lm.getId());

        if(message == null) {
            db.save(lm);
        }else {
            db.update(lm);
        }
    }

    public void update(LocalMessage lm) {
        db.update(lm);
    }

    public void delete(LocalMessage lm) {
        db.delete(lm);
    }

    public void deleteByUserAndFriend(Long userId, Long friendId) {
        String strWhere = "localUserId=" + userId + " and friendId=" + friendId;
        db.deleteByWhere(LocalMessage.class, strWhere);
    }

    public LocalMessage findById(String messageId) {
        LocalMessage message = null;

        // A null or non-numeric id returns null instead of querying; surrounding whitespace is
        // trimmed first, so " 42 " finds row 42.
        if(messageId != null) {
            long id;
            try {
                id = Long.parseLong(messageId.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            String sql = "id=" + id;
            List<LocalMessage> list = db.findAllByWhere(LocalMessage.class, sql);
            if (list != null && list.size() > 0) {
                message = list.get(0);
            }
        }
        return message;
    }


    public List<LocalMessage> findByUserAndFriend(Long userId, Long friendId, int page, int pageSize) {
        // Zero-based paging, newest first: page 0 with pageSize 20 returns the 20 latest messages
        // of the conversation.
        int offset = page * pageSize;
        String strWhere = "localUserId=" + userId + " and " +
                "friendId=" + friendId + " order by time desc limit "+offset+","+pageSize;

        return db.findAllByWhere(LocalMessage.class, strWhere);
    }

    public int countUnread(Long userId, Long friendId) {
        String strWhere = "localUserId=" + userId + " and " +
                "friendId=" + friendId + " and status="+ Message.SentStatus.RECEIVED.getValue();

        List<LocalMessage> list = db.findAllByWhere(LocalMessage.class, strWhere);
        // Counting loads every matching row and takes the list size; a null list counts as zero.
        return list == null ? 0 : list.size();
    }


    public void setReadStatus(Long id) {
        // Unknown ids are ignored, leaving nothing changed.
        LocalMessage lm = db.findById(id, LocalMessage.class);
        if(lm != null) {
            lm.setStatus(Message.SentStatus.READ.getValue());
            db.update(lm);
        }
    }

}
