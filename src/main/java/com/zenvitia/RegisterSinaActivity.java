/*
 * Registration screen whose behaviour comes wholly from RegisterSinaBaseActivity; only a log tag
 * is added.
 */
package com.zenvitia;

import com.calridor.RegisterSinaBaseActivity;

/**
 * 注册界面
 */

public class RegisterSinaActivity extends RegisterSinaBaseActivity {
    private final String logTag = "xy-RegisterActivity：";

}
