/*
 * Registration screen whose behaviour comes wholly from RegisterBaseActivity; only a log tag is
 * added.
 */
package com.zenvitia;

import com.calridor.RegisterBaseActivity;

/**
 * 注册界面
 */

public class RegisterActivity extends RegisterBaseActivity {
    private final String logTag = "xy-RegisterActivity：";

}
