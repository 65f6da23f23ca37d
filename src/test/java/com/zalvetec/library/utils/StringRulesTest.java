/*
 * Plain JUnit checks of small helpers: the cellphone rule, the empty and null-to-empty rules, two
 * Base64 codecs, and the range of RandomUtils.getRandom.
 */
package com.zalvetec.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringRulesTest {

	@Test
	public void cellphoneIsElevenDigitsStartingWith13To19() {
		assertTrue(StringUtils.isCellphone("13812345678"));
		assertTrue(StringUtils.isCellphone("19912345678"));
		// A leading "12" falls outside 13 to 19; the next lines check 10 and 12 digits, a letter,
		// and null.
		assertFalse(StringUtils.isCellphone("12812345678"));
		assertFalse(StringUtils.isCellphone("1381234567"));
		assertFalse(StringUtils.isCellphone("138123456789"));
		assertFalse(StringUtils.isCellphone("1381234567a"));
		assertFalse(StringUtils.isCellphone(null));
	}

	@Test
	public void emptyAndNullStringRules() {
		assertTrue(StringUtils.isEmpty(null));
		assertTrue(StringUtils.isEmpty(""));
		// A single space counts as not empty, so no trimming is applied.
		assertFalse(StringUtils.isEmpty(" "));
		assertEquals("", StringUtils.nullStrToEmpty(null));
		// Non-string values come back in their string form, so 12.5 becomes "12.5".
		assertEquals("12.5", StringUtils.nullStrToEmpty(12.5));
	}

	@Test
	public void base64IsStandardWithoutLineBreaksAndRoundTrips() throws Exception {
		byte[] data = new byte[128];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		String encoded = Base64.encode(data);
		// 128 bytes encode to 43 groups of four, 172 characters, with no wrapping newline.
		assertEquals(172, encoded.length());
		assertTrue(encoded.matches("[A-Za-z0-9+/]+=*"));

		String value = "用户 user+1/2";
		String stored = com.zalvetec.library.secure.Base64.encode(value.getBytes("UTF-8"));
		assertEquals(value, new String(com.zalvetec.library.secure.Base64.decode(stored), "UTF-8"));
		// A newline inserted after 8 characters must be skipped by decode.
		String wrapped = stored.substring(0, 8) + "\n" + stored.substring(8);
		assertEquals(value, new String(com.zalvetec.library.secure.Base64.decode(wrapped), "UTF-8"));
	}

	@Test
	public void randomIndexStaysInRangeAndToleratesEmptyRange() {
		// Zero and negative bounds return 0 instead of throwing.
		assertEquals(0, RandomUtils.getRandom(0));
		assertEquals(0, RandomUtils.getRandom(-1));
		for (int i = 0; i < 200; i++) {
			int r = RandomUtils.getRandom(3);
			assertTrue(r >= 0 && r < 3);
		}
	}
}
