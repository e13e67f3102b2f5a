/*
 * Confirm button handler for a RecordAddActivity dialog: it saves the content into the draft box,
 * sets result code 1213 and finishes the activity.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

import com.calridor.common.DebugUtil;

final class RecordAddConfirmListener
  implements DialogInterface.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddConfirmListener(RecordAddActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DebugUtil.printWithTag("xy-RecordAddActivity:", "点击确定按钮");
    this.activity.saveIntoDraftBox();
    // setResult comes before finish so that the caller receives 1213.
    this.activity.setResult(1213);
    this.activity.finish();
  }
}
