/*
 * Handles main-thread messages for RecordAddNewActivity. Codes -4 and -5 show a toast. Code 318
 * parses the image-upload reply and, on success, sends pendingDraft to submitRecordToServer. Code
 * 301 parses the record reply and finishes the screen on success. imageDoneMessage adds the
 * processed photo to the activity's lists. In the 301 and 318 branches, every failure is reported
 * under logTagSrz with the raw body, and the progress dialog is closed.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calridor.common.PhotoUtils;
import com.calridor.connection.ErrorReporter;
import com.calridor.config.ToastController;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Mirrors RecordAddActivityHandler for RecordAddNewActivity. There is no -6 branch, so that code is
 * ignored here.
 */
final class RecordAddNewHandler extends Handler
{
  final RecordAddNewActivity activity;

  RecordAddNewHandler(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (msg.what == -4)
    {
      ToastController.showToast(this.activity, StringResources.networkTimeout, 4);
      this.activity.dismissProgressDialog();
    }
    else if (msg.what == -5)
    {
      ToastController.showToast(this.activity, StringResources.serverUnstable, 4);
      this.activity.dismissProgressDialog();
    }
    else if (msg.what == 301)
    {
      // An empty 301 body is reported. A failed parse is also reported, and the progress dialog is
      // dismissed.
      if ((msg.obj.toString() != null) && (msg.obj.toString().length() != 0))
      {
        try
        {
          // parseUploadResponse may throw JSONException, and only that exception is caught here,
          // whereas the 318 branch catches any Exception.
          boolean success = this.activity.parseUploadResponse(msg.obj);
          if (success)
          {
            this.activity.dismissProgressDialog();
            this.activity.finish();
          }
          else
          {
            new ErrorReporter().reportError(this.activity.logTagSrz + "随手记发送失败:" + msg.obj.toString());
            this.activity.dismissProgressDialog();
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          new ErrorReporter().reportError(this.activity.logTagSrz + "随手记发送时发生异常：" + e.toString() + "\n" + "返回的Json数据:" + msg.obj.toString());
          this.activity.dismissProgressDialog();
        }
      }
      else
      {
        // The body text ends this report, so an empty reply appears as the bare prefix.
        new ErrorReporter().reportError(this.activity.logTagSrz + "记录发送失败:" + msg.obj.toString());
        this.activity.dismissProgressDialog();
      }
    }
    else if (msg.what == 318)
    {
      try
      {
        if ((msg.obj.toString() != null) && (msg.obj.toString().length() != 0))
        {
          if (ThreesAndFours.debugLog)
            Log.e(this.activity.logTag, "uploadId is " + msg.obj.toString());
          boolean success = this.activity.parseUploadResponse(msg.obj);
          // On success the progress dialog stays open while pendingDraft is submitted. An
          // exception from submitRecordToServer is handled by the catch below.
          if (success)
            this.activity.submitRecordToServer(this.activity.pendingDraft);
          else
          {
            new ErrorReporter().reportError(this.activity.logTagSrz + "随手记图片发生失败，返回的Json数据:" + msg.obj.toString());
            this.activity.dismissProgressDialog();
          }
        }
        else
        {
          new ErrorReporter().reportError(this.activity.logTagSrz + "随手记图片发送失败，返回的Json数据:" + msg.obj.toString());
          this.activity.dismissProgressDialog();
        }
      }
      catch (Exception e)
      {
        // Any exception, including one from parsing or submitting, is reported with the raw body,
        // and the progress dialog is closed.
        new ErrorReporter().reportError(this.activity.logTagSrz + "发送随手记图片时发生异常:" + e.toString() + "\n" + "返回的Json数据:" + msg.obj.toString());
        this.activity.dismissProgressDialog();
        e.printStackTrace();
      }
    }
    else if (msg.what == this.activity.imageDoneMessage)
    {
      this.activity.dismissProgressDialog();
      // A null or empty processedImagePath counts as a failure and only shows a toast; the
      // progress dialog is already closed by then.
      if ((this.activity.processedImagePath != null) && (!this.activity.processedImagePath.equals("")))
      {
        // Only beautifiedPhotos is created on demand; cameraPhotos and photoPaths are used without
        // a check, so they must exist before this message arrives.
        if (this.activity.beautifiedPhotos == null)
          this.activity.beautifiedPhotos = new ArrayList<>();
        this.activity.cameraPhotos.add(this.activity.processedImagePath);
        this.activity.photoPaths.add(this.activity.processedImagePath);
        // The same path is added to all three lists before beautifiedPhotos is passed to
        // updatePhotoViews.
        this.activity.beautifiedPhotos.add(this.activity.processedImagePath);
        this.activity.updatePhotoViews(this.activity.beautifiedPhotos);
        // The static PhotoUtils.processedImagePath is reset to an empty string, but the activity's
        // own processedImagePath field is not changed here.
        PhotoUtils.processedImagePath = "";
      }
      else
      {
        ToastController.showToast(this.activity, "图片添加失败，请重试", 4);
      }
    }
  }
}
