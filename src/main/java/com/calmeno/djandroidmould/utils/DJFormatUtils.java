/*
 * Null-safe format checks built on precompiled patterns. matches() requires the whole text to fit,
 * not just a part of it.
 */
package com.calmeno.djandroidmould.utils;

import java.util.regex.Pattern;

/**
 * Format checks of user input.
 */
public class DJFormatUtils {

	/**
	 * A 1, then a second digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Needs a local part, an @ and at least one dot in the domain.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** False for null or empty text. */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
