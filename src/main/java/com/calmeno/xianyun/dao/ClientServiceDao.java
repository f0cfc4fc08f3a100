/*
 * Stores customer-service chat messages locally and reads them back a page at a time, newest
 * first. save checks for a row with the same id and inserts or updates accordingly, and
 * findLastest reuses the per-client paging query with page 0 and size 1.
 */
package com.calmeno.xianyun.dao;

import android.content.Context;

import com.calmeno.xianyun.entity.ClientServiceMsg;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ClientServiceDao {

    private FinalDb db;


    public ClientServiceDao(Context context) {
        db = FinalDb.create(context);
    }

    public void save(ClientServiceMsg msg) {
        ClientServiceMsg oldMsg = findById(msg.getId());
        if (oldMsg == null) {
            db.save(msg);
        } else {
            db.update(msg);
        }
    }

    public void update(ClientServiceMsg msg) {
        db.update(msg);
    }

    public void delete(ClientServiceMsg msg) {
        db.delete(msg);
    }

    public ClientServiceMsg findById(String id) {
        ClientServiceMsg msg = null;
        if (id != null) {
            // Single quotes are doubled so the id stays inside the SQL string literal, e.g. o'k
            // becomes 'o''k'; a null id skips the query and returns null.
            String sql = "id='" + id.replace("'", "''") + "'";
            List<ClientServiceMsg> list = db.findAllByWhere(ClientServiceMsg.class, sql);
            if (list != null && list.size() > 0) {
                msg = list.get(0);
            }
        }
        return msg;
    }

    public List<ClientServiceMsg> findClientList(int page, int pageSize) {
        // Page is zero-based: page 2 with pageSize 20 skips 40 rows.
        int offset = page * pageSize;
        // The leading 1=1 is an always-true condition, so the grouping, ordering and limit clauses
        // can be carried in the where string; rows are grouped by friendId.
        String sql = "1=1 group by friendId order by time desc limit "+offset+", "+pageSize;

        return db.findAllByWhere(ClientServiceMsg.class, sql);
    }

    public List<ClientServiceMsg> findByClient(long clientId, int page, int pageSize) {
        int offset = page * pageSize;
        String sql = "clientId="+clientId+" order by time desc limit "+offset+","+pageSize;
        return db.findAllByWhere(ClientServiceMsg.class, sql);
    }


    /**
     * Returns null when the client has no messages.
     */
    public ClientServiceMsg findLastest(long clientId) {
        List<ClientServiceMsg> list = findByClient(clientId, 0, 1);

        if(list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }


}
