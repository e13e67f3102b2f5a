/*
 * Exercises the StringUtils checks and conversions, and the login-reply parsers that fill the
 * static AppConfig session. The enclosed runner runs two groups: Checks as plain JUnit tests and
 * UserInfo under Robolectric, with the session reset before each test.
 */
package com.calridor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvitia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The input rules behind registration, login and the record screens.
 */
@RunWith(Enclosed.class)
public class StringUtilsTest {

	public static class Checks {
		@Test
		public void isIntegerAcceptsSignedIntsOnly() {
			assertTrue(StringUtils.isInteger("0"));
			assertTrue(StringUtils.isInteger("-1"));
			assertTrue(StringUtils.isInteger("2130837669"));
			assertFalse(StringUtils.isInteger("1.5"));
			assertFalse(StringUtils.isInteger(""));
			assertFalse(StringUtils.isInteger("1\r\n"));
			// Eleven digits pass a digit check but exceed Integer.MAX_VALUE, 2147483647, so the
			// value must also fit an int.
			assertFalse(StringUtils.isInteger("99999999999"));
			assertFalse(StringUtils.isInteger(null));
		}

		@Test
		public void isEmailNeedsNameHostAndDomain() {
			assertTrue(StringUtils.isEmail("li.lei@mail.example.com"));
			assertFalse(StringUtils.isEmail("li.lei@localhost"));
			assertFalse(StringUtils.isEmail("li lei@example.com"));
			assertFalse(StringUtils.isEmail("@example.com"));
			assertFalse(StringUtils.isEmail(null));
		}

		@Test
		public void containsIllegalCharsFindsThirdPartyEmoji() {
			// Chinese text, a [$p3$] emoticon tag and a BMP symbol pass; a surrogate-pair emoji
			// and a private-use code point fail.
			assertFalse(StringUtils.containsIllegalChars("北京 trip [$p3$] ☆"));
			assertTrue(StringUtils.containsIllegalChars("smile \uD83D\uDE00"));
			assertTrue(StringUtils.containsIllegalChars("carrier \uE415"));
		}

		@Test
		public void countWeightedLengthCountsNonAsciiTwice() {
			// a and b count 1 each and the Chinese character counts 2, so 1 + 1 + 2 = 4.
			assertEquals(4, StringUtils.countWeightedLength("ab中"));
			assertEquals(0, StringUtils.countWeightedLength(null));
		}

		@Test
		public void isDecimalAcceptsPlainNumbers() {
			assertTrue(StringUtils.isDecimal("113.25"));
			assertTrue(StringUtils.isDecimal("-33"));
			assertTrue(StringUtils.isDecimal("1389000000"));
			assertFalse(StringUtils.isDecimal("1."));
			assertFalse(StringUtils.isDecimal("E113"));
			assertFalse(StringUtils.isDecimal(""));
		}

		@Test
		public void extractFirstNumberTakesTheFirstSignedRun() {
			assertEquals(12, StringUtils.extractFirstNumber("a12b3"));
			assertEquals(-3, StringUtils.extractFirstNumber("x-3"));
			// The run 07 parses to 7; with no digits, or null, the result is 0.
			assertEquals(7, StringUtils.extractFirstNumber("07"));
			assertEquals(0, StringUtils.extractFirstNumber("none"));
			assertEquals(0, StringUtils.extractFirstNumber(null));
		}

		@Test
		public void emoticonTagsExpandToResourceImagesAndBack() {
			// [$p12$] turns into an img tag whose src is the decimal id of face_12, the numeric
			// form SquareImageGetter reads back as a resource id; [$p101$] is left as written.
			String html = "hi<img src=\"" + R.drawable.face_12 + "\">";
			assertEquals(html, StringUtils.expandEmoticonTags("hi[$p12$]"));
			assertEquals("hi[$p12$]", StringUtils.emoticonImgToTags(html));
			assertEquals("[$p101$]", StringUtils.expandEmoticonTags("[$p101$]"));
		}

		@Test
		public void stripTagsRemovesMarkup() {
			assertEquals("Li Lei", StringUtils.stripTags("<b>Li</b> <i>Lei</i>"));
		}

		@Test
		public void unescapeHtmlDecodesEachEntityOnce() {
			// Each entity is decoded once: &amp;lt; becomes &lt; and stays so, while decimal and
			// hex numeric references both decode.
			assertEquals("<a> &lt; 中文", StringUtils.unescapeHtml("&lt;a&gt; &amp;lt; &#20013;&#x6587;"));
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class UserInfo {
		/**
		 * AppConfig fields are static, so without this reset a session or prompt set in one test
		 * would reach the next.
		 */
		@Before
		public void clearSession() {
			AppConfig.userInfo = null;
			AppConfig.exceptionPrompt = false;
		}

		@Test
		public void loginReplyFillsTheSession() throws Exception {
			// id, passcode, name and sina land in userId, passcode, nickname and sinaId; the empty
			// qq does not stop the parse.
			assertTrue(StringUtils.parseUserInfo(
					"{\"passcode\":\"abcdef12\",\"id\":\"42\",\"name\":\"Li\",\"sina\":\"s1\",\"qq\":\"\"}"));
			assertEquals("42", AppConfig.userInfo.getUserIdOrDefault());
			assertEquals("abcdef12", AppConfig.userInfo.getPasscode());
			assertEquals("Li", AppConfig.userInfo.getNickname());
			assertEquals("s1", AppConfig.userInfo.getSinaId());
		}

		@Test
		public void errorReplyFailsAndRaisesThePrompt() throws Exception {
			// An error reply fails, raises exceptionPrompt and leaves no session behind.
			assertFalse(StringUtils.parseUserInfo("{\"error\":-2}"));
			assertTrue(AppConfig.exceptionPrompt);
			assertNull(AppConfig.userInfo);
		}

		@Test
		public void replyWithoutPasscodeFailsQuietly() throws Exception {
			assertFalse(StringUtils.parseUserInfo("{\"passcode\":\"\",\"id\":\"42\",\"name\":\"Li\"}"));
			assertFalse(AppConfig.exceptionPrompt);
		}

		@Test
		public void lenientParseNeedsOneProfileFieldAndNoNegativeRlt() throws Exception {
			// A negative rlt fails even beside an id; id plus declaration passes, and the
			// declaration is stored as the remark.
			assertFalse(StringUtils.parseUserInfoLenient("{\"rlt\":-1,\"id\":\"42\"}"));
			assertTrue(StringUtils.parseUserInfoLenient("{\"id\":\"42\",\"declaration\":\"Go west\"}"));
			assertEquals("Go west", AppConfig.userInfo.getRemark());
		}
	}
}
