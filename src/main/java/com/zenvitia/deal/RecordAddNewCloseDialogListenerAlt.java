package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Same behaviour as RecordAddNewCloseDialogListener: every click closes photoMenuDialog and logs
 * at error level.
 */
final class RecordAddNewCloseDialogListenerAlt
  implements DialogInterface.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewCloseDialogListenerAlt(RecordAddNewActivity paramRecordAddNewActivity)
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
