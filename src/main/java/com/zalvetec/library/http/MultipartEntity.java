/*
 * Builds a multipart/form-data body in memory. Each add call formats one complete part and appends
 * it to mParts. writeTo copies all the parts and then the closing delimiter. getContentType
 * carries the same boundary, so the header and the body match.
 */
package com.zalvetec.library.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Random;

/**
 * multipart/form-data 请求体: 依次加入文本、文件和二进制部分, writeTo 写出整个请求体
 */
public class MultipartEntity {

	private static final String NEW_LINE = "\r\n";
	private static final String OCTET_STREAM = "application/octet-stream";

	private final String boundary;
	/** 已写好的各部分(不含结束分隔符) */
	private final ByteArrayOutputStream mParts = new ByteArrayOutputStream();

	public MultipartEntity() {
		// The boundary is "----" followed by 30 random hex digits, 34 characters in all.
		StringBuilder sb = new StringBuilder("----");
		Random random = new Random();
		for (int i = 0; i < 30; i++) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		boundary = sb.toString();
	}

	/** 请求头 Content-Type */
	public ContentType getContentType() {
		return new ContentType("multipart/form-data; boundary=" + boundary);
	}

	public void addStringPart(String key, String value) {
		writePart("Content-Disposition: form-data; name=\"" + key + "\"" + NEW_LINE
				+ "Content-Type: text/plain; charset=UTF-8" + NEW_LINE, bytes(value));
	}

	public void addFilePart(String key, File file) {
		addFilePart(key, file, OCTET_STREAM);
	}

	public void addFilePart(String key, File file, String mimeType) {
		try {
			// The whole file is read into memory. On an IOException the trace is printed and the
			// part is left out, and the call returns normally.
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			addPart(key, file.getName(), mimeType, data.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addBinaryPart(String key, byte[] data) {
		// The key also serves as the filename of a binary part.
		addPart(key, key, OCTET_STREAM, data);
	}

	private void addPart(String key, String fileName, String mimeType, byte[] data) {
		writePart("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + NEW_LINE
				+ "Content-Type: " + mimeType + NEW_LINE, data);
	}

	/** --boundary, 头, 空行, 数据, 换行 */
	private void writePart(String headers, byte[] data) {
		// For example, addStringPart("name", "Tom") writes "--<boundary>\r\nContent-Disposition:
		// form-data; name=\"name\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nTom\r\n".
		byte[] head = bytes("--" + boundary + NEW_LINE + headers + NEW_LINE);
		mParts.write(head, 0, head.length);
		mParts.write(data, 0, data.length);
		mParts.write('\r');
		mParts.write('\n');
	}

	public void writeTo(OutputStream out) throws IOException {
		mParts.writeTo(out);
		// mParts is not cleared, so each call writes the same body again, ending with
		// "--<boundary>--\r\n".
		out.write(bytes("--" + boundary + "--" + NEW_LINE));
	}

	private static byte[] bytes(String s) {
		// String.valueOf turns a null value into the text "null" instead of throwing.
		return String.valueOf(s).getBytes(Charset.forName("UTF-8"));
	}

	/** Content-Type 的值 */
	public static class ContentType {
		private final String value;

		ContentType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
