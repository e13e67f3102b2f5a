/*
 * Two-button confirmation dialog without a title bar, built in onCreate from a layout. Its icon,
 * colours and button backgrounds come from AppConfig.cacheListener, and its texts come from
 * UiStrings. Both buttons report to the same onClick, and the back key is kept from closing the
 * dialog.
 */
package com.calridor.dialog;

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

import com.calridor.AppResources;
import com.calridor.common.AppConfig;
import com.calridor.common.UiStrings;

public final class ConfirmDialog extends Dialog implements
		android.content.DialogInterface.OnKeyListener, View.OnClickListener {

	public int choice;
	private ChoiceListener listener;

	public interface ChoiceListener {
	}

	protected ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature has to come before setContentView, because a window feature cannot
		// be changed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.Layout2.confirmDialog);
		((ImageView) findViewById(AppResources.Id.dialogIcon))
				.setImageDrawable(AppConfig.cacheListener
						.getDrawable(AppResources.DrawableIcons.dialogIcon));
		((TextView) findViewById(AppResources.Id.dialogTitle))
				.setText(UiStrings.confirmTitle);
		LinearLayout buttonBar = (LinearLayout) findViewById(AppResources.Id.buttonBar);
		// The buttons are TextViews looked up inside the button bar, and the dialog itself listens
		// to both, so onClick can tell them apart only by the view it receives.
		TextView firstButton = (TextView) buttonBar
				.findViewById(AppResources.Id.firstButton);
		firstButton.setBackgroundDrawable(AppConfig.cacheListener
				.getDrawable(AppResources.DrawableBackgrounds.firstButtonBg));
		firstButton.setText(UiStrings.confirmFirstButton);
		firstButton.setTextColor(AppConfig.cacheListener
				.getColor(AppResources.Colors.firstButtonText));
		firstButton.setOnClickListener(this);
		TextView secondButton = (TextView) buttonBar
				.findViewById(AppResources.Id.secondButton);
		secondButton.setBackgroundDrawable(AppConfig.cacheListener
				.getDrawable(AppResources.DrawableBackgrounds.secondButtonBg));
		secondButton.setText(UiStrings.confirmSecondButton);
		secondButton.setTextColor(AppConfig.cacheListener
				.getColor(AppResources.Colors.secondButtonText));
		secondButton.setOnClickListener(this);
		

	}

	@Override
	public final void onClick(View view) {
		if (listener != null) {
			ChoiceListener choiceListener = listener;
			int selectedChoice = choice;
		}
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// onKey declines every event, which leaves it to normal dispatch.
		return false;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling Dialog.onKeyDown skips the back-key tracking that the
		// base class needs before its key-up handling will cancel the dialog, so back does
		// nothing; every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		else
			return super.onKeyDown(keyCode, event);
	}
}
