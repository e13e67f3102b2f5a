/*
 * Main-thread handler that keeps UserPicView's image grid in step with its file lists. Message 0
 * rescans the camera and album folders into cameraPaths and albumPaths under a progress dialog,
 * then invalidates the adapter. Message 1 only invalidates it. Message 3 closes the progress and,
 * when no camera images exist, hides the grid and shows the no-image view. Other codes do nothing.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calridor.common.DebugUtil;
import com.calridor.common.FileUtil;
import com.calridor.common.PhotoUtils;

final class UserPicHandler extends Handler
{
  final UserPicView picView;

  UserPicHandler(UserPicView v) {
    super();
    picView = v;
  }
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    if (message.what == 0)
    {
      // The rescan runs only while fileScanner is set, but the adapter is invalidated either way.
      if (this.picView.fileScanner != null)
      {
        // The listing runs inline in handleMessage, so scanning is true only for the span of the
        // two listImageFiles calls.
        this.picView.scanning = true;
        picView.showProgress("整理资料库中....");
        picView.cameraPaths = FileUtil.listImageFiles(PhotoUtils.cameraAlbumDir);
        picView.albumPaths = FileUtil.listImageFiles(PhotoUtils.albumDir);
        DebugUtil.printWithTag("srz-UserPicView:", "扫描到的相机大小:" + this.picView.cameraPaths.size() + "  相册大小：" + this.picView.albumPaths.size());
        this.picView.dismissProgress();
        this.picView.scanning = false;
      }
      this.picView.adapter.notifyDataSetInvalidated();
    }

    else if (message.what == 1)
    {
      this.picView.adapter.notifyDataSetInvalidated();

    }
    else if (message.what == 3)
    {
      picView.dismissProgress();
      // Only the camera list decides the empty state; albumPaths is not checked.
      if (this.picView.cameraPaths.size() == 0)
      {
        this.picView.gridView.setVisibility(View.INVISIBLE);
        this.picView.ivNoImage.setVisibility(View.VISIBLE);
      }
      this.picView.adapter.notifyDataSetChanged();
    }
  }
}
