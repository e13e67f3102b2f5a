/*
 * Turns messages posted to it into feedback on the square screen. Error codes -6, -4 and -5 each
 * show a message and end the progress prompt, 232 checks the ad reply and reports one that is
 * rejected, and 2400 shows the downloaded ad bitmap.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

/**
 * 广场界面的消息处理(错误提示与广告图片显示)
 */
final class MainSquareHandler extends Handler {
	/**
	 * Handles error codes and the downloaded ad image for its MainSquareView.
	 */
	final MainSquareView owner;

	MainSquareHandler(MainSquareView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// -6, -4 and -5 each show their error and dismiss the progress prompt.
		if (msg.what == -6)
		{
			ToastController.showErrorTip(this.owner.activity, -6);
			this.owner.activity.dismissProgress();
		}
		// -6 is tested by its own if, so the else-if chain below is still checked after it, and no
		// later branch matches -6.
		if(msg.what == -4){
			ToastController.showToast(this.owner.activity, StringResources.networkError, 4);
			this.owner.activity.dismissProgress();
		}else if(msg.what == -5){
			ToastController.showToast(this.owner.activity, StringResources.serverError, 4);
			this.owner.activity.dismissProgress();
		}else if(msg.what == 232){
			try {
				// A reply that checkAdResponse rejects, or one whose parsing throws JSONException,
				// is only reported with its raw text; neither path touches the views or the
				// progress prompt.
				if (!MainSquareView.checkAdResponse(msg.obj)) {
					new ErrorReporter().reportError("xy-Square："
							+"解析广告失败，返回的Json数据:"+(msg.obj.toString()));
				}
			} catch (JSONException e) {
				new ErrorReporter().reportError("xy-Square："
						+"获取广告时发生异常:"+e.toString()+"\n返回的Json数据:"+(msg.obj.toString()));
				e.printStackTrace();
			}
		}
		// 显示广场广告
		else if (msg.what == 2400) {
			// 获取广告图片
			Bitmap bm = (Bitmap) msg.obj;
			// 下载图片并且不为空，显示图片
			if (bm != null) {
				// 显示广告
				this.owner.adLayout.setVisibility(View.VISIBLE);
				this.owner.adImageView.setImageBitmap(bm);
			} else {
				DebugUtil.logErrorWithTag("srz-Square","在handler中，显示广场广告获取到空Bitmap");
			}
		}
	}
}
