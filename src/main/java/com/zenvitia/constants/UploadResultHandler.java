/*
 * Receives every response to a FootprintUploader request and decides the next step, so the upload
 * runs as a chain of callbacks on one shared host. Failures are sorted by message.what into a
 * generic error or one of two cancel paths. Successes are dispatched on requestType: the track is
 * created, optionally given a cover, then footprint points are sent one index at a time, pictures
 * are followed by record details, and share replies report success or failure. Progress lives in
 * host fields such as uploadedPointIndex, uploadedRecordIndex, hasUploaded and trackServerId,
 * which the branches read and advance.
 */
package com.zenvitia.constants;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;
import com.zenvitia.bean.LineRecord;

import org.json.JSONException;

/**
 * 上传结果回调处理
 */
final class UploadResultHandler implements BaseRequest.ResultListener {

    /** 外部类实例 */
    final FootprintUploader host;

    /**
     * 构造函数
     * @param uploader FootprintUploader
     */
    UploadResultHandler(FootprintUploader uploader) {
        this.host = uploader;
    }

    @Override
    public final void onFailure(int errorCode, Throwable error, int requestType, Message message) {
        DebugUtil.printWithTag(host.logTag, "上传失败");
        FootprintUploader.stopUploading(host);
        // A null message or what -5 gives the generic error, -6 and -4 take the two cancel paths,
        // and any other code falls through to the generic error.
        if (message == null || message.what == -5) {
            host.onUploadError();
            return;
        }
        if (message.what == -6) {
            FootprintUploader.cancelWithErrorCode(host);
            return;
        }
        if (message.what == -4) {
            FootprintUploader.cancelWithMessage(host);
            return;
        }

        host.onUploadError();
    }

    /**
     * requestType names the request step that answered. Each successful step starts the next
     * request, so the upload moves forward one response at a time.
     */
    @Override
    public final void onSuccess(byte[] data, int requestType, Message message) {
        // The bytes are decoded with the platform default charset; an empty body counts as failure
        // and returns before stopUploading is called.
        String result = new String(data);

        if (result.equals("")) {
            host.onUploadError();
            return;
        }
        FootprintUploader.stopUploading(host);

        // 上传轨迹
        if (requestType == 215) {
            DebugUtil.printWithTag(host.logTag, "线程-上传轨迹");
            try {
                // Once the track exists, a nonzero coverFlag hands off to uploadTrackCover instead
                // of starting the points here; otherwise points start at uploadedPointIndex.
                if (host.parseTrackResult(result)) {
                    FootprintUploader.onTrackCreated(host);
                    host.markTrackFinished();

                    if (host.coverFlag != 0) {
                        FootprintUploader.uploadTrackCover(host);
                    } else {
                        host.sendProgressBroadcast();
                        host.uploadPoint(host.uploadedPointIndex,
                                host.trackServerId);
                    }

                } else {
                    host.onUploadFailed("上传轨迹");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                host.onUploadException("上传轨迹");
            }
        } else if (requestType == 219) {
            // 续写轨迹信息
            DebugUtil.printWithTag(host.logTag, "线程-续写轨迹信息");
            try {
                // Only a true parse result advances: hasUploaded grows by one and updateTrackInfo
                // sends the next request.
                if (host.parseRetryTrack(result)) {
                    host.hasUploaded++;
                    host.sendProgressBroadcast();
                    host.updateTrackInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                host.onUploadException("续写轨迹信息");
            }
        } else if (requestType == 216) {
            // 续写轨迹脚印
            DebugUtil.printWithTag(host.logTag, "线程-续写轨迹脚印");
            try {
                // Unlike request types 215, 231 and 220, which resume at uploadedPointIndex
                // itself, this branch asks for the following index because the current point has
                // just been accepted and saved.
                if (host.parseTrackMark(result)) {
                    FootprintUploader.onPointUploaded(host);
                    host.markTrackFinished();
                    FootprintUploader.saveUploadedPoint(host);
                    host.sendProgressBroadcast();
                    host.uploadPoint(host.uploadedPointIndex + 1, host.trackServerId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                host.onUploadException("轨迹足印上传");
            }
        } else if (requestType == 231) {
            // 修改轨迹名称，类型
            DebugUtil.printWithTag(host.logTag, "线程-修改轨迹名称，类型");
            try {
                if (host.parseEditNameResult(result)) {
                    host.uploadPoint(host.uploadedPointIndex, host.trackServerId);
                } else {
                    host.onUploadFailed("修改轨迹名称，类型");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                host.onUploadException("修改轨迹名称，类型");
            }
        } else if (requestType == 220) {
            DebugUtil.printWithTag(host.logTag, "线程-修改轨迹封面");
            try {
                if (host.parseUpdateCoverResult(result)) {
                    // 首条记录有坐标且尚未上传时仍需上传
                    boolean addNewPoint = false;
                    if (host.footprintList.size() > 0) {
                        LineRecord firstRecord = (LineRecord) host.footprintList
                                .get(0);
                        double startx = Double.valueOf(
                                firstRecord.getStartX()).doubleValue();
                        double starty = Double.valueOf(
                                firstRecord.getStartY()).doubleValue();
                        if (startx == 0 && starty == 0) {
                            addNewPoint = false;
                        } else if (host.footprintList.size() - 1 >= host.uploadedPointIndex) {
                            addNewPoint = true;
                        } else {
                            addNewPoint = false;
                        }
                    }
                    if (host.footprintList.size() - 1 > host.uploadedPointIndex
                            || addNewPoint) {
                        host.uploadPoint(host.uploadedPointIndex,
                                host.trackServerId);
                    } else {
                        host.refreshUploadRows();
                    }
                } else {
                    host.onUploadFailed("修改轨迹封面");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                host.onUploadException("修改轨迹封面");
            }
        } else if (requestType == 217) {
            // 上传记录图片
            DebugUtil.printWithTag(host.logTag, "线程-上传记录图片" + result);
            try {
                if (host.parsePictureResult(result)) {
                    // The mapping is saved before uploadRecordDetail starts the next request.
                    host.savePictureMapping();
                    host.uploadRecordDetail();
                } else {
                    host.onUploadFailed("上传记录图片");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                host.onUploadException("上传记录图片");
            }
        } else if (requestType == 218) {
            // 上传轨迹记录
            DebugUtil.printWithTag(host.logTag, "线程-上传轨迹记录" + " :" + result);
            try {
                if (host.parseRecordResult(result)) {
                    FootprintUploader.onRecordUploaded(host);
                    host.sendProgressBroadcast();

                    // The index is advanced before continueRecordUpload, which receives the next
                    // record position.
                    host.uploadedRecordIndex++;
                    FootprintUploader.continueRecordUpload(host, host.uploadedRecordIndex);
                } else {
                    host.onUploadFailed("上传轨迹记录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                host.onUploadException("上传轨迹记录");
            }

        } else if (requestType == 250) {
            try {
                // A positive code is success, and only state 1 shows the success text. A
                // non-positive code goes to onShareResult with "1" before any failure message.
                int ret = host.parseResultCode(result);
                if (ret > 0) {
                    if (host.state == 1) {
                        host.onShareSucceeded(StringResources.uploadSuccess);

                    }
                } else {
                    host.onShareResult(ret, "1");
                    if (host.state == 1) {
                        host.onShareFailed(host.shareMessage);
                    }
                }
            } catch (JSONException e) {
                host.onShareFailed(host.shareMessage);
                e.printStackTrace();
            }
            // Runs whenever qqFlag is "1", whatever the result above, including after a
            // JSONException.
            if (host.qqFlag.equals("1")) {
                host.uploadQqShare();
            }

        } else if (requestType == 251) {
            try {
                // A positive code in state 1 always succeeds. Non-positive codes are reported with
                // "2". A positive code in any state other than 1 or 2 does nothing.
                int ret = host.parseResultCode(result);
                if (ret > 0) {
                    if (host.state == 1) {
                        host.onShareSucceeded(StringResources.uploadSuccess);
                    } else if (host.state == 2) {
                        // For state 2 a positive ret only counts as success when sinaAllowed is
                        // set.
                        if (host.sinaAllowed) {
                            host.onShareSucceeded(StringResources.uploadSuccess);
                        } else {
                            host.onShareResult(ret, "1");
                            host.onShareFailed(host.shareMessage);
                        }
                    }
                } else {
                    host.onShareResult(ret, "2");
                    host.onShareFailed(host.shareMessage);
                }
            } catch (JSONException e) {
                host.onShareFailed(host.shareMessage);
                e.printStackTrace();
            }
        }
    }
}
