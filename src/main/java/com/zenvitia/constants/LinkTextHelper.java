/*
 * Turns plain text into HTML with styled anchors for @mentions or site addresses and renders it
 * into a TextView. It then swaps every URLSpan for a LinkClickSpan that calls back into this
 * helper. The helper also handles clicks and long clicks on the view itself. It uses clickCount,
 * the static longPressed flag and LinkClickSpan.startedActivity to tell a tap on a link from a tap
 * on the rest of the text. Only taps on the rest of the text are reported to its
 * LinkClickListener, together with the stored index.
 */
package com.zenvitia.constants;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.zenvitia.ui.SpanTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTextHelper implements View.OnClickListener, View.OnLongClickListener,
		LinkClickSpan.SpanClickListener {

	/**
	 * Called by LinkClickSpan before it opens a screen; puts the counter back to 1, the same value
	 * onClick leaves after reporting.
	 */
	@Override
	public void onSpanClicked() {
		DebugUtil.printWithTag(tag, "onClickableSpanClick");
		clickCount = 1;
	}

	private TextView textView;
	private Context context;
	private String text;

	private final String tag = "lyc-ShowAt:";
	private LinkClickListener listener;
	/**
	 * Passed to every LinkClickSpan and to the listener.
	 */
	private int index = 0;
	private int clickCount = 1;
	/**
	 * Shared with LinkClickSpan: set by onLongClick so the release opens no link, and cleared by
	 * the next onClick.
	 */
	public static boolean longPressed = false;

	public void setListener(LinkClickListener listener) {
		this.listener = listener;
	}

	public LinkTextHelper() {

	}

	public LinkTextHelper(Context context, TextView textView, String text) {
		this.text = text;
		this.context = context;
		this.textView = textView;
	}

	public LinkTextHelper(Context context, TextView textView, String text,
			int index) {
		this.text = text;
		this.context = context;
		this.textView = textView;
		this.index = index;
	}

	/**
	 * 使@的人 高亮
	 */
	public void setTextWithAtLinks() {

		// 开始数@
		DebugUtil.printWithTag("setTextForAt", "截取之前：" + text);
		linkifyAtMentions();
		DebugUtil.printWithTag("setTextForAt", "截取之后：" + text);
		String processedText = text + " ";

		Spannable spannable = (Spannable) Html.fromHtml(processedText);
		// Only a plain TextView gets LinkMovementMethod so that span taps reach it; a SpanTextView
		// is given the spans alone.
		if (textView instanceof SpanTextView) {
			textView.setText(spannable);
		} else {
			textView.setText(spannable);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		textView.setOnClickListener(this);

		CharSequence c = textView.getText();
		if (c instanceof Spannable) {

			int end = c.length();
			Spannable sp = (Spannable) textView.getText();

			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			// The rendered text is copied with all its spans cleared, and each URLSpan's range is
			// given a LinkClickSpan, so link taps run LinkClickSpan.onClick instead of the URLSpan
			// default; any other span from Html.fromHtml is dropped.
			SpannableStringBuilder style = new SpannableStringBuilder(c);
			style.clearSpans();

			for (URLSpan url : urls) {

				String u = url.getURL();

				LinkClickSpan lText = new LinkClickSpan(u, context, index);
				style.setSpan(lText, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lText.setCallback(this);
			}
			textView.setText(style);

			StringUtils.applyEmoticonSpansToView(textView, context);

		}
	}

	/**
	 * Escapes '<' and '>' but restores <br/>, anchor tags and '&'. Example: "1<2" becomes
	 * "1&lt;2".
	 */
	private static String escapeLinkHtml(String org) {

		String txt = org.replaceAll("<", "&lt;");
		txt = txt.replaceAll(">", "&gt;");
		// The restores undo the escape only for the exact forms written by this class: the anchor
		// opening with its style, the closing tag, and the marker character followed by '>' that
		// linkifyAtMentions puts after the href. This lets mention anchors survive a later
		// setTextWithUrlLinks.
		txt = txt.replaceAll("&lt;br/&gt;", "<br/>");
		txt = txt.replace("&lt;a  style=\"color:#236bc9;\"  href='", "<a  style=\"color:#236bc9;\"  href='");
		txt = txt.replaceAll("&lt;/a&gt;", "</a>");

		txt = txt.replaceAll("￼&gt;", ">");


		// Escaped ampersands are turned back into '&', and the marker characters are removed.
		txt = txt.replace("&amp;", "&");
		txt = txt.replace("￼", "");

		return txt;

	}

	private void linkifyAtMentions() {
		text = escapeLinkHtml(text);

		// A mention runs from '@' up to the next '@', whitespace, ':', '：', '[' or '<'. "hi @Tom: ok"
		// links "@Tom" with href 'Tom'.
		Pattern p = Pattern.compile("@[^@\\s:：\\[<]*");
		Matcher m = p.matcher(text);
		StringBuffer sb = new StringBuffer();

		boolean result = false;
		int last_index = 0;
		// Text between matches is copied unchanged, and each match becomes an anchor whose href is
		// the name without '@'; a lone '@' gives an empty href.
		while (m.find()) {
			result = true;
			String match = m.group();
			int start = m.start();
			int end = m.end();
			sb.append(text.substring(last_index, start));
			sb.append("<a  style=\"color:#236bc9;\"  href='"
					+ match.replace("@", "") + "'￼>" + match + "</a>");
			last_index = end;
		}

		// With no match, the text stays in its escaped form.
		if (result) {
			if (last_index != text.length()) {
				sb.append(text.substring(last_index));
			}
			text = sb.toString();

		}

	}

	/**
	 * 使url高亮
	 */
	public void setTextWithUrlLinks() {

		// linkifyUrls does no escaping itself, so it works on the text exactly as it stands.
		text = escapeLinkHtml(text);

		linkifyUrls();
		String processedText = text + " ";
		Spannable spannable = (Spannable) Html.fromHtml(processedText);
		if (textView instanceof SpanTextView) {
			textView.setText(spannable);
		} else {
			textView.setText(spannable);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		textView.setOnClickListener(this);

		CharSequence c = textView.getText();
		if (c instanceof Spannable) {

			int end = c.length();
			Spannable sp = (Spannable) textView.getText();

			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(c);
			style.clearSpans();

			for (URLSpan url : urls) {

				String u = url.getURL();

				LinkClickSpan lText = new LinkClickSpan(u, context, index);
				style.setSpan(lText, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lText.setCallback(this);
			}
			textView.setText(style);

			StringUtils.applyEmoticonSpansToView(textView, context);

		}
	}

	public void linkifyUrls() {
		final String pattern = "(http://u.travelsite.example/(\\d)*/journey/(\\d)*)"
				+ "|" + "(http://u.travelsite.example/(\\d)*/record/(\\d)*)" + "|"
				+ "(http://data.travelsite.example/scenic/(\\w)*/index.shtml)" + "|"
				+ "(http://u.travelsite.example/(\\d)*/track/(\\d)*)" + "|"
				+ "(http://route.travelsite.example/data/(\\d)*/index.shtml)" + "|"
				+ "(http://?(\\w)*(.)?travelsite.example(/[a-zA-Z0-9\\&%_\\./-;=?-~-]*)?)";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		StringBuffer sb = new StringBuffer();

		boolean result = false;
		int last_index = 0;
		while (m.find()) {
			result = true;

			String match = m.group();

			// The path class leaves out '<' and '>', so a match stops before markup. '>' is
			// still removed before the match is written into the anchor.
			match = match.replace(">", "");

			int start = m.start();
			int end = m.end();

			sb.append(text.substring(last_index, start));
			// '@' is removed from the href only; the label keeps it.
			sb.append("<a  style=\"color:#236bc9;\"  href='"
					+ match.replace("@", "") + "'>" + match + "</a>");
			last_index = end;
		}

		if (result) {
			if (last_index != text.length()) {
				sb.append(text.substring(last_index));
			}
			text = sb.toString();

		}

	}

	@Override
	public void onClick(View arg0) {
		longPressed = false;
		// A plain tap moves clickCount from 1 to 2 and is reported, after which the count returns
		// to 1. After a long click sets it to 0, the next click reaches 1 and is skipped, and a
		// tap that opened a screen is skipped through startedActivity.
		clickCount++;
		DebugUtil.printWithTag(tag, "isStartAct = "
				+ LinkClickSpan.startedActivity);
		// 点击链接后的那次点击不回调，只在点击文本本身时通知 listener
		if (clickCount == 1 || LinkClickSpan.startedActivity) {
			LinkClickSpan.startedActivity = false;

		} else {
			DebugUtil.printWithTag(tag, "clickMark == " + clickCount);
			if (listener != null) {
				listener.onLinkClicked(index, this.textView);
				clickCount = 1;
			}

		}
	}

	@Override
	public boolean onLongClick(View view) {
		DebugUtil.printWithTag(tag, "onLongClick in ShowAt");
		longPressed = true;

		// Zeroing the count only when a listener is set makes the click that follows a long press
		// go unreported; returning true consumes the long click.
		if (listener != null) {
			clickCount = 0;
		}

		return true;
	}

	/**
	 * Receives the helper's index and the text view when the text itself, not a link, is tapped.
	 */
	public interface LinkClickListener {
		public void onLinkClicked(int postion, View v);
	}

}
