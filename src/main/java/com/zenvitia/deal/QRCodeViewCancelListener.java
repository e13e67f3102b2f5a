package com.zenvitia.deal;

import android.content.DialogInterface;

/**
 * Behaves like QRCodeViewDismissListener: any click closes the activity's share dialog, and which
 * button fired is ignored.
 */
final class QRCodeViewCancelListener
  implements DialogInterface.OnClickListener
{
  final QRCodeViewActivity activity;

  QRCodeViewCancelListener(QRCodeViewActivity paramQRCodeViewActivity)
  {
    this.activity = paramQRCodeViewActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.shareDialog.dismiss();
  }
}
