/*
 * Handles the buttons of RecordAddNewActivity's okCancelDialog when the dialog id is 28; other ids
 * are ignored. Cancel finishes the activity. Confirm starts the login screen for a result, using
 * request code 323 and extra type 0, then dismisses the dialog.
 */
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

  RecordAddNewDialogClickListener(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDialogClick(int dialogId, View view)
  {
    if (dialogId == 28)
    {
      int viewId = view.getId();
      // Cancel finishes the activity before dismissing okCancelDialog.
      if (viewId == R.id.tvCancel)
      {
        DebugUtil.printWithTag("xy-RecordAddActivity:", "点击取消按钮");
        this.activity.finish();
        this.activity.okCancelDialog.dismiss();
      }
      // This loop returns at once for any view other than tvDefine, so it acts as an if; the
      // cancel path also ends here.
      while (viewId != R.id.tvDefine)
        return;
      DebugUtil.printWithTag("xy-RecordAddActivity:", "点击确定按钮");
      Intent intent = new Intent("com.zenvitia.LoginActivity");
      Bundle extras = new Bundle();
      extras.putInt("type", 0);
      intent.putExtras(extras);
      this.activity.startActivityForResult(intent, 323);
      this.activity.okCancelDialog.dismiss();
      return;
    }
  }
}
