/*
 * Holds one evaluation row with the same fields as GiveMeEvaluateBeen, but keeps the three scores
 * as ints, reached only through plain getters and setters.
 */
package com.calmeno.xianyun.activity.personalhome;

/**
 * @Descrip:给我的点评动态
 */
public class MyEvaluateBeen {
	private String formwho;
	private String name;
	private String formtime;
	/**
	 * The scores are primitive ints, so an unset score reads as 0 rather than null.
	 */
	private int profession;
	private int glamour;
	private int colorvalue;
	private String comment;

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

	public int getProfession() {
		return profession;
	}

	public void setProfession(int profession) {
		this.profession = profession;
	}

	public int getGlamour() {
		return glamour;
	}

	public void setGlamour(int glamour) {
		this.glamour = glamour;
	}

	public int getColorvalue() {
		return colorvalue;
	}

	public void setColorvalue(int colorvalue) {
		this.colorvalue = colorvalue;
	}

}
