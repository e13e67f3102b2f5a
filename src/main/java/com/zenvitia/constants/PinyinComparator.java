/*
 * Orders FriendItem objects by pinyin without regard to case, using the stored pinyin or, when it
 * is empty, the name converted by PinyinUtil; a null item compares as the empty string and so
 * sorts before any non-empty key.
 */
package com.zenvitia.constants;

import com.zenvitia.bean.FriendItem;

import java.util.Comparator;

/**
 * Compare the initial in pinyin
 */
public class PinyinComparator implements Comparator {
	public int compare(Object o1, Object o2) {

		FriendItem friend1 = (FriendItem) o1;
		FriendItem friend2 = (FriendItem) o2;

		String str1 = "";
		if (o1 != null) {
			str1 = friend1.getPinyin();
			if (str1 == null || str1.equals(""))
				str1 = PinyinUtil.toPinyin(friend1.getName());
		}

		String str2 = "";
		if (o2 != null) {

			str2 = friend2.getPinyin();

			if (str2 == null || str2.equals(""))
				str2 = PinyinUtil.toPinyin(friend2.getName());

		}
		return str1.toUpperCase().toString()
				.compareTo(str2.toUpperCase().toString());

	}

}
