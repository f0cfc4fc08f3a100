/*
 * Saves comments locally as insert-or-update keyed by commentId, and lists a user's comments by
 * page. save first looks the comment up by primary key to choose between update and insert.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.Comment;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CommentDao {
    private FinalDb db;


    public CommentDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(Comment comment) {
        Comment dbComment = findById(comment.getCommentId());
        if(dbComment != null) {
            db.update(comment);
        }else {
            db.save(comment);
        }
    }


    public Comment findById(String commentId) {
        return db.findById(commentId, Comment.class);

    }

    public List<Comment> findByUserId(long userId, int page, int pageSize) {
        // Paging is zero-based and there is no order clause, so row order is whatever the database
        // returns.
        int offset = page * pageSize;
        String sql = "userId="+userId+" limit "+offset+", "+pageSize;

        return db.findAllByWhere(Comment.class, sql);
    }

}
