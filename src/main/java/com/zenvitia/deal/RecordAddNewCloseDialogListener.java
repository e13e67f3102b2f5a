/*
 * Dismisses RecordAddNewActivity's photoMenuDialog when any button is clicked, and logs the close
 * at error level under the RecordAddActivity tag.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

final class RecordAddNewCloseDialogListener
  implements DialogInterface.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewCloseDialogListener(RecordAddNewActivity activity)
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
