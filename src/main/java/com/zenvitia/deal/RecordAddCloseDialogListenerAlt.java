package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Same behaviour as RecordAddCloseDialogListener: every click closes alertDialog and logs at error
 * level.
 */
final class RecordAddCloseDialogListenerAlt
  implements DialogInterface.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddCloseDialogListenerAlt(RecordAddActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.e("RecordAddActivity", "关闭");
    this.activity.alertDialog.dismiss();
  }
}
