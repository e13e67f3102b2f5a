/*
 * Turns @mentions in HTML-like text into clickable links on a TextView: linkifyAt escapes the text
 * and wraps each mention in an anchor, and applyLinks renders the result and swaps every URLSpan
 * for a UrlClickSpan that reports back here. Span taps and plain view clicks are told apart
 * through the static flags longPressed and UrlClickSpan.startingActivity.
 */
package com.calridor.common;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.calridor.ui.SpanTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将文本中的@用户名转换为可点击的链接。
 */
public final class ShowAtHelper implements View.OnClickListener, View.OnLongClickListener, UrlClickSpan.SpanClickListener {

	/**
	 * 记录是否是长按
	 */
	public static boolean longPressed = false;

	/**
	 * Rewritten in place by linkifyAt; applyLinks needs the three-argument constructor, since the
	 * no-argument one leaves this field and textView null.
	 */
	private String htmlText;
	private Context context;
	private final String logTag = "lyc-ShowAt:";
	private TextView textView;
	private int spanType = 0;
	private int clickCount = 1;
	private ShowAtListener listener;

	/**
	 * 构造方法的初始化。
	 */
	public ShowAtHelper(Context context, TextView textView, String htmlText) {
		this.htmlText = htmlText;
		this.context = context;
		this.textView = textView;
	}

	public ShowAtHelper() {
	}

	public final void applyLinks() {

		DebugUtil.printWithTag("setTextForAt", "截取之前：" + htmlText);

		// 解析AT型超链接
		linkifyAt();

		DebugUtil.printWithTag("setTextForAt", "截取之后：" + htmlText);

		Spannable sText = (Spannable) Html.fromHtml(htmlText + " ");

		textView.setText(sText);

		if (!(textView instanceof SpanTextView)) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		textView.setOnClickListener(this);

		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The copy drops every span, including any styling from the HTML, and re-adds only the
			// links, each as a UrlClickSpan over the same range with this helper as its listener.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan url : urls) {
				UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), context, spanType);
				myURLSpan.setListener(this);
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
			// 表情包
			StringUtils.applyEmoticonSpansToView(textView, context);
		}
	}

	private void linkifyAt() {
		
		// Escaping runs before the mention scan, so the anchors added below are not escaped; the
		// '>' of a tag already carrying the marker character, as generated anchors do, is restored
		// as well.
		htmlText = htmlText.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("&lt;br/&gt;", "<br/>").replaceAll("&lt;a", "<a").
				replaceAll("&lt;/a&gt;", "</a>").replaceAll("￼&gt;", ">").replace("&amp;", "&").replace("￼","");
		
		// A mention runs from "@" to the next "@", whitespace, ASCII or full-width colon, "[", or "<".
		// For example, "@Tom: hi" gives href "Tom"; a lone "@" gives an empty href.
		Pattern p = Pattern.compile("@[^@\\s:：\\[<]*");
		Matcher m = p.matcher(htmlText);
		boolean found = false;
		StringBuffer sb = new StringBuffer();
		int idx = 0;
		int newidx = 0;
		while (m.find()) {
			found = true;
			String mStr = m.group();
			newidx = m.start();
			String newStr = htmlText.substring(idx, newidx);
			sb.append(newStr);

			String str = mStr.replace("@", "");
			// For "hi @Tom there" the text becomes "hi <a style=... href='Tom'>@Tom</a> there",
			// with the marker character left just before the '>' of the anchor.
			sb.append("<a  style=\"color:#" + "236bc9" + ";\" " + " href='" + str + "'￼>" + mStr + "</a>");
			
			idx = newidx + mStr.length();
		}
		if (found) {
			if (idx == htmlText.length());
			else if (idx < htmlText.length()) {
				String tmpStr = htmlText.substring(idx);
				sb.append(tmpStr);
			}
			htmlText = sb.toString();
		}
	}

	@Override
	public final void onClick(View v) {
		longPressed = false;
		clickCount++;
		DebugUtil.printWithTag(logTag, "isStartAct = " + UrlClickSpan.startingActivity);

		// While startingActivity is true the else branch always runs and clears it, so a span
		// launch is consumed by the next view click; otherwise only a clickCount other than 1
		// takes the first branch.
		if (clickCount != 1 && !UrlClickSpan.startingActivity) {
			DebugUtil.printWithTag(logTag, "clickMark == " + clickCount);
			if (listener != null) {
				clickCount = 0;
			}
		} else {
			UrlClickSpan.startingActivity = false;
		}

	}

	@Override
	public final void onSpanClicked() {
		DebugUtil.printWithTag(logTag, "onClickableSpanClick");
		clickCount = 1;
	}

	@Override
	public final boolean onLongClick(View v) {
		DebugUtil.printWithTag(logTag, "onLongClick in ShowAt");
		// Stays true until the next short click, and while it is true UrlClickSpan.onClick ignores
		// span taps.
		longPressed = true;
		if (listener != null) {
			clickCount = 0;
		}
		return true;
	}

	public interface ShowAtListener {
	}
}
