package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Any button closes alertDialog. The log call writes at error level under the RecordAddActivity
 * tag.
 */
final class RecordAddCloseDialogListener
  implements DialogInterface.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddCloseDialogListener(RecordAddActivity activity)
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
