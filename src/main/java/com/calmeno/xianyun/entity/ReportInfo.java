/*
 * The chat message picked for a report, as its id and text; it is Parcelable so it can be put into
 * an Intent or a Bundle.
 */
package com.calmeno.xianyun.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmeno.xianyun.activity.chat.ChatBeen;

/**
 * 举报时选中的一条聊天消息
 */
public class ReportInfo implements Parcelable {
	private long msgId;
	private String message;

	public ReportInfo(ChatBeen chat) {
		msgId = chat.getMsgId();
		message = chat.getMess();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them, the long first and then the string;
	 * changing one order without the other breaks decoding.
	 */
	private ReportInfo(Parcel in) {
		msgId = in.readLong();
		message = in.readString();
	}

	public long getMsgId() {
		return msgId;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(msgId);
		dest.writeString(message);
	}

	public static final Parcelable.Creator<ReportInfo> CREATOR = new Parcelable.Creator<ReportInfo>() {
		@Override
		public ReportInfo createFromParcel(Parcel in) {
			return new ReportInfo(in);
		}

		@Override
		public ReportInfo[] newArray(int size) {
			return new ReportInfo[size];
		}
	};
}
