/*
 * Sends form fields and files as one multipart/form-data POST and returns the response body
 * decoded as UTF-8. sendHttpPostRequest opens the connection, has body build the whole request in
 * memory, writes it, then reads the reply. readAll drains streams both for the file parts and for
 * the reply.
 */
package com.calmeno.xianyun.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 以 multipart/form-data 提交表单字段和文件，会话放在 TEACH 头里，返回服务器的回复
 */
public class HttpPostEmulator {
	private static final String CRLF = "\r\n";

	public String sendHttpPostRequest(String serverUrl, ArrayList<FormFieldKeyValuePair> fields,
			ArrayList<UploadFileItem> files, String sessionId) throws Exception {
		// A random UUID boundary makes it unlikely that field values or file bytes contain the
		// delimiter line.
		String boundary = "----" + UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The session id is sent in the TEACH header; a null id sends an empty value.
		conn.setRequestProperty("TEACH", sessionId == null ? "" : sessionId);
		OutputStream out = conn.getOutputStream();
		try {
			// body holds every file in memory at once, so the request size is bounded by available
			// memory.
			out.write(body(boundary, fields, files));
		} finally {
			out.close();
		}
		// For error status codes, getInputStream throws IOException, so the caller gets an
		// exception rather than the error body.
		InputStream in = conn.getInputStream();
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/** The multipart body: each field, then each file, then the closing boundary. */
	static byte[] body(String boundary, ArrayList<FormFieldKeyValuePair> fields, ArrayList<UploadFileItem> files)
			throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (FormFieldKeyValuePair f : fields) {
			// Each part starts with two dashes and the boundary, then its headers, a blank line
			// and the value. For key uid and value 7, the part is the delimiter line, the line
			// Content-Disposition: form-data; name="uid", a blank line, and then 7.
			body.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + f.getKey() + "\"" + CRLF + CRLF
					+ f.getValue() + CRLF).getBytes("UTF-8"));
		}
		for (UploadFileItem item : files) {
			// The part's filename is only the last path element, while the full path is what gets
			// read.
			File file = new File(item.getFileName());
			body.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + item.getFormFieldName()
					+ "\"; filename=\"" + file.getName() + "\"" + CRLF + "Content-Type: application/octet-stream" + CRLF
					+ CRLF).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				body.write(readAll(in));
			} finally {
				in.close();
			}
			// The CRLF after the file bytes ends the part before the next delimiter.
			body.write(CRLF.getBytes("UTF-8"));
		}
		// The closing delimiter adds two dashes after the boundary.
		body.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
		return body.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream; the loop also stops on 0.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
