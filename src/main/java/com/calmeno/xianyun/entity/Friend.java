/*
 * Holds one entry of the current user's contact list: the other person's id, nickname and
 * portrait, the owning user's id, the latest message and its time, an unread count, follow and
 * block flags, relationship counters and a top value. The afinal sqlite annotations map it to a
 * table keyed by the fid column, and @Transient keeps serialVersionUID out of that table. The
 * three copying constructors fill only friendId, userId, nickname and portrait; fid and the other
 * fields stay at their defaults until set through the setters.
 */
package com.calmeno.xianyun.entity;

import com.calmeno.xianyun.activity.search.SearchBeen2;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 好友类
 */
public class Friend implements Serializable {
	
	@Transient
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String portrait;

	private Integer followMe;
	private Integer myFollow;
	private Integer myStudent;
	private Integer myTeacher;

	/**
	 * Primary key for afinal storage; it is separate from friendId, and no constructor here
	 * assigns it.
	 */
	@Id(column = "fid")
	private String fid;
	private Long userId;
	private String recentMessage;

	private Long time;

	private boolean followed;
	private boolean blocked;
	private int unreadNumber;

	private Long friendId;
	/**
	 * Starts at 0 rather than null, unlike the other Integer fields, so getTop on a freshly built
	 * object needs no null check.
	 */
	private Integer top = 0;

	public Friend() {
	}

	public Friend(long friendId) {
		this.friendId = friendId;
	}

	/**
	 * 常用构造函数，会自动填充nickname
	 * 
	 * @param student
	 * @param currentUserId
	 */
	public Friend(SearchBeen2 student, Long currentUserId) {
		// friendId is the person found by the search, while userId is the viewing account passed
		// in by the caller.
		friendId = student.getId();
		userId = currentUserId;
		nickname = student.getName();
		portrait = student.getPic_path();
	}

	/**
	 * 常用构造函数，会自动填充nickname
	 * 
	 * @param u
	 * @param currentUserId
	 */
	public Friend(UserBrief u, Long currentUserId) {
		friendId = u.getUserId();
		nickname = u.getUserName();
		portrait = u.getPortrait();
		userId = currentUserId;
	}

	/**
	 * 常用构造函数，会自动填充nickname
	 * 
	 * @param u
	 * @param currentUserId
	 */
	public Friend(UserInfo u, Long currentUserId) {
		// Long.parseLong turns an id of "42" into 42L, but throws NumberFormatException when the
		// UserInfo id is null or not a decimal number, for example "12a".
		friendId = Long.parseLong(u.getUserId());
		userId = currentUserId;
		nickname = u.getName();
		portrait = u.getPortrait();
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public Integer getFollowMe() {
		return followMe;
	}

	public void setFollowMe(Integer followMe) {
		this.followMe = followMe;
	}

	public Integer getMyFollow() {
		return myFollow;
	}

	public void setMyFollow(Integer myFollow) {
		this.myFollow = myFollow;
	}

	public Integer getMyStudent() {
		return myStudent;
	}

	public void setMyStudent(Integer myStudent) {
		this.myStudent = myStudent;
	}

	public Integer getMyTeacher() {
		return myTeacher;
	}

	public void setMyTeacher(Integer myTeacher) {
		this.myTeacher = myTeacher;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getRecentMessage() {
		return recentMessage;
	}

	public void setRecentMessage(String recentMessage) {
		this.recentMessage = recentMessage;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Long getFriendId() {
		return friendId;
	}

	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public int getUnreadNumber() {
		return unreadNumber;
	}

	public void setUnreadNumber(int unreadNumber) {
		this.unreadNumber = unreadNumber;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public Integer getTop() {
		return top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

}
