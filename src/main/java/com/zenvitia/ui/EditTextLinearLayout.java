/*
 * Wraps an inflated text field and a delete area in one layout; tapping the delete area clears the
 * text. Both constructors call initView, so the child views exist as soon as the object is built.
 * The text accessors fall back to "" or 0 when the field is null.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

public class EditTextLinearLayout extends LinearLayout implements
		View.OnClickListener {

	// 定义Layout
	private LinearLayout rootLayout;
	EditText editText;
	ImageView delIcon;
	LinearLayout delLayout;

	public Context context;

	// Tag
	private String logTag = "xy-SettingLinearLayout:";

	public EditTextLinearLayout(Context context) {
		super(context);
		initView(context);
	}

	public EditTextLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context myContext) {
		this.context = myContext;

		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "设置ViewinitMyView()");

		LayoutInflater inflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null parent; the params are set explicitly and the root is added as this
		// layout's only child.
		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.edit_text_linearlayout, null, true);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		editText = (EditText) rootLayout.findViewById(R.id.etText);
		delIcon = (ImageView) rootLayout.findViewById(R.id.ivDel);
		delIcon.setImageResource(R.drawable.my_edittext_del_pic);
		delLayout = (LinearLayout) rootLayout.findViewById(R.id.llDel);
		// Only llDel registers this view as its click handler, and onClick checks that id before
		// clearing.
		delLayout.setOnClickListener(this);

		if (rootLayout == null) {
			System.out.println(logTag + "SettingVG==null");
		}

		this.addView(rootLayout);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llDel) {
			// 清空文字
			if (editText != null) {
				editText.setText("");
			}

		}
	}

	// 获取文字内容
	public final String getText() {
		// Returns the field's current text, or "" when the field is null.
		if (editText != null)
			return editText.getText().toString();

		return "";
	}

	// 设置文字内容
	public final void setText(String text) {
		if (editText != null) {
			editText.setText(text);
		}
	}

	// 获取去除首尾空格后的文字长度
	public final int getTextLength() {
		if (editText != null) {
			// Counts characters after trimming, so "  ab " gives 2 and text made only of spaces
			// gives 0.
			return editText.getText().toString().trim().length();
		}
		return 0;
	}

}
