/*
 * Dialog fragment whose content view is inflated from the dialog_amap layout, while its dialog is
 * a bare AlertDialog built on the host activity.
 */
package com.zenvitia.map.amap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitia.R;

public class AmapDialog extends DialogFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_amap, container, false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// The dialog from the super call is discarded, and the returned one has no title, message
		// or buttons of its own.
		return new AlertDialog.Builder(getActivity()).create();
	}
}
