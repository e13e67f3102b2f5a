/*
 * Dialog button handler that dismisses QRCodeViewActivity's shareDialog for whichever button was
 * pressed; the dialog argument is not used.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class QRCodeViewCancelListener
  implements DialogInterface.OnClickListener
{
  final QRCodeViewActivity activity;

  QRCodeViewCancelListener(QRCodeViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.shareDialog.dismiss();
  }
}
