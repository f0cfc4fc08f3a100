/*
 * Holds one order as seen from one user's side: what it costs, when and where it takes place, its
 * status, its scores, and the other party's profile. It is built either from an OrderInfo plus a
 * User, with the other party's profile parsed from a JSON string, or from SharedPreferences keys
 * written earlier by save. The SharedPreferences constructor and save use the same key names, so a
 * field must be added to both to survive that round trip. The String constants are fixed status
 * labels and the teach or learn markers.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calmeno.xianyun.entity.OrderInfo;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.entity.UserBrief;
import com.calmeno.xianyun.enums.Gender;
import com.calmeno.xianyun.enums.OrderStatus;
import com.calmeno.xianyun.enums.OrderTime;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程Been
 */
public class MyOrderBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	// 已完成待评价
	public static final String TYPE_E = "完成课程未评价";
	// 已完成已评价
	public static final String TYPE_EA = "完成课程已评价";
	// 预约成功
	public static final String TYPE_O = "预约成功未上课";
	// 预约成功已取消
	public static final String TYPE_OC = "预约成功已取消";
	//-------------------我教的;我学的---------------------
	// 教
	public static final String TS_TYPE_T = "教";
	// 学
	public static final String TS_TYPE_S = "学";
	/**
	 * -1 marks an order with no id; the SharedPreferences constructor also falls back to it when
	 * the key is absent.
	 */
	private long orderId = -1;				// 订单id
	private String comment;		//评论
	private String coast;		//费用
	private int glamour;		//魅力
	private int profession;		//专业
	private int colorvalue;		//颜值
	private String classname;		//课程名字
	private String time;		//课程时间
	private String addr;		//地点
	private String type;		//订单状态
	private String type_TS;			// 教or学
	private String cancelMess;	//取消留言
	private boolean cancelAlart;	//取消提示
	private String sex;		// 性别
	private String pic_path;		// 头像
	private String name;		// 谁
	private int attitude;		//态度
	private int accept;		//是否接受
	private long orderObjectId;
	private String objectSchool;
	private int objectStar;

	public MyOrderBeen() {
		super();
	}
	
	public MyOrderBeen(SharedPreferences sp){
		super();
		// Passing the field's own -1 initializer as the default keeps a missing id at -1, as
		// orderObjectId falls back to -1 below.
		orderId = sp.getLong("orderId", orderId);
		// cancelMess, cancelAlart, attitude and accept are neither read here nor written by save,
		// so a restored instance has them as null, false and 0.
		comment = sp.getString("comment", "");
		coast = sp.getString("coast", "");
		glamour = sp.getInt("glamour", 0);
		profession = sp.getInt("profession", 0);
		colorvalue = sp.getInt("colorvalue", 0);
		classname = sp.getString("classname", "");
		time = sp.getString("time", "");
		addr = sp.getString("addr", "");
		type = sp.getString("type", "");
		type_TS = sp.getString("type_TS", "");
		sex = sp.getString("sex", "");
		pic_path = sp.getString("pic_path", "");
		name = sp.getString("name", "");
		orderObjectId = sp.getLong("orderObjectId", -1);
		objectSchool = sp.getString("objectSchool", "");
		objectStar = sp.getInt("objectStar",0);
	}
	
	public MyOrderBeen(OrderInfo order, User user) throws JSONException{
		super();
		// The order id comes as a string and must be numeric, or Long.parseLong throws
		// NumberFormatException.
		orderId = Long.parseLong(order.getOrderId());
		comment = order.getComment();
		// coast is always empty when built from an OrderInfo.
		coast = "";
		glamour = order.getCharm();
		profession = order.getProfession();
		colorvalue = order.getBeauty();
		classname = order.getName();
		// Time codes are separated by "|", which is escaped because split takes a regular
		// expression, so "1|3" gives ["1", "3"]; with no time the field stays null.
		if(null!=order.getTime()){
			String[] codes = order.getTime().split("\\|");
			time = OrderTime.getNamesByCodes(codes);
		}
		addr = order.getAddress();
		type = OrderStatus.getNameByCode(order.getStatus());
		String userinfoStr;
		// When the user is the order's student, the order is one they learn (TS_TYPE_S) and the
		// other party is the teacher; otherwise they teach (TS_TYPE_T) and the other party is the
		// student.
		if(order.getStudentId()== user.getIdLong()){
			type_TS = TS_TYPE_S;
			userinfoStr = order.getTeacherInfo();
		}else{
			type_TS = TS_TYPE_T;
			userinfoStr = order.getStudentInfo();
		}
		// With empty info, sex, pic_path, name and objectSchool stay null, and orderObjectId and
		// objectStar stay 0. Malformed JSON throws JSONException out of the constructor.
		if(!TextUtils.isEmpty(userinfoStr)){
			JSONObject json = new JSONObject(userinfoStr);
			UserBrief userinfo = new UserBrief(json);
			sex = Gender.getNameByCode(userinfo.getGender());
			pic_path = userinfo.getPortrait();
			name = userinfo.getUserName();
			orderObjectId = userinfo.getUserId();
			objectSchool = userinfo.getSchool();
			objectStar = userinfo.getStar();
		}
	}
	/**
	 * Writes each persisted field under the key the SharedPreferences constructor reads. The
	 * caller supplies the editor, so it chooses which preferences file holds the order.
	 */
	public void save(SharedPreferences.Editor ed){
		ed.putLong("orderId", orderId);
		ed.putString("comment", comment);
		ed.putString("coast", coast);
		ed.putInt("glamour", glamour);
		ed.putInt("profession", profession);
		ed.putInt("colorvalue", colorvalue);
		ed.putString("classname", classname);
		ed.putString("time", time);
		ed.putString("addr", addr);
		ed.putString("type", type);
		ed.putString("type_TS", type_TS);
		ed.putString("sex", sex);
		ed.putString("pic_path", pic_path);
		ed.putString("name", name);
		ed.putLong("orderObjectId", orderObjectId);
		ed.putString("objectSchool", objectSchool);
		ed.putInt("objectStar", objectStar);
		
		// commit writes the edits synchronously before returning.
		ed.commit();
	}
	
	/**
	 * Built from an OrderInfo, this is the name OrderStatus gives the status code; restored, it is
	 * the saved string or empty.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getCoast() {
		return coast;
	}
	public void setCoast(String coast) {
		this.coast = coast;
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
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
	/**
	 * Holds TS_TYPE_T or TS_TYPE_S when built from an OrderInfo; a restored instance returns the
	 * saved value, or empty when none was saved.
	 */
	public String getType_TS() {
		return type_TS;
	}

	public void setType_TS(String type_TS) {
		this.type_TS = type_TS;
	}

	public String getCancelMess() {
		return cancelMess;
	}

	public void setCancelMess(String cancelMess) {
		this.cancelMess = cancelMess;
	}

	public boolean isCancelAlart() {
		return cancelAlart;
	}

	public void setCancelAlart(boolean cancelAlart) {
		this.cancelAlart = cancelAlart;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	/**
	 * Id of the other party: -1 when restored without a saved value, 0 when the OrderInfo had no
	 * info for that party.
	 */
	public long getOrderObjectId() {
		return orderObjectId;
	}

	public void setOrderObjectId(long orderObjectId) {
		this.orderObjectId = orderObjectId;
	}

	public String getObjectSchool() {
		return objectSchool;
	}

	public void setObjectSchool(String objectSchool) {
		this.objectSchool = objectSchool;
	}

	public int getObjectStar() {
		return objectStar;
	}

	public void setObjectStar(int objectStar) {
		this.objectStar = objectStar;
	}
}
