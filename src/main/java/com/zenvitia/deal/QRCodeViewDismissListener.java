/*
 * Closes QRCodeViewActivity's shareDialog on any button click, without reading the dialog or
 * button passed in.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class QRCodeViewDismissListener
  implements DialogInterface.OnClickListener
{
  final QRCodeViewActivity activity;

  QRCodeViewDismissListener(QRCodeViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.shareDialog.dismiss();
  }
}
