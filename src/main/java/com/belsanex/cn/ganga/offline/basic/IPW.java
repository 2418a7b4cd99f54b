/*
 * Builds a byte array by appending integers most significant byte first and UTF-8 strings behind a
 * length prefix of chosen width; writeI32At patches four bytes already written.
 */
package com.belsanex.cn.ganga.offline.basic;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Big-endian byte writer.
 */
public class IPW extends ByteArrayOutputStream {

	private void writeN(long value, int n) {
		for (int i = n - 1; i >= 0; i--) {
			// write(int) keeps the low 8 bits, so writeN(0x0102, 2) writes 0x01 then 0x02.
			write((int) (value >>> (8 * i)));
		}
	}

	public void writeI16(int value) {
		writeN(value, 2);
	}

	public void writeI32(int value) {
		writeN(value, 4);
	}

	public void writeU32(long value) {
		writeN(value, 4);
	}

	public void writeI64(long value) {
		writeN(value, 8);
	}

	/**
	 * The UTF-8 bytes of s after their length in n bytes.
	 */
	public void writeUTF8WithLength(String s, int n) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		writeN(bytes.length, n);
		write(bytes, 0, bytes.length);
	}

	public void writeI32At(int value, int offset) {
		for (int i = 0; i < 4; i++) {
			// offset + 4 must not exceed size(), since bytes go straight into buf.
			buf[offset + i] = (byte) (value >>> (8 * (3 - i)));
		}
	}

	public int getLength() {
		return size();
	}
}
