/*
 * Cancel button handler for a RecordAddActivity dialog: it closes the dialog and finishes the
 * activity, saving a draft first when typeInt is 7.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

import com.calridor.common.DebugUtil;

final class RecordAddCancelListener
  implements DialogInterface.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddCancelListener(RecordAddActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // For any other typeInt, nothing is saved before the activity finishes.
    if (this.activity.typeInt == 7)
      this.activity.saveDraftFromRecord();
    DebugUtil.printWithTag("xy-RecordAddActivity:", "点击取消按钮");
    dialog.dismiss();
    this.activity.finish();
  }
}
