package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calridor.common.DebugUtil;
import com.zenvitia.R;
import com.zenvitia.ui.OkCancelDialog;

final class RecordAddNewDialogClickListener
  implements OkCancelDialog.OkCancelClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewDialogClickListener(RecordAddNewActivity paramRecordAddNewActivity)
  {
    this.activity = paramRecordAddNewActivity;
  }

  @Override
  public final void onDialogClick(int paramInt, View paramView)
  {
    // Only dialog id 28 is handled. Clicks from other dialogs are ignored.
    if (paramInt == 28)
    {
      int i = paramView.getId();
      // Cancel finishes the activity before dismissing confirmDialog.
      if (i == R.id.tvCancel)
      {
        DebugUtil.printWithTag("xy-RecordAddActivity:", "点击取消按钮");
        this.activity.finish();
        this.activity.okCancelDialog.dismiss();
      }
      // This loop never repeats. It returns for any view other than tvDefine, including after the
      // cancel branch.
      while (i != R.id.tvDefine)
        return;
      DebugUtil.printWithTag("xy-RecordAddActivity:", "点击确定按钮");
      Intent localIntent = new Intent("com.zenvitia.LoginActivity");
      Bundle localBundle = new Bundle();
      localBundle.putInt("type", 0);
      localIntent.putExtras(localBundle);
      // Opens the login screen with type 0. Its result comes back to the activity under request
      // code 323.
      this.activity.startActivityForResult(localIntent, 323);
      this.activity.okCancelDialog.dismiss();
      return;
    }
  }
}
