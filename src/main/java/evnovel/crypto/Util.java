package evnovel.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Conversions of audio data and hashes of files.
 */
public class Util {

	public static char[] bytesToChars(byte[] bytes, boolean bigEndian) {
		return bytesToChars(bytes, 0, bytes.length, bigEndian);
	}

	/**
	 * Converts 16-bit signed PCM values to chars holding value+32768.
	 * 
	 * @param len the number of bytes; -1 (the end of a stream) gives an empty array
	 */
	public static char[] bytesToChars(byte[] bytes, int off, int len, boolean bigEndian) {
		if (len < 0) len = 0;
		// Gives len / 2 chars, and an odd last byte is left out: 5 bytes give 2 chars.
		char[] chars = new char[len / 2];
		for (int i = 0; i < chars.length; i++) {
			// & 0xff undoes the byte's sign extension, so 0x80 counts as 128, not -128.
			int first = bytes[off + 2 * i] & 0xff;
			int second = bytes[off + 2 * i + 1] & 0xff;
			// Little-endian takes the second byte as the high one: bytes 00 80 give 0x8000
			// (-32768), which is stored as 0.
			int value = bigEndian ? (first << 8) | second : (second << 8) | first;
			// Flipping the sign bit adds 32768 to the signed value.
			chars[i] = (char) (value ^ 0x8000);
		}
		return chars;
	}

	/**
	 * The SHA-1 digest of the file's bytes in hexadecimal.
	 */
	public static String hash(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this is not expected to occur.
			throw new RuntimeException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			// The file is closed even when a read fails.
			in.close();
		}
		byte[] hash = digest.digest();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			// Two lowercase hex digits per byte, high nibble first, so a SHA-1 digest gives 40
			// characters.
			hex.append(Character.forDigit((hash[i] >> 4) & 0xf, 16));
			hex.append(Character.forDigit(hash[i] & 0xf, 16));
		}
		return hex.toString();
	}

	private Util() {}
}
