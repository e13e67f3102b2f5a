package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Any button closes photoMenuDialog. The log call writes at error level under the
 * RecordAddActivity tag.
 */
final class RecordAddNewCloseDialogListener
  implements DialogInterface.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewCloseDialogListener(RecordAddNewActivity paramRecordAddNewActivity)
  {
    this.activity = paramRecordAddNewActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Log.e("RecordAddActivity", "关闭");
    this.activity.photoMenuDialog.dismiss();
  }
}
