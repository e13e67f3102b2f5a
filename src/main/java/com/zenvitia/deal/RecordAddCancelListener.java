package com.zenvitia.deal;

import android.content.DialogInterface;

import com.calridor.common.DebugUtil;

final class RecordAddCancelListener
  implements DialogInterface.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddCancelListener(RecordAddActivity paramRecordAddActivity)
  {
    this.activity = paramRecordAddActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only typeInt 7 saves a draft from the record on cancel. Other types close without saving.
    if (this.activity.typeInt == 7)
      this.activity.saveDraftFromRecord();
    DebugUtil.printWithTag("xy-RecordAddActivity:", "点击取消按钮");
    paramDialogInterface.dismiss();
    this.activity.finish();
  }
}
