/*
 * Handles messages on the main thread for RecordAddActivity. Codes -4, -5 and -6 show an error
 * toast and close the progress dialog. Code 318 parses an image-upload reply and, on success,
 * submits pendingRecord with flag 0. Code 301 parses the record reply and finishes the screen on
 * success. msgImageDone either shows the picked photo or resets the photo area. Upload failures
 * are sent to ErrorReporter with logTag and the raw response text.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calridor.connection.ErrorReporter;
import com.calridor.config.ToastController;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class RecordAddActivityHandler extends Handler
{
  final RecordAddActivity activity;

  RecordAddActivityHandler(RecordAddActivity paramRecordAddActivity)
  {
    this.activity = paramRecordAddActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // This -6 check stands apart from the else-if chain below, so the chain still runs after it;
    // none of the fixed codes there equal -6.
    if (paramMessage.what == -6)
    {
      ToastController.showErrorTip(this.activity, -6);
      this.activity.dismissProgress();
    }
    if (paramMessage.what == -4)
    {
      ToastController.showToast(this.activity, StringResources.networkTimeout, 4);
      this.activity.dismissProgress();
    }
    else if (paramMessage.what == -5)
    {
      ToastController.showToast(this.activity, StringResources.serverUnstable, 4);
      this.activity.dismissProgress();
    }
    else if (paramMessage.what == 301)
    {
      // Only a parsed success finishes the screen. A failed parse or an exception dismisses the
      // progress dialog; an empty body does neither.
      if ((paramMessage.obj.toString() != null) && (paramMessage.obj.toString().length() != 0))
      {
        try
        {
          // parseUploadResult may throw JSONException, which the catch below handles; true takes
          // the success path.
          boolean bool2 = this.activity.parseUploadResult(paramMessage.obj);
          if (bool2)
          {
            this.activity.dismissProgress();
            this.activity.finish();
          }
          else
          {
            // A false result is reported and the progress dialog closes, but the activity stays
            // open.
            new ErrorReporter().reportError(this.activity.logTag + "记录发送失败，返回的Json数据:" + paramMessage.obj.toString());
            this.activity.dismissProgress();
          }
        }
        catch (JSONException localJSONException2)
        {
          localJSONException2.printStackTrace();
          new ErrorReporter().reportError(this.activity.logTag + "发送记录时发生异常:" + localJSONException2.toString() + "\n" + "返回的Json数据:" + paramMessage.obj.toString());
          this.activity.dismissProgress();
        }
      }
    }
    else if (paramMessage.what == 318)
    {
      try
      {
        // Unlike 301, an empty 318 body is reported and closes the progress dialog. This try
        // catches any Exception, including one thrown from submitRecord.
        if ((paramMessage.obj.toString() != null) && (paramMessage.obj.toString().length() != 0))
        {
          if (ThreesAndFours.debugLog)
            Log.e(this.activity.logTag, "uploadId is " + paramMessage.obj.toString());
          boolean bool1 = this.activity.parseUploadResult(paramMessage.obj);
          // On success the progress dialog is not dismissed here, because submitRecord is called
          // next with pendingRecord and 0.
          if (bool1)
            this.activity.submitRecord(this.activity.pendingRecord, 0);
          else
          {
            new ErrorReporter().reportError(this.activity.logTag + "提交图片失败，返回的Json数据:" + paramMessage.obj.toString());
            this.activity.dismissProgress();
          }
        }
        else
        {
          new ErrorReporter().reportError(this.activity.logTag + "提交图片失败，返回的Json数据:" + paramMessage.obj.toString());
          this.activity.dismissProgress();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        new ErrorReporter().reportError(this.activity.logTag + "提交图片时发生异常:" + localException.toString() + "\n" + "返回的Json数据:" + paramMessage.obj.toString());
        this.activity.dismissProgress();
      }
    }
    else if (paramMessage.what == this.activity.msgImageDone)
    {
      // The progress dialog closes in both outcomes. The visibility values are View.VISIBLE (0),
      // INVISIBLE (4) and GONE (8), so a bitmap hides the placeholder and shows the picture and
      // the beautify icon.
      this.activity.dismissProgress();
      if (this.activity.imageBitmap != null)
      {
        this.activity.addPhotoText.setText("美化图片");
        this.activity.beautifyIcon.setVisibility(0);
        this.activity.defaultPicImage.setVisibility(8);
        this.activity.picImage.setImageBitmap(this.activity.imageBitmap);
        this.activity.picImage.setVisibility(0);
        return;
      }
      // With no bitmap, a garbage collection is requested before the failure toast. The label is
      // cleared and the placeholder is shown again, while picImage keeps its previous state.
      System.gc();
      ToastController.showToast(this.activity.getApplicationContext(), StringResources.loadImageFailed, 4);
      this.activity.addPhotoText.setText("");
      this.activity.beautifyIcon.setVisibility(4);
      this.activity.defaultPicImage.setVisibility(0);
    }
  }
}
