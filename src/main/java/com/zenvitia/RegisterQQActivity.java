/*
 * Registration screen whose behaviour comes wholly from RegisterQQBaseActivity; only a log tag is
 * added.
 */
package com.zenvitia;

import com.calridor.RegisterQQBaseActivity;

/**
 * 注册界面
 */

public class RegisterQQActivity extends RegisterQQBaseActivity {
    private final String logTag = "xy-RegisterQQActivity：";

}
