package com.zenvitia.deal;

import android.content.DialogInterface;

/**
 * Any button dismisses the dialog first and then finishes RecordAddNewActivity.
 */
final class RecordAddNewDismissListener
  implements DialogInterface.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewDismissListener(RecordAddNewActivity paramRecordAddNewActivity)
  {
    this.activity = paramRecordAddNewActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.finish();
  }
}
