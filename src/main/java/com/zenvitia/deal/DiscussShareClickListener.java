/*
 * Handles taps in the share popup for a record. Every tap first stamps lastShareTime, then the
 * tapped view decides the action: copy the text, send it by SMS, ask to delete, post to WeChat
 * moments or a WeChat chat, or pass a target number from 3 to 8 to activity.handleShare. Copy, SMS
 * and both WeChat paths build their text from the record's subtitle, adding "//@" plus thumb, ":"
 * and publishTime when the first number in the content is positive. The two WeChat helpers check
 * wxSupportLevel, fill a webpage message with text and a PNG thumbnail, and send it through
 * activity.wxApi. They return false to stop early.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.ui.ShareRecordDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 评论列表分享点击事件
 * 
 */
final class DiscussShareClickListener implements ShareRecordDialog.ShareClickListener
{

	final DiscussActivity activity;

	DiscussShareClickListener(DiscussActivity activity) {
		this.activity = activity;
	}

	/**
	 * 分享点击事件
	 */
	@Override
	public final void onShare(View v)
	{
		// Stamped before the switch, so cancel taps update it as well.
		activity.lastShareTime = System.currentTimeMillis();
		switch (v.getId())
		{
			// 取消
			case R.id.llItemCancel:
				activity.sharePopup.dismiss();
				break;

			// 复制
			case R.id.llItemCopy:
				String shareStr = "";
				// A content whose first number is positive, such as "3", gets the
				// "//@thumb:publishTime" suffix; otherwise only the subtitle is used.
				if (StringUtils.extractFirstNumber(activity.record.getContent()) > 0)
				{
					shareStr = activity.record.getSubtitle() + "//@" + activity.record.getThumb() + ":" + activity.record.getPublishTime();
				}
				else
				{
					shareStr = activity.record.getSubtitle();
				}
				activity.copyToClipboard(shareStr);
				activity.sharePopup.dismiss();
				break;

			// 短信
			case R.id.ivShareMessage:
				activity.sharePopup.dismiss();
				String shareContent = "";
				if (StringUtils.extractFirstNumber(activity.record.getContent()) > 0)
				{
					shareContent = activity.record.getSubtitle() + "//@" + activity.record.getThumb() + ":" + activity.record.getPublishTime();
				}
				else
				{
					shareContent = activity.record.getSubtitle();
				}
				// The bare smsto: URI opens SMS composing without a recipient, and the regex
				// strips markers such as [$p12$] from the body.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

				// 去掉表情标记
				intent.putExtra("sms_body", FootprintUtils.removeRegexMatches(shareContent, "\\[\\$p(\\d)*\\$\\]"));
				activity.startActivity(intent);
				break;

			// 删除
			case R.id.llItemDelete:
				activity.showDeleteRecordDialog();
				activity.sharePopup.dismiss();
				break;

			// 朋友圈
			case R.id.ivSharePublic:
				// A false return skips the dismiss at the end; the helper has already dismissed
				// the popup itself.
				if (!handlePublic())
				{
					return;
				}
				break;

			// 微信
			case R.id.ivShareFriend:
				if (!handleShareFriend())
				{
					return;
				}
				break;

			// QQ空间
			case R.id.ivShareQZ:
				activity.handleShare(3);
				break;

			case R.id.ivShareQQ:
				activity.handleShare(4);
				break;

			case R.id.ivShareSina:
				activity.handleShare(5);
				break;

			case R.id.ivShareTencent:
				activity.handleShare(6);
				break;

			case R.id.ivShareRenRen:
				activity.handleShare(7);
				break;

			case R.id.ivShareDB:
				activity.handleShare(8);
				break;

			default:
				break;
		}
		// Reached by every case except an early return from a WeChat helper.
		activity.sharePopup.dismiss();

	}

	/**
	 * 分享到朋友圈，中途放弃时返回false
	 */
	private boolean handlePublic()
	{
		activity.sharePopup.dismiss();
		// Per the toast texts, level 2 means no WeChat client and level 3 means a client too old
		// for moments.
		if (activity.wxSupportLevel == 2)
		{
			ToastController.showToast(activity, "请安装微信客户端", 3);
			return false;
		}
		else if (activity.wxSupportLevel == 3)
		{
			ToastController.showToast(activity, "所安装的微信版本过低，无法分享到朋友圈！", 3);
			return false;
		}
		else
		{
			WXWebpageObject wpo = new WXWebpageObject();
			WXMediaMessage msg = new WXMediaMessage(wpo);
			if (AppConfig.userInfo != null)
			{
				// When userInfo is null, webpageUrl is left unset.
				wpo.webpageUrl = "http://u.share.example/" + AppConfig.userInfo.getUserIdOrDefault() + "/record3g/" + activity.discussId;
			}
			String shareStr = activity.record.getSubtitle();

			if (StringUtils.extractFirstNumber(activity.record.getContent()) > 0)
			{
				shareStr += "//@" + activity.record.getThumb() + ":" + activity.record.getPublishTime();
			}
			String addString = "";
			// Titles are cut to 23 characters plus "…". A 30-character text keeps its first 23
			// characters and gains the ellipsis, while a 10-character text keeps all 10 with none.
			int maxSize = 23;
			if (shareStr.length() > maxSize)
			{
				addString = "…";
			}
			else
			{
				maxSize = shareStr.length();
			}

			msg.title = StringUtils.replaceBracketEmoticons(shareStr.substring(0, maxSize)) + addString;

			// A null captured bitmap aborts with a toast and returns false; hideProgress runs in
			// both cases.
			if (activity.showPhotos)
			{
				DebugUtil.printWithTag("dev-DiscussActivity：", "有图片");
				Bitmap bitmap = activity.captureShareBitmap(true);
				activity.hideProgress();

				if (bitmap == null)
				{
					ToastController.showToast(activity, "图片获取，请刷新再试", 3);
					return false;
				}

				if (bitmap != null)
				{
					msg.thumbData = FootprintUtils.bitmapToPng(bitmap);
				}
			}
			else
			{
				// Without photos, the bundled wechat drawable becomes the thumbnail; if decoding
				// gives null, thumbData stays unset.
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wechat);
				if (bitmap != null)
				{
					msg.thumbData = FootprintUtils.bitmapToPng(bitmap);
				}
				DebugUtil.printWithTag("dev-DiscussActivity：", "没有图片,设置默认图片");
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();

			// The transaction string is "webpage" with a timestamp appended by FootprintUtils.
			req.transaction = FootprintUtils.appendTimestamp("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

			activity.wxApi.sendReq(req);
			return true;
		}
	}

	/**
	 * 分享给微信好友，中途放弃时返回false
	 */
	private boolean handleShareFriend()
	{
		activity.sharePopup.dismiss();
		// Only a missing client (level 2) blocks chat sharing; level 3 continues.
		if (activity.wxSupportLevel == 2)
		{
			ToastController.showToast(activity, "请安装微信客户端", 3);
			return false;
		}
		else
		{
			WXWebpageObject wpo = new WXWebpageObject();
			WXMediaMessage msg = new WXMediaMessage(wpo);
			String shareStr = activity.record.getSubtitle();
			// The URL defaults to empty, and the title is set only when userInfo exists.
			wpo.webpageUrl = "";
			if (AppConfig.userInfo != null)
			{
				wpo.webpageUrl = "http://u.share.example/" + AppConfig.userInfo.getUserIdOrDefault() + "/record3g/" + activity.discussId;

				// showList > 0 selects the 随手记 wording for the title.
				if (activity.showList > 0)
				{
					msg.title = AppConfig.userInfo.getNickname() + " 分享了一条随手记给您。";
				}
				else
				{
					msg.title = AppConfig.userInfo.getNickname() + " 分享了一条记录给您。";
				}
			}

			if (StringUtils.extractFirstNumber(activity.record.getContent()) > 0)
			{
				shareStr += "//@" + activity.record.getThumb() + ":" + activity.record.getPublishTime();
			}

			// Unlike the moments title, the full text goes into description without truncation.
			msg.description = StringUtils.replaceBracketEmoticons(shareStr);

			if (activity.showPhotos)
			{
				DebugUtil.printWithTag("dev-DiscussActivity：", "有图片");
				Bitmap bitmap = activity.captureShareBitmap(true);
				activity.hideProgress();

				if (bitmap == null)
				{
					ToastController.showToast(activity, "图片获取，请刷新再试", 3);
					return false;
				}

				if (bitmap != null)
				{
					msg.thumbData = FootprintUtils.bitmapToPng(bitmap);
				}
			}
			else
			{
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wechat);
				if (bitmap != null)
				{
					msg.thumbData = FootprintUtils.bitmapToPng(bitmap);
				}
				DebugUtil.printWithTag("dev-DiscussActivity：", "没有图片,设置默认图片");
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = FootprintUtils.appendTimestamp("webpage");
			req.message = msg;
			// WXSceneSession sends to a chat instead of the timeline used for moments.
			req.scene = SendMessageToWX.Req.WXSceneSession;

			activity.wxApi.sendReq(req);
			return true;
		}
	}

}
