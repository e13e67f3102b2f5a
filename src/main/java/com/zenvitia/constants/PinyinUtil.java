/*
 * Converts Chinese text to lowercase pinyin without tone marks, with ü written as v, one character
 * at a time.
 */
package com.zenvitia.constants;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	public static String toPinyin(String chinese) {

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);

		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		// The input is trimmed; each character in the range U+4E00 to U+9FA5 becomes its first
		// listed reading, and every other character is kept, so "张3" gives "zhang3".
		char[] output = chinese.trim().toCharArray();
		String str = "";
		// If a conversion throws, the exception is printed and the string built so far is
		// returned; a null input throws at trim, which is outside the try.
		try {
			for (int i = 0; i < output.length; i++) {

				if (Character.toString(output[i]).matches("[\\u4E00-\\u9FA5]+")) {

					str += PinyinHelper.toHanyuPinyinStringArray(output[i], format)[0];

				} else{
					str += Character.toString(output[i]);

				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}

		return str;
	}

}
