/*
 * Holds one evaluation row as display-ready strings, filled either through setters or by copying
 * from a Comment entity; the list adapters read it only through the getters.
 */
package com.calmeno.xianyun.activity.personalhome;

import com.calmeno.xianyun.entity.Comment;

/**
 * @Descrip:给我的点评动态
 */
public class GiveMeEvaluateBeen {
	private String formwho;
	private String name;
	private String formtime;
	private String profession;
	private String glamour;
	private String colorvalue;
	private String comment;

	public GiveMeEvaluateBeen() {

	}

	/**
	 * Each score is joined with an empty string, so it is stored in its text form, and a null
	 * becomes the text "null".
	 */
	public GiveMeEvaluateBeen(Comment comment) {
		this.formwho = comment.getUserType();
		this.name = comment.getUserName();
		// Copied as-is; the adapters parse it with Long.parseLong, so it must be numeric text,
		// null or empty.
		this.formtime = comment.getTime();
		this.profession = comment.getProfession()+"";
		this.glamour = comment.getCharm()+"";
		this.colorvalue = comment.getBeauty()+"";
		this.comment = comment.getComment();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFormwho() {
		return formwho;
	}

	public void setFormwho(String formwho) {
		this.formwho = formwho;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormtime() {
		return formtime;
	}

	public void setFormtime(String formtime) {
		this.formtime = formtime;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getGlamour() {
		return glamour;
	}

	public void setGlamour(String glamour) {
		this.glamour = glamour;
	}

	public String getColorvalue() {
		return colorvalue;
	}

	public void setColorvalue(String colorvalue) {
		this.colorvalue = colorvalue;
	}

}
