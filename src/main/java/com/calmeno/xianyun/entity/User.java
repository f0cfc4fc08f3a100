/*
 * Loads the signed-in user's identity, session, token, last location and alert switches from
 * SharedPreferences in the constructor, and save writes all of them back. The setters only change
 * this in-memory copy, so a change is lost unless save is then called with an editor of the same
 * preferences.
 */
package com.calmeno.xianyun.entity;

import android.content.SharedPreferences;

/**
 * The signed-in user of this phone, kept in SharedPreferences "user".
 */
public class User {
	private String id;
	private String loginId;
	private String password;
	private String sessionId;
	private String token;
	private String latitude;
	private String longtitude;
	private boolean notice;
	private boolean voice;
	private boolean vibrate;

	/**
	 * Until the first save, every string is null and every alert switch is true. A fresh install
	 * therefore starts with no id, and with notices, voice and vibrate all enabled.
	 */
	public User(SharedPreferences sp) {
		id = sp.getString("id", null);
		loginId = sp.getString("loginId", null);
		password = sp.getString("password", null);
		sessionId = sp.getString("sessionId", null);
		token = sp.getString("token", null);
		latitude = sp.getString("latitude", null);
		longtitude = sp.getString("longtitude", null);
		notice = sp.getBoolean("notice", true);
		voice = sp.getBoolean("voice", true);
		vibrate = sp.getBoolean("vibrate", true);
	}

	/**
	 * Writes every field, nulls included, then commits synchronously, so the values are on disk
	 * when the call returns. Any other pending changes in the same editor are committed along with
	 * them.
	 */
	public void save(SharedPreferences.Editor editor) {
		editor.putString("id", id);
		editor.putString("loginId", loginId);
		editor.putString("password", password);
		editor.putString("sessionId", sessionId);
		editor.putString("token", token);
		editor.putString("latitude", latitude);
		editor.putString("longtitude", longtitude);
		editor.putBoolean("notice", notice);
		editor.putBoolean("voice", voice);
		editor.putBoolean("vibrate", vibrate);
		editor.commit();
	}

	public String getId() {
		return id;
	}

	/** 0 while the id is not known yet (before a login). */
	public long getIdLong() {
		// Parses the stored decimal text, so an id of "1024" gives 1024. An id that is not numeric
		// throws NumberFormatException.
		return id == null ? 0 : Long.parseLong(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public boolean isNotice() {
		return notice;
	}

	public void setNotice(boolean notice) {
		this.notice = notice;
	}

	public boolean isVoice() {
		return voice;
	}

	public void setVoice(boolean voice) {
		this.voice = voice;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
}
