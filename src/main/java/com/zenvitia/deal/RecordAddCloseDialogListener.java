package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Any button closes photoDialog. The log call writes at error level under the RecordAddActivity
 * tag.
 */
final class RecordAddCloseDialogListener
  implements DialogInterface.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddCloseDialogListener(RecordAddActivity paramRecordAddActivity)
  {
    this.activity = paramRecordAddActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Log.e("RecordAddActivity", "关闭");
    this.activity.alertDialog.dismiss();
  }
}
