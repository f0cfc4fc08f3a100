/*
 * List row built either empty or from a SystemMessage. The copying constructor fills id, title,
 * info and the time formatted by TimeUtils, and leaves path null and needReg false.
 */
package com.calmeno.xianyun.activity.info;

import com.calmeno.xianyun.entity.SystemMessage;
import com.calmeno.xianyun.utils.TimeUtils;

/**
 * 系统消息列表的一行
 */
public class SystemInfoBeen {
	/**
	 * Has no setter, so only the SystemMessage constructor sets it; the no-argument constructor
	 * leaves it at 0.
	 */
	private long id;
	private String title;
	private String time;
	private String info;
	private String path;
	private boolean needReg;

	public SystemInfoBeen() {
	}

	public SystemInfoBeen(SystemMessage sm) {
		id = sm.getId();
		title = sm.getTitle();
		time = TimeUtils.formatTime(sm.getTime());
		info = sm.getContent();
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isNeedReg() {
		return needReg;
	}

	public void setNeedReg(boolean needReg) {
		this.needReg = needReg;
	}
}
