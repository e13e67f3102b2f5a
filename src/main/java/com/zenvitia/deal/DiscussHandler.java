/*
 * Handles messages posted to the discussion screen. The codes -6, -4 and -5 go to the network,
 * request and discuss-failure callbacks. Codes 149 and 150 carry a follow or unfollow response in
 * msg.obj, and parsePraiseResult returns a code that selects the outcome. A result of 1 adjusts
 * the stored fan count and rebinds the header, 0 reports the error and shows a toast, and 2
 * refreshes the page. For 149 and 150 the progress indicator is hidden afterwards, even when
 * userInfo is null.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

/**     
 * 评论界面消息处理
 * 
 */
final class DiscussHandler extends Handler
{

	final DiscussActivity activity;

	DiscussHandler(DiscussActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == -6)
		{
			activity.onNetworkError();
		}
		// This chain starts with a new if rather than else if, but -6 cannot match any of the
		// codes checked below.
		if (msg.what == -4)
		{
			activity.onRequestError();
		}
		else if (msg.what == -5)
		{
			activity.onDiscussFailed();
		}
		else if (msg.what == 149 || msg.what == 150)
		{

			// 处理关注或取消关注的回调
			if (activity.userInfo != null)
			{
				try
				{
					int result = DiscussActivity.parsePraiseResult(msg.obj, activity.userInfo);
					if (result == 1)
					{

						// 更新粉丝数
						if (msg.what == 149)
						{
							// Fan counts are stored as strings, so they are parsed, shifted and
							// written back. For example, "12" becomes "13" for 149, or "11" for
							// 150.
							activity.userInfo.setFansCount(String.valueOf(Integer.parseInt(activity.userInfo.getFansCount()) + 1 + ""));
						}
						else
						{
							activity.userInfo.setFansCount(String.valueOf(Integer.parseInt(activity.userInfo.getFansCount()) - 1 + ""));
						}

						// 更新当前页面
						activity.bindUserHeader();
					}
					else if (result == 0)
					{
						// 关注/取消关注失败
						new ErrorReporter().reportError("dev-DiscussActivity：关注/取消关注用户失败，返回的Json数据:" + msg.obj.toString());
						activity.showResultToast(msg.what);
					}
					else if (result == 2)
					{
						activity.onRefresh();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A parse exception shows the same toast as a result of 0, chosen by msg.what.
					activity.showResultToast(msg.what);
					new ErrorReporter().reportError("dev-DiscussActivity：" + "关注/取消关注用户时发生异常:" + e.toString() + "\n返回的Json数据:" + msg.obj.toString());
				}
			}
			activity.hideProgress();
		}
	}
}
