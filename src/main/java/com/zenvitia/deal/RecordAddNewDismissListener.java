/*
 * Dialog button handler that dismisses its own dialog and then finishes RecordAddNewActivity,
 * whichever button was pressed.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class RecordAddNewDismissListener
  implements DialogInterface.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewDismissListener(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.finish();
  }
}
