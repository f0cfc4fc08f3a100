/*
 * Pairs a form-field name with the local path of the file to send under it. HttpPostEmulator reads
 * that file and uses the last element of the path as the uploaded filename.
 */
package com.calmeno.xianyun.api;

/**
 * 表单里要上传的一个文件
 */
public class UploadFileItem {
	private final String formFieldName;
	private final String fileName;

	public UploadFileItem(String formFieldName, String fileName) {
		this.formFieldName = formFieldName;
		this.fileName = fileName;
	}

	public String getFormFieldName() {
		return formFieldName;
	}

	public String getFileName() {
		return fileName;
	}
}
