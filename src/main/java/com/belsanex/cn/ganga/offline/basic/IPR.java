package com.belsanex.cn.ganga.offline.basic;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Big-endian byte reader; reading past the end throws.
 */
public class IPR {
	private final ByteBuffer buffer;

	public IPR(byte[] data) {
		buffer = ByteBuffer.wrap(data);
	}

	public int readU16() {
		return buffer.getShort() & 0xFFFF;
	}

	public int readI32() {
		return buffer.getInt();
	}

	public long readU32() {
		return buffer.getInt() & 0xFFFFFFFFL;
	}

	/**
	 * UTF-8 bytes after their length in n bytes.
	 */
	public String readUTF8AsStringWithLength(int n) {
		int length = 0;
		for (int i = 0; i < n; i++) {
			length = (length << 8) | (buffer.get() & 0xFF);
		}
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
