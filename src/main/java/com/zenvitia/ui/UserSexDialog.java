/*
 * Builds a gender picker from dialog_user_edit_sex: a title, male and female rows whose whole area
 * is clickable, and cancel and confirm buttons, styled through ThreesAndFours drawables and
 * colours. The stored value is taken from getVipLevel into sex, where 0 and 1 pick which icon pair
 * is shown and getSex returns it. onClick is the click target for all four views, and the back key
 * dismisses the dialog on key down.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

/**
 * Dialog for choosing the user's sex. The current value is read from AppConfig.userInfo only
 * when the dialog is created.
 */
public final class UserSexDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnClickListener {
	
	/**
	 * Holds 0 until onCreate runs, so getSex returns 0 before the dialog is first shown.
	 */
	int sex;

	public interface SexSelectListener {

	}

	private SexSelectListener sexListener;

	public int selectedValue;
	ImageView manIcon;
	ImageView womanIcon;
	

	public final int getSex(){
		return sex;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sex = AppConfig.userInfo.getVipLevel();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_user_edit_sex);
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT,0.0f);
		
		LinearLayout ll=(LinearLayout)findViewById(R.id.llEditSexViw);
		ll.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.dialog_user_bg_shape));
		TextView tv=(TextView)ll.findViewById(R.id.tvTitle);
		tv.setText(StringResources.modifyGender);
		
		LinearLayout llInside = (LinearLayout)findViewById(R.id.llSexManView);
		manIcon = (ImageView)llInside.findViewById(R.id.ivSexManIco);
		
		TextView tvSex = (TextView)llInside.findViewById(R.id.tvSexMan);
		tvSex.setText(StringResources.maleOption);
		
		tvSex.setTextColor(ThreesAndFours.getColorRes(R.color.manTypeface));
		
		// The listener sits on the row layout, so taps on the icon or the label both reach
		// onClick.
		llInside.setOnClickListener(this);
		llInside = (LinearLayout)findViewById(R.id.llSexWomanView);
		womanIcon = (ImageView)llInside.findViewById(R.id.ivSexWomanIco);
		
		tvSex = (TextView)llInside.findViewById(R.id.tvSexWoman);
		tvSex.setText(StringResources.femaleOption);
		tvSex.setTextColor(ThreesAndFours.getColorRes(R.color.womanTypeface));
		
		llInside.setOnClickListener(this);
		llInside=(LinearLayout)findViewById(R.id.llButtonView);

		tv=(TextView)llInside.findViewById(R.id.tvCancel);
		tv.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.cancel_bg_selector));
		tv.setText(StringResources.cancel);
		tv.setTextColor(ThreesAndFours.getColorRes(R.color.cancelTypeface));
		tv.setOnClickListener(this);
		
		tv=(TextView)llInside.findViewById(R.id.tvDefine);
		tv.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.define_bg_selector));
		tv.setText(StringResources.confirm);
		tv.setTextColor(ThreesAndFours.getColorRes(R.color.defineTypeface));
		tv.setOnClickListener(this);
		
		// 0 pairs sex_man with sex_woman_sel and 1 pairs sex_man_sel with sex_woman; any other
		// value keeps the layout's own icons.
		if (sex == 0) {
			manIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.sex_man));
			womanIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.sex_woman_sel));
		}else if (sex == 1) {
			manIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.sex_man_sel));
			womanIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.sex_woman));
		}
	}

	@Override
	public final void onClick(final View v) {
		if (this.sexListener != null) {
			// SexSelectListener 没有可调用的回调方法
		}
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		// Returns false so any key it sees is left for normal handling.
		return false;
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back dismisses as soon as the key goes down; super still receives the event afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 构造函数
	 */
	protected UserSexDialog(Context context) {
		// Uses the default dialog theme, unlike the other dialogs here that pass mzh_Dialog; being
		// protected, only this package or subclasses can create it.
		super(context);
	}
}
