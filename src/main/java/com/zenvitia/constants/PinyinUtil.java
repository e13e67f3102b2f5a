package com.zenvitia.constants;

public class PinyinUtil {

	/**
	 * Each character in U+4E00..U+9FA5 becomes the first result of the conversion and others are
	 * kept. On an exception, the part built so far is returned.
	 */
	public static String toPinyin(String chinese) {

		a.a.a.a.b_2 format = new a.a.a.a.b_2();
		format.a(a.a.a.a.a_2.b);

		format.a(a.a.a.a.c.b);
		format.a(a.a.a.a.d.b);

		char[] output = chinese.trim().toCharArray();
		String str = "";
		try {
			for (int i = 0; i < output.length; i++) {

				if (Character.toString(output[i]).matches("[\\u4E00-\\u9FA5]+")) {

					str += a.a.a.b_2.a(output[i], format)[0];

				} else{
					str += Character.toString(output[i]);

				}
			}
		} catch (a.a.a.a.a.a_2 e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}

		return str;
	}

}
