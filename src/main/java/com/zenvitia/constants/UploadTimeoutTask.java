/*
 * Timer job that ends a stalled upload: when it fires while host.uploading is set, it calls
 * stopUploading and reports an upload error; otherwise it does nothing.
 */
package com.zenvitia.constants;

import com.calridor.common.DebugUtil;

import java.util.TimerTask;

/**
 * 处理上传超时
 */
final class UploadTimeoutTask extends TimerTask {

    /** 外部类实例 */
    final FootprintUploader host;

    /**
     * 构造函数
     * 
     * @param uploader FootprintUploader
     */
    UploadTimeoutTask(FootprintUploader uploader) {
        host = uploader;
    }

    @Override
    public final void run() {
        if (host.uploading) {
            FootprintUploader.stopUploading(host);
            host.onUploadError();
            DebugUtil.printWithTag(host.logTag, "处理上传超时，强行中断");
        }
    }
}
