package com.zenvitia.deal;

import android.os.Message;

import com.calridor.request.BaseRequest;

/**
 * Result listener for the QR code request. A failed request and an empty response body take the
 * same path.
 */
final class QRCodeResponseHandler
  implements BaseRequest.ResultListener
{
  final QRCodeViewActivity activity;

  QRCodeResponseHandler(QRCodeViewActivity paramQRCodeViewActivity)
  {
    this.activity = paramQRCodeViewActivity;
  }

  @Override
  public final void onFailure(int paramInt1, Throwable paramThrowable, int paramInt2, Message paramMessage)
  {
    QRCodeViewActivity.showShareToast(this.activity);
  }

  @Override
  public final void onSuccess(byte[] paramArrayOfByte, int paramInt, Message paramMessage)
  {
    // An empty body counts as a failure even though the request itself completed.
    if (new String(paramArrayOfByte).equals(""))
    {
      QRCodeViewActivity.showShareToast(this.activity);
      return;
    }
    QRCodeViewActivity.showShareToastAgain(this.activity);
  }
}
