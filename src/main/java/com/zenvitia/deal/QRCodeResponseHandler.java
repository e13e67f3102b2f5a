/*
 * Turns the result of a QR-code request into a toast on QRCodeViewActivity. Failures and empty
 * bodies get showShareToast, and any other body gets showShareToastAgain.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.request.BaseRequest;

final class QRCodeResponseHandler
  implements BaseRequest.ResultListener
{
  final QRCodeViewActivity activity;

  QRCodeResponseHandler(QRCodeViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailure(int errorCode, Throwable error, int requestType, Message message)
  {
    QRCodeViewActivity.showShareToast(this.activity);
  }

  @Override
  public final void onSuccess(byte[] response, int requestType, Message message)
  {
    // The bytes are decoded with the platform default charset, and only whether the text is empty
    // matters.
    if (new String(response).equals(""))
    {
      QRCodeViewActivity.showShareToast(this.activity);
      return;
    }
    QRCodeViewActivity.showShareToastAgain(this.activity);
  }
}
