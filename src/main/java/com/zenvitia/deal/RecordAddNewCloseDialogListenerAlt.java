/*
 * Logs the close at error level with the RecordAddActivity tag and dismisses
 * RecordAddNewActivity's photoMenuDialog, whichever button was clicked.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

final class RecordAddNewCloseDialogListenerAlt
  implements DialogInterface.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewCloseDialogListenerAlt(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.e("RecordAddActivity", "关闭");
    this.activity.photoMenuDialog.dismiss();
  }
}
