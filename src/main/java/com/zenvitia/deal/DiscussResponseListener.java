/*
 * Receives the results of the discussion screen's network requests and applies them to the
 * activity's fields and views. onFailure routes on the message's what code to the activity's error
 * callbacks. onSuccess decodes the bytes, treats an empty body as a discuss failure, and then
 * branches on the request type. The request types cover deleting a comment or the whole record,
 * loading comments, reposts, track or record detail, praising, and loading user info. Each branch
 * parses the JSON through an activity or static DiscussActivity helper and updates shared activity
 * state such as discussItems, record, lineBean, noDataLayout and the result code. JSON exceptions
 * are reported through ErrorReporter together with the raw response.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

/**
 * 功能：评论页面网络请求返回监听
 */

final class DiscussResponseListener implements BaseRequest.ResultListener
{

	final DiscussActivity activity;

	DiscussResponseListener(DiscussActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only message.what is inspected; errorCode, error and requestType are not used, and a null
	 * message or any other code does nothing.
	 */
	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message message)
	{
		if (message != null) {
			if (message.what == -5) {
				activity.onDiscussFailed();
			}else if (message.what == -6) {
				activity.onNetworkError();
			}else if (message.what == -4) {
				activity.onRequestError();
			}
		}
	}

	/**
	 * Dispatches on requestType. Every branch above the praise codes returns, so no later code is
	 * checked. Unknown codes are ignored.
	 */
	@Override
	public final void onSuccess(byte[] data, int requestType, Message message)
	{
		// Decodes the bytes with the platform default charset.
		String json = new String(data);
		// 解析返回码
		if (json.equals("")) {
			// An empty body counts as a failed discuss request, and nothing is parsed.
			activity.onDiscussFailed();
			return;
		}

		DebugUtil.printWithTag("dev-DiscussActivity：", "服务器返回的数据为:" + json);

		// 删除评论的响应
		if (requestType == 245)
		{
			try
			{
				// handleResultCode decides success; when it returns false, the list and the counts
				// stay as they were.
				if (activity.handleResultCode(json))
				{
					ToastController.showToast(activity, StringResources.deleteSuccess, 2);
					// 评论数减少
					if (activity.discussType.equals("4"))
					{
						// For discussType "4" the record's quantity is the comment count. It is
						// decremented only when positive: 1 becomes 0 and shows the no-data
						// layout, while 0 stays 0 and also shows it.
						int showNum = activity.record.getQuantity();
						if (activity.record.getQuantity() > 0)
						{
							showNum--;
							activity.record.setQuantity(showNum);
						}

						// 显示“暂无评论”
						if (showNum == 0)
						{
							activity.noDataLayout.setVisibility(View.VISIBLE);
							activity.noDataLayout.setOnClickListener(activity);
						}

						// 更新列表上方评论数
						activity.discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat, activity.record.getQuantity())));
					}
					// 删除该评论在本地列表中的数据
					activity.discussItems.remove(activity.selectedIndex);
					// For discussType "17" the count lives in lineBean's index instead. Here the
					// no-data layout is also hidden again when comments remain, for example when 3
					// drops to 2.
					if (activity.discussType.equals("17"))
					{
						int showNum = activity.lineBean.getIndex();
						// 减少评论总数
						if (showNum > 0)
						{
							showNum--;
							activity.lineBean.setIndex(showNum);
						}

						// 更新顶部评论数
						activity.discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat, activity.lineBean.getIndex())));
						if (showNum == 0)
						{
							activity.noDataLayout.setVisibility(View.VISIBLE);
							activity.noDataLayout.setOnClickListener(activity);
						}
						else
						{
							activity.noDataLayout.setVisibility(View.GONE);
						}
					}
					// The adapter is given the trimmed list and redrawn so the removed row
					// disappears.
					activity.adapter.setItems(activity.discussItems);
					activity.adapter.notifyDataSetChanged();
					Intent intent = new Intent();
					// Sets result code 12 with an empty intent for the activity that started this
					// one.
					activity.setResult(12, intent);
				}
				// Runs whether the delete succeeded or not.
				activity.hideProgress();
			}
			catch (JSONException e)
			{
				// On a parse error the list is unchanged, and only the progress indicator is
				// cleared.
				e.printStackTrace();
				new ErrorReporter().reportError("dev-DiscussActivity：删除评论时发生异常:" + e.toString() + "\n返回的Json数据:" + json);
				activity.hideProgress();
			}
			return;
		}

		// 删除记录
		if (requestType == 155)
		{
			try
			{
				// Only a marked response acts; otherwise the screen stays open and nothing is
				// reported.
				if (DiscussActivity.isMarkedResponse(json))
				{
					if (activity.position == -1)
					{
						// skipResume is a static flag on FootprintLineDetailActivity and is
						// cleared on both paths before finishing.
						FootprintLineDetailActivity.skipResume = false;
						DebugUtil.printWithTag("dev-DiscussActivity：", "isnoRefresh==" + FootprintLineDetailActivity.skipResume);
						activity.finish();
					}
					else
					{
						FootprintLineDetailActivity.skipResume = false;
						DebugUtil.printWithTag("dev-DiscussActivity：", "isnoRefresh==" + FootprintLineDetailActivity.skipResume);
						Intent intent = new Intent();
						if (activity.position != -1)
						{
							intent.putExtra("position", String.valueOf(activity.position));
						}
						if (ThreesAndFours.debugLog)
						{

							Log.e("dev-DiscussActivity：", "从DiscussActivity要传回广场的position值为" + activity.position);
						}

						// 广播通知记录已删除
						Intent deleteIntent = new Intent();
						Bundle bundle = new Bundle();
						// The record's name is sent under data_recordId so that receivers of this
						// action can drop the deleted record.
						bundle.putString("data_recordId", activity.record.getName());
						bundle.putString("zenvitia_square_operation_type", "zenvitia_square_record_delete");
						deleteIntent.putExtras(bundle);
						deleteIntent.setAction("zenvitia_identifyid_user_space_no_refresh");
						activity.sendBroadcast(deleteIntent);

						activity.finish();
					}
				}

			}
			catch (JSONException e)
			{
				new ErrorReporter().reportError("dev-DiscussActivity：删除记录时发生异常:" + e.toString() + "\n返回的Json数据:" + json);
				e.printStackTrace();
			}
			return;
		}

		// 获取评论列表
		if (requestType == 153)
		{
			DebugUtil.printWithTag("dev-DiscussActivity：", "获取评论返回的数据:" + json);
			try
			{
				// parseDiscussList fills discussItems. The new-comment receiver is registered only
				// on the first successful load, because the null check stops later reloads from
				// registering it again.
				if (activity.parseDiscussList(json))
				{
					activity.adapter.setItems(activity.discussItems);
					activity.refreshListView();

					// 注册评论广播
					if (activity.commentReceiver == null)
					{
						IntentFilter filter = new IntentFilter();
						filter.addAction("com.zenvitia.recriver_disscuss");
						activity.commentReceiver = activity.new DiscussBroadcastReceiver();
						activity.registerReceiver(activity.commentReceiver, filter);
					}

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				new ErrorReporter().reportError("dev-DiscussActivity：" + "获取评论列表时发生异常:" + e.toString());
			}
			// Runs after success, a false parse or an exception alike.
			activity.hideProgress();
			return;
		}

		// 获取转发列表
		if (requestType == 244)
		{
			// 解析返回的数据并刷新页面
			try
			{
				if (activity.parseReplyList(json))
				{
					if (activity.noDataLayout != null)
					{
						// The no-data layout is hidden only when there is more than one reply
						// item; with exactly one item it keeps its current visibility.
						if (activity.replyItems.size() > 1)
							activity.noDataLayout.setVisibility(View.GONE);
					}

					// The adapter is switched to replyItems, so the list shows reposts rather than
					// comments.
					activity.adapter.setItems(activity.replyItems);
					activity.refreshListView();
				}
				else
				{
					new ErrorReporter().reportError("dev-DiscussActivity：获取转发详情失败，返回的Json数据:" + json);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				new ErrorReporter().reportError("dev-DiscussActivity：" + "获取转发详情时发生异常:" + e.toString() + "\n返回的Json数据:" + json);
			}
			activity.hideProgress();
			return;
		}

		// 获取轨迹详情
		if (requestType == 261)
		{
			// Cleared before parsing, so the refreshing state resets even when parsing throws.
			activity.clearRefreshing();

			if (ThreesAndFours.debugLog)
			{

				System.out.println("dev-DiscussActivity：获取到网络轨迹数据，进行解析");
			}

			try
			{
				// On success, result 12 carries discussCount as discussNum. User info is fetched
				// only when the track's owner differs from currentUserId; otherwise the views are
				// bound immediately.
				if (activity.parseTrackResponse(json))
				{
					if (ThreesAndFours.debugLog)
					{

						System.out.println("dev-DiscussActivity：解析成功结束");
					}

					Intent i = new Intent();
					i.putExtra("discussNum", activity.discussCount);
					activity.setResult(12, i);

					if (!activity.currentUserId.equals(activity.lineBean.getOwner()))
					{
						activity.loadUserInfo();
					}
					else
					{
						// 遍历所有控件，对数据进行绑定
						activity.refreshAll();
					}

				}
				else
				{
					// A false parse means the track cannot be shown, so the screen reports the
					// failure and closes.
					activity.onRequestFailed();
					activity.finish();
					DebugUtil.print("dev-DiscussActivity：足迹被删除，不进入用户足迹页面");
					new ErrorReporter().reportError("dev-DiscussActivity：获取轨迹详情失败，返回的Json数据:" + json);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				new ErrorReporter().reportError("dev-DiscussActivity：获取轨迹详情时发生异常:" + e.toString() + "\n返回的Json数据:" + json);
			} catch (Error e)
			{
				e.printStackTrace();
				activity.finish();
			}
			return;
		}

		// 获取记录详情
		if (requestType == 154)
		{

			// 隐藏加载界面
			activity.clearNeedReload();
			activity.clearRefreshing();

			try
			{
				if (activity.parseRecordResponse(json))
				{
					// The owner check compares currentUserId with record.getStartDate(). A null
					// value never equals currentUserId, so it falls into this branch and is caught
					// by the null check below.
					if (!activity.currentUserId.equals(activity.record.getStartDate()))
					{

						// 加载用户详细信息
						if (null != activity.record.getStartDate() && !activity.record.getStartDate().equals("") && !activity.record.getStartDate().equals("0"))
						{
							activity.loadUserInfo();
						}
						else
						{
							String toastStr = "";
							// No user to load means the content is treated as gone. showList > 0
							// picks the 随手记 text, discussType "17" the 足迹 text, and anything else
							// the generic record text.
							if (activity.showList > 0)
							{
								toastStr = "该随手记不存在或已删除";
							}
							else
							{
								if (activity.discussType.equals("17"))
								{
									toastStr = "该足迹不存在或已删除";
								}
								else
								{
									toastStr = "该记录不存在或已删除";
								}
							}
							ToastController.showToast(activity, toastStr, 4);
						}
					}
					else
					{
						// 遍历所有控件，对数据进行绑定
						activity.refreshAll();
					}
				}
				else
				{
					// When parsing fails, the toast appears only for position -1.
					if (activity.position == -1)
					{
						ToastController.showToast(activity, "该内容不存在或已被删除", 4);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				new ErrorReporter().reportError("dev-DiscussActivity：" + "解析Json发生异常:" + e.toString() + "\n返回的Json数据:" + json);
				activity.onDataError();
			}
			return;
		}

		// 点在原创或者辑录上
		if (requestType == 258)
		{
			// Cleared before parsing, so the praising state resets whatever the outcome.
			activity.clearPraising();
			try
			{
				// 解析返回的码
				if (DiscussActivity.parseMarkResponse(json))
				{
					Intent i = new Intent();
					// Only praise type 258 sets result 12; the footprint praise branch 233 does
					// not.
					activity.setResult(12, i);

					activity.onPraiseSuccess();
				}
				else
				{
					ToastController.showToast(activity, StringResources.submitFailed, 4);
				}
			}
			catch (JSONException e)
			{
				new ErrorReporter().reportError("dev-DiscussActivity：点赞时发生异常:" + e.toString() + "\n返回的Json数据:" + json);
				e.printStackTrace();
			}
			activity.hideProgress();
		}
		// 足迹点赞
		else if (requestType == 233)
		{
			try
			{
				// 解析是否点赞
				if (DiscussActivity.isRltOk(json))
				{
					activity.onPraiseSuccess();
				}
				else
				{
					ToastController.showToast(activity, StringResources.submitFailed, 4);
					new ErrorReporter().reportError("dev-DiscussActivity：足迹赞失败，返回的Json数据:" + json);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				new ErrorReporter().reportError("dev-DiscussActivity：给足迹点赞时发生异常:" + e.toString() + "\n返回的Json数据:" + json);
			}
			activity.hideProgress();
		}

		else if (requestType == 108)
		{
			// A successful user-info parse binds the header before refreshAll; a false parse and
			// an exception both end in onDataError.
			try
			{
				// 解析用户返回的数据
				if (activity.parseUserInfo(json))
				{
					// 设置头像
					activity.bindUserHeader();
					// 遍历所有控件，对数据进行绑定
					activity.refreshAll();
				}
				else
				{
					new ErrorReporter().reportError("dev-DiscussActivity：解析用户数据失败，返回的Json数据:" + json);
					activity.onDataError();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				new ErrorReporter().reportError("dev-DiscussActivity：解析用户资料时发生异常:" + e.toString() + "\n返回的Json数据：" + json);
				activity.onDataError();
			}
		}
	}
}
