/*
 * Checks Util's conversion of bytes to chars and its file hash.
 */
package evnovel.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bigEndianAndEndOfStream() {
		// Read big-endian as signed 16-bit values, 0x8000 = −32768 and 0x7fff = 32767, shifted up
		// by 32768, give 0 and 65535.
		assertArrayEquals(new char[] { 0, 65535 }, Util.bytesToChars(new byte[] { (byte) 0x80, 0, 0x7f, (byte) 0xff }, true));
		// A length of −1, as read() returns at end of stream, gives an empty array.
		assertEquals(0, Util.bytesToChars(new byte[4], 0, -1, false).length);
	}

	@Test
	public void hashIsHexSha1() throws Exception {
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write("abc".getBytes("US-ASCII"));
		out.close();
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Util.hash(f));
	}
}
