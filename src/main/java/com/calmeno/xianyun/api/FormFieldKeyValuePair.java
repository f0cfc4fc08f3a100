/*
 * An immutable text-field name and value, which HttpPostEmulator writes as one multipart part.
 */
package com.calmeno.xianyun.api;

/**
 * 表单里的一个文本字段
 */
public class FormFieldKeyValuePair {
	private final String key;
	private final String value;

	public FormFieldKeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
