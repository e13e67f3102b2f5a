/*
 * Styles a run of text as a fixed-color link without underline and, when tapped, opens
 * SettingFeedbackActivity with an "error" string extra, using the context given at construction.
 */
package com.zenvitia.deal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击后打开意见反馈页面的Span
 */
final class LinkClickSpan extends ClickableSpan {
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public LinkClickSpan(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 更新属性
	 * 
	 * @param ds
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		// The base call applies the paint's link color and underline first, so the two settings
		// below must follow it to take effect.
		super.updateDrawState(ds);
		// 设置文本的颜色
		ds.setColor(Color.parseColor("#ff6600"));
		// 设置下划线
		ds.setUnderlineText(false);
	}

	/**
	 * 点击事件
	 * 
	 * @see android.text.style.ClickableSpan#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent(context,
				SettingFeedbackActivity.class);
		Bundle extras = new Bundle();
		extras.putString("error", "error");
		i.putExtras(extras);
		context.startActivity(i);
	}
}
