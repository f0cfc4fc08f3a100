/*
 * Holds one row of the message list: display text, a badge count, a picture path, and the Friend
 * the row leads to. Both constructors take a type string chosen by the caller. MassageAdapter
 * compares that string against the TYPE_ constants to style the row and choose its target screen.
 */
package com.calmeno.xianyun.activity.chat;

import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.entity.ClientServiceMsg;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.utils.TimeUtils;

public class MassageBeen {

    /**
     * Compared by equals in MassageAdapter. The type field is a free string, so a value outside
     * these constants is handled like an unmatched type there.
     */
    public static final String TYPE_OT = "聊天";
    public static final String TYPE_MT = "我教过的";
    public static final String TYPE_TM = "教过我的";
    public static final String TYPE_SM = "系统消息";
    public static final String TYPE_CS = "客服";
    public static final String TYPE_AM = "关注我的";
    public static final String TYPE_MA = "我关注的";

    /**
     * Not set by either constructor; it only changes through its setter.
     */
    @Deprecated
    private String classmess;

    private String name;
    private String type;
    private String note;
    private String time;
    /**
     * Drives the count badge: zero or below hides it, and anything higher is shown as text.
     */
    private int messnum;
    private String pic_path;

    private Friend friend;

    public MassageBeen() {
    }

    /**
     * A null message gives an empty note and time rather than null. The friend is always built
     * from Constants.CLIENT_SERVICE, and name and pic_path stay null.
     */
    public MassageBeen(ClientServiceMsg clientServiceMsg, String type, int sum) {
        super();
        this.type = type;
        if (clientServiceMsg == null) {
            this.note = "";
            this.time = "";
        } else {
            this.note = clientServiceMsg.getContent();
            this.time = TimeUtils.formatTime(clientServiceMsg.getTime());
        }
        this.messnum = sum;
        this.friend = new Friend(Constants.CLIENT_SERVICE);
    }

    /**
     * The friend must be non-null because its fields are read at once. Unlike the other
     * constructor, time stays null when the friend has no time.
     */
    public MassageBeen(Friend friend, String type, int sum) {
        super();
        this.type = type;
        this.pic_path = friend.getPortrait();
        this.name = friend.getNickname();

        if(friend.getTime()!=null){
            this.time = TimeUtils.formatTime(friend.getTime());
        }
        this.note = friend.getRecentMessage();
        this.messnum = sum;
        this.friend = friend;

    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getMessnum() {
        return messnum;
    }

    public void setMessnum(int messnum) {
        this.messnum = messnum;
    }

    @Deprecated
    public String getClassmess() {
        return classmess;
    }

    @Deprecated
    public void setClassmess(String classmess) {
        this.classmess = classmess;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }


}
