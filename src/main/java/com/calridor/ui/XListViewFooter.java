/*
 * Provides the load-more row for the list: an inflated layout whose content view holds a progress
 * bar and a hint. setState chooses which of them shows, the content's bottom margin is the pull
 * distance the list animates, and hide and show collapse or restore the content's height.
 */
package com.calridor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.AppResources;

/**
 * ListView 上拉加载布局 加载中 点击加载
 * 
 */
public class XListViewFooter extends LinearLayout {
	private Context context;

	private View bottomView;
	private View loadingView;
	private TextView hintText;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * LOAD_MORE shows the ready hint, STATE_LOADING only the progress bar, and any other value
	 * falls back to the normal hint.
	 */
	public final void setState(int state) {
		
		hintText.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);
		if (state == LOAD_MORE) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(AppResources.Strings.footerHintReady);
		} else if (state == STATE_LOADING) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(AppResources.Strings.footerHintNormal);	
		}

	}

	public final void setBottomMargin(int height) {
		// Negative heights are ignored rather than clamped, leaving the previous margin in place;
		// the list's spring-back ends at exactly 0.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();
		lp.bottomMargin = height;
		bottomView.setLayoutParams(lp);
	}

	public final int getBottomMargin() {
		LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** hide footer when disable pull load more */
	public final void hide() {
		// Only the content's height is zeroed; the footer row itself stays in the list.
		LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();
		lp.height = 0;
		bottomView.setLayoutParams(lp);
	}

	/** show footer */
	public final void show() {
		LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		bottomView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflated with a null parent, so its layout params are set by hand after adding it.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(
				this.context).inflate(AppResources.Layout2.xlistviewFooter,
				null);
		addView(moreView); //添加到本控件底部
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		bottomView = moreView.findViewById(AppResources.Id.footerContent);
		loadingView = moreView.findViewById(AppResources.Id.footerProgressBar);
		hintText = (TextView) moreView.findViewById(AppResources.Id.footerHintText);
	}

	/** normal status */
	public static final int STATE_DEFAULT = 0;
	public static final int LOAD_MORE = 1;
	/** loading status */
	public static final int STATE_LOADING = 2;

}
