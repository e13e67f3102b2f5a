/*
 * Handles taps in the dialog held by the activity's moreDialog and chooses the action by the
 * tapped view's id. Third-party platforms are passed to the activity's shareToPlatform with a
 * numeric target, and delete calls deleteTrack. SMS opens the system composer, while the two
 * WeChat entries build a webpage message with the share URL and a thumbnail and send it through
 * the activity's wxApi. moreDialog is dismissed inside several cases and again after the switch,
 * and cases that return early skip that final dismiss.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.calridor.common.DebugUtil;
import com.calridor.common.AppConfig;
import com.calridor.common.ImageUtil;
import com.calridor.common.JniHelper;
import com.calridor.config.ToastController;
import com.zenvitia.R;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.ui.ShareRecordDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

final class ShareMenuClickListener implements ShareRecordDialog.ShareClickListener {
    final FootprintLineDetailActivity activity;

    ShareMenuClickListener(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    @Override
    public final void onShare(View view) {
        // hasImagePath and bitmap are used only by the WeChat friend case, and hasImagePath
        // becomes false when the line's score string is empty.
        boolean hasImagePath = true;
        Bitmap bitmap = null;
        switch (view.getId()) {
            case R.id.llItemCancel:
                this.activity.moreDialog.dismiss();
                break;
            case R.id.llItemCopy:
                this.activity.moreDialog.dismiss();
                break;
            case R.id.ivShareSina:
                // The number given to shareToPlatform picks the target inside the activity; this
                // listener neither maps nor checks it.
                this.activity.shareToPlatform(5);
                break;
            case R.id.ivShareTencent:
                this.activity.shareToPlatform(6);
                break;
            case R.id.ivShareQQ:
                this.activity.shareToPlatform(4);
                break;
            case R.id.ivShareDB:
                this.activity.shareToPlatform(8);
                break;
            case R.id.ivShareQZ:
                this.activity.shareToPlatform(3);
                break;
            case R.id.ivShareRenRen:
                this.activity.shareToPlatform(7);
                break;
            case R.id.llItemDelete:
                this.activity.deleteTrack();
                this.activity.moreDialog.dismiss();
                break;
            case R.id.ivSharePublic:
                this.activity.moreDialog.dismiss();
                // A menuFlag of 2 stops with a toast asking the user to install WeChat, and 3
                // stops with a version-too-old toast, both before any message is built; the return
                // skips the final dismiss.
                if (this.activity.menuFlag == 2) {
                    ToastController.showToast(this.activity, "请安装微信客户端", 3);
                    return;
                } else if (this.activity.menuFlag == 3) {
                    ToastController.showToast(this.activity, "所安装的微信版本过低，无法分享到朋友圈！", 3);
                    return;
                } else {
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                    webpageObject.webpageUrl = FootprintLineDetailActivity.getShareUrl();
                    mediaMessage.title = "分享了一条足迹";
                    // hideProgress runs before the null check, so both the failure toast path and
                    // the send path pass through it.
                    Bitmap shareBitmap = this.activity.getShareBitmap(true);
                    this.activity.hideProgress();
                    if (shareBitmap == null) {
                        ToastController.showToast(this.activity, "图片获取，请刷新再试", 3);
                        return;
                    } else {
                        if (shareBitmap != null) {
                            mediaMessage.thumbData = FootprintUtils.bitmapToPng(shareBitmap);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = FootprintUtils.appendTimestamp("webpage");
                        req.message = mediaMessage;
                        // In the WeChat SDK, scene 1 posts to the timeline, which matches the
                        // version check above; the friend case uses 0, a chat session.
                        req.scene = 1;
                        this.activity.wxApi.sendReq(req);
                        break;
                    }
                }
            case R.id.ivShareFriend:
                this.activity.moreDialog.dismiss();
                // Only a menuFlag of 2 blocks this case, so a menuFlag of 3 does not stop a chat
                // share.
                if (this.activity.menuFlag == 2) {
                    ToastController.showToast(this.activity, "请安装微信客户端", 3);
                    return;
                }
                WXWebpageObject webpageObject = new WXWebpageObject();
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                webpageObject.webpageUrl = FootprintLineDetailActivity.getShareUrl();
                // Without userInfo, the message title is left unset.
                if (AppConfig.userInfo != null) {
                    mediaMessage.title = AppConfig.userInfo.getNickname() + " 分享了一条足迹给您。";
                }
                // If checkImageLoaded is false, nothing is sent: control reaches the return after
                // this block and skips the final dismiss.
                if (this.activity.checkImageLoaded()) {
                    this.activity.showProgress("正在获取图片");
                    // An empty score string means no image and so no thumbnail; a null score falls
                    // to the next branch and only logs an error.
                    if ("".equals(FootprintLineDetailActivity.line.getScore())) {
                        hasImagePath = false;
                    } else {
                        ImageUtil imageUtil = FootprintState.imageUtil;
                        String path = FootprintLineDetailActivity.line.getScore();
                        if (path != null && path.length() != 0) {
                            // The larger the image, the stronger it is compressed for the thumbnail
                            byte[] imageBytes = JniHelper.getInstance().readImage(path);
                            int quality;
                            // Example: a 150000-byte image is below 204800 (200 KiB) but at least
                            // 102400 (100 KiB), so quality is 50, while a 30000-byte image keeps
                            // quality 100.
                            if (imageBytes.length >= 204800) {
                                DebugUtil.printWithTag("srz-ImageUtil:", "图片大小大约200kb，压缩改为25");
                                quality = 25;
                            } else if (imageBytes.length >= 102400) {
                                DebugUtil.printWithTag("srz-ImageUtil:", "图片大小大于100kb，压缩改为50");
                                quality = 50;
                            } else if (imageBytes.length >= 51200) {
                                DebugUtil.printWithTag("srz-ImageUtil:", "图片大小大于50kb,压缩改为70");
                                quality = 70;
                            } else {
                                DebugUtil.printWithTag("srz-ImageUtil:", "其他情况，图片的大小为:" + imageBytes.length);
                                quality = 100;
                            }
                            // The file is compressed by JniHelper at that quality and decoded back
                            // into a Bitmap through AppConfig.imageDecoder.
                            byte[] compressedBytes = JniHelper.getInstance().compressImg(path, quality);
                            bitmap = AppConfig.imageDecoder.decodeBitmap(compressedBytes);
                        } else {
                            DebugUtil.logErrorWithTag("srz-ImageUtil:", "getMicroMsgThumbs:图片路径为空");
                        }
                    }
                    this.activity.hideProgress();
                    // The message is still sent without a thumbnail, for example when the path was
                    // empty or decoding returned null.
                    if (hasImagePath && bitmap != null) {
                        mediaMessage.thumbData = FootprintUtils.bitmapToPng(bitmap);
                    }
                    SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                    req2.transaction = FootprintUtils.appendTimestamp("webpage");
                    req2.message = mediaMessage;
                    req2.scene = 0;
                    this.activity.wxApi.sendReq(req2);
                    break;
                }
                return;
            case R.id.ivShareMessage:
                String smsBody;
                this.activity.moreDialog.dismiss();
                if (AppConfig.userInfo != null) {
                    smsBody = AppConfig.userInfo.getNickname() + "分享了一条足迹给您:" + FootprintLineDetailActivity.getShareUrl();
                } else {
                    smsBody = "分享了一条足迹给您：" + FootprintLineDetailActivity.getShareUrl();
                }
                // ACTION_SENDTO with an smsto: URI and no number opens an SMS composer with the
                // sms_body text filled in, leaving the recipient to the user.
                this.activity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("smsto:")).putExtra("sms_body", smsBody));
                break;
            default:
                break;
        }
        // Cases that break end here, so the shareToPlatform cases depend on this dismiss, while
        // the other cases dismiss a second time.
        this.activity.moreDialog.dismiss();
    }
}
