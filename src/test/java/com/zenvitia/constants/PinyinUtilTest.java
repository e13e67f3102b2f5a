/*
 * Checks that PinyinUtil.toPinyin turns hanzi into lowercase toneless pinyin, keeps ASCII letters
 * and digits unchanged, and drops surrounding spaces.
 */
package com.zenvitia.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinUtilTest {

    @Test
    public void hanziBecomeLowercaseToneLessPinyinAndOthersStay() {
        assertEquals("zhangsan", PinyinUtil.toPinyin("\u5f20\u4e09"));
        assertEquals("lv", PinyinUtil.toPinyin("\u5415"));
        assertEquals("Ab1liu", PinyinUtil.toPinyin(" Ab1\u5218 "));
    }
}
