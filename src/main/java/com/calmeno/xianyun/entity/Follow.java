/*
 * A follow relation in which userId follows targetId. It can be built from a profile's UserInfo,
 * whose id is text parsed with Long.parseLong, or from a learner search row, whose owner id is
 * used.
 */
package com.calmeno.xianyun.entity;

import com.calmeno.xianyun.activity.search.SearchBeen2;
import java.io.Serializable;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 我关注的一个人（userId 是我，targetId 是被关注的人）
 */
public class Follow implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	private String id;
	private long targetId;
	private long userId;

	public Follow() {
	}

	public Follow(UserInfo info, long userId) {
		// parseLong throws NumberFormatException for a null or non-numeric user id.
		this.targetId = Long.parseLong(info.getUserId());
		this.userId = userId;
	}

	public Follow(SearchBeen2 student, long userId) {
		this.targetId = student.getId();
		this.userId = userId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTargetId() {
		return targetId;
	}

	public long getUserId() {
		return userId;
	}
}
