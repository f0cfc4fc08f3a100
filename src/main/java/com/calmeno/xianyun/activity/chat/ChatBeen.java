/*
 * Holds one chat row's display data: who sent it, its body text or media path, card fields, times
 * and the selection flag used by ChatAdapter. The constructor that takes a LocalMessage and Friend
 * converts a stored message into these fields, picking the sender side from the message direction
 * and the fields to fill from its type name. Any field a branch does not set keeps its Java
 * default (null, 0 or false). ChatAdapter reads these fields through the getters to decide layout
 * and visibility.
 */
package com.calmeno.xianyun.activity.chat;

import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.enums.MessageDirectionEnum;
import com.calmeno.xianyun.enums.MessageType;
import com.calmeno.xianyun.utils.TimeUtils;
import com.calmeno.xianyun.vo.OrderCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类
 * 
 */
public class ChatBeen {

	/**
	 * ChatAdapter compares type against TYPE_M with equals to choose the right-hand layout; any
	 * other value, including null, is treated as the other side.
	 */
	public static final String TYPE_M = "我";
	public static final String TYPE_O = "TA";
	private String type;
	private String mess_pic_path;
	/**
	 * Set only for received messages, from the friend's portrait; sent messages leave it null.
	 */
	private String pic_path;
	private String bottom_time;
	/**
	 * Never set by the converting constructor, so converted messages have no header time unless a
	 * caller sets one.
	 */
	private String title_time;

	private long msgId;
	/** 消息 **/
	private String mess;

	/** 是否卡片消息 **/
	private boolean dialog;
	/** 好友id **/
	private long friendId;

	/**
	 * Compared by ChatAdapter against the CardStatus AGREE and DENY codes to decide whether the
	 * answer buttons still show.
	 */
	private int cardStatus;

	/** 订单ID **/
	private long orderId;

	/** 是语音消息 **/
	private boolean isVoice;
	/** 卡片内容 **/
	private String dialogMess0;
	/**
	 * Card text slots shown by ChatAdapter in d_textView0 to d_textView5; what slots 1 to 3 hold
	 * depends on the card type.
	 */
	private String dialogMess1;
	private String dialogMess2;
	private String dialogMess3;
	private String dialogMess4;
	private String dialogMess5;

	// 音频时长
	private int duration;

	// 是否是图片消息
	private boolean isImage;
	/**
	 * Selection state written by ChatAdapter's checkbox clicks and read when building report data.
	 */
	private boolean checked;
	/**
	 * 发送时间
	 **/
	private long time;

	public ChatBeen() {
		super();
	}

	/**
	 * Throws JSONException when a card message's content cannot be parsed as a JSON object.
	 */
	public ChatBeen(LocalMessage msg, Friend friend) throws JSONException {
		super();
		setMsgId(msg.getId());
		setFriendId(friend.getFriendId());
		// Messages whose direction code equals RECEIVE come from the friend and carry the friend's
		// portrait; every other direction is treated as sent.
		if (msg.getDirection().intValue() == MessageDirectionEnum.RECEIVE
				.getCode()) {
			setType(TYPE_O);
			setPic_path(friend.getPortrait());
		} else {
			setType(TYPE_M);
		}
		// Matched by type name; a type matching none of the five branches leaves every content
		// field and flag unset.
		if (MessageType.TEXT.getName().equals(msg.getType())) {
			setMess(msg.getContent());
		} else if (MessageType.CARD_WANT_STUDY.getName()
				.equals(msg.getType())) {
			OrderCard card = new OrderCard(new JSONObject(msg.getContent()));
			setOrderId(card.getOrderId());
			setDialog(true);
			setDialogMess0(card.getType().getName());
			// Joins at most the first three skills into one slot, e.g. skills [a, b, c, d] give
			// "a, b, c" and [a, b] give "a, b"; no skills leaves it null.
			if (card.getSkills().size() > 2) {
				setDialogMess1(card.getSkills().get(0) + ", "
						+ card.getSkills().get(1) + ", "
						+ card.getSkills().get(2));
			} else if (card.getSkills().size() > 1) {
				setDialogMess1(card.getSkills().get(0) + ", "
						+ card.getSkills().get(1));
			} else if (card.getSkills().size() > 0) {
				setDialogMess1(card.getSkills().get(0));
			}
			setDialogMess2(card.getAddress());
			// Left empty because this card's slot 2 carries the address instead of a skill.
			setDialogMess3("");
			setDialogMess4(card.getOrderTime());
			setDialogMess5(card.getDescp());
			setCardStatus(msg.getCardStatus());
		} else if (MessageType.CARD_WANT_TEACH.getName()
				.equals(msg.getType())) {
			OrderCard card = new OrderCard(new JSONObject(msg.getContent()));
			setOrderId(card.getOrderId());
			setDialog(true);
			setDialogMess0(card.getType().getName());
			// Spreads up to three skills over slots 1 to 3, e.g. [a, b] fills slots 1 and 2 and
			// leaves slot 3 null; no address is stored for this card type.
			if (card.getSkills().size() > 2) {
				setDialogMess1(card.getSkills().get(0));
				setDialogMess2(card.getSkills().get(1));
				setDialogMess3(card.getSkills().get(2));
			} else if (card.getSkills().size() > 1) {
				setDialogMess1(card.getSkills().get(0));
				setDialogMess2(card.getSkills().get(1));
			} else if (card.getSkills().size() > 0) {
				setDialogMess1(card.getSkills().get(0));
			}
			setDialogMess4(card.getOrderTime());
			setDialogMess5(card.getDescp());
			setCardStatus(msg.getCardStatus());
		} else if (MessageType.VOICE.getName().equals(msg.getType())) {
			// For voice and picture messages the content is kept as is in mess, which ChatAdapter
			// uses as the voice payload or as the image file path.
			setVoice(true);
			setMess(msg.getContent());
			setDuration(msg.getDuration());
		} else if (MessageType.PICTURE.getName().equals(msg.getType())) {
			setImage(true);
			setMess(msg.getContent());
		}
		// Keeps both the formatted text for display and the raw time value.
		setBottom_time(TimeUtils.formatTime(msg.getTime()));
		setTime(msg.getTime());
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMess_pic_path() {
		return mess_pic_path;
	}

	public void setMess_pic_path(String mess_pic_path) {
		this.mess_pic_path = mess_pic_path;
	}

	public String getTitle_time() {
		return title_time;
	}

	public void setTitle_time(String title_time) {
		this.title_time = title_time;
	}

	public String getBottom_time() {
		return bottom_time;
	}

	public void setBottom_time(String bottom_time) {
		this.bottom_time = bottom_time;
	}

	public String getMess() {
		return mess;
	}

	public void setMess(String mess) {
		this.mess = mess;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isDialog() {
		return dialog;
	}

	public void setDialog(boolean dialog) {
		this.dialog = dialog;
	}

	public String getDialogMess0() {
		return dialogMess0;
	}

	public void setDialogMess0(String dialogMess0) {
		this.dialogMess0 = dialogMess0;
	}

	public String getDialogMess1() {
		return dialogMess1;
	}

	public void setDialogMess1(String dialogMess1) {
		this.dialogMess1 = dialogMess1;
	}

	public String getDialogMess2() {
		return dialogMess2;
	}

	public void setDialogMess2(String dialogMess2) {
		this.dialogMess2 = dialogMess2;
	}

	public String getDialogMess3() {
		return dialogMess3;
	}

	public void setDialogMess3(String dialogMess3) {
		this.dialogMess3 = dialogMess3;
	}

	public String getDialogMess4() {
		return dialogMess4;
	}

	public void setDialogMess4(String dialogMess4) {
		this.dialogMess4 = dialogMess4;
	}

	public String getDialogMess5() {
		return dialogMess5;
	}

	public void setDialogMess5(String dialogMess5) {
		this.dialogMess5 = dialogMess5;
	}

	public boolean isVoice() {
		return isVoice;
	}

	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isImage() {
		return isImage;
	}

	public void setImage(boolean isImage) {
		this.isImage = isImage;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(int cardStatus) {
		this.cardStatus = cardStatus;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

}
