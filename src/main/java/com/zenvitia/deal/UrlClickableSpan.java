/*
 * Styles a run of text as a fixed-color link without underline and, when tapped, opens the given
 * URL in WebBrowser, passed as the "url" extra.
 */
package com.zenvitia.deal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvitia.web.WebBrowser;

/**
 * 可点击的Span
 */
final class UrlClickableSpan
		extends ClickableSpan {
	private String url;
	private Context context;

	public UrlClickableSpan(String url,
			Context context) {
		super();
		this.url = url;
		this.context = context;
	}

	@Override
	public void updateDrawState(
			TextPaint ds) {
		// The base call sets link color and underline first; the lines after it override both.
		super.updateDrawState(ds);
		// 设置文本的颜色
		ds.setColor(Color
				.parseColor("#faca49"));
		// 设置下划线
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent i = new Intent(context,
				WebBrowser.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}
}
