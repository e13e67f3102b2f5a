package com.zenvitia.deal;

import android.content.DialogInterface;

/**
 * Dialog click callback that closes the activity's share dialog whatever button index is passed.
 */
final class QRCodeViewDismissListener
  implements DialogInterface.OnClickListener
{
  final QRCodeViewActivity activity;

  QRCodeViewDismissListener(QRCodeViewActivity paramQRCodeViewActivity)
  {
    this.activity = paramQRCodeViewActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.shareDialog.dismiss();
  }
}
