/*
 * Holds one teach entry for the list: values copied from a Skill, plus the showDel flag the
 * adapter uses to remember whether the row's delete button is open.
 */
package com.calmeno.xianyun.activity.search;

import com.calmeno.xianyun.entity.Skill;

/**
 * 我要教数据结构
 * 
 * 
 */
public class MeWantTeachBeen {
	/**
	 * 技能id
	 */
	private Long skillId;
	/**
	 * 类名
	 */
	private String className;
	
	/**
	 * 需求描述
	 */
	private String classDetail;
	
	/**
	 * 技能要求
	 */
	private String classNeed;
	
	/**
	 * 时间
	 */
	private String time;
	
	/**
	 * 是否显示删除按钮
	 */
	private boolean showDel;

	/**
	 * Leaves every field null and showDel false.
	 */
	public MeWantTeachBeen() {
	}

	/**
	 * Copies the skill's id, name, description, requirement and time; showDel stays false, so a
	 * new or replaced row appears closed.
	 */
	public MeWantTeachBeen(Skill skill) {
		this.skillId = skill.getId();
		this.className = skill.getName();
		this.classDetail = skill.getDesc();
		this.classNeed = skill.getRequirement();
		this.time = skill.getTime();
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassDetail() {
		return classDetail;
	}

	public void setClassDetail(String classDetail) {
		this.classDetail = classDetail;
	}

	public String getClassNeed() {
		return classNeed;
	}

	public void setClassNeed(String classNeed) {
		this.classNeed = classNeed;
	}

	public boolean isShowDel() {
		return showDel;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}

	public Long getSkillId() {
		return skillId;
	}

	public void setSkillId(Long skillId) {
		this.skillId = skillId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
