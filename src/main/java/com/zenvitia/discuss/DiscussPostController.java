/*
 * Sends one locally saved reply to the server and handles the outcome through a single
 * process-wide instance. submitReply loads the ItemInfo draft by record id, maps its fields to
 * request parameters and starts an AddDiscussRequest whose listener is the DiscussPostCallback
 * built in the constructor. canSend allows one request at a time and lastSendOk controls the
 * sending notification. replyBean, insertId and resultCode carry data from submitReply and
 * parseResponse into onPostSuccess, which deletes the draft and broadcasts the new reply, while
 * onPostFailed marks the draft's status and raises the drafts notification.
 */
package com.zenvitia.discuss;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ItemInfo;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.BlankActivity;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.request.AddDiscussRequest;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论时的操作控制器，为单例。
 * */
public final class DiscussPostController {
	// ##################################变量区　开始######################################
	/**
	 * 提交内容的任务
	 */
	public com.zenvitia.request.AddDiscussRequest postTask;
	
	/**
	 * 接口返回的insertId
	 */
	private int insertId;
	
	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 标记当前能否执行发送任务
	 */
	boolean canSend;
	
	/**
	 * 标记上一次评论任务是否成功执行过
	 **/
	boolean lastSendOk;
	
	/**
	 * 网络异步任务的回调，评论成功后走onSuccess()方法，失败则走onFailure()方法
	 */
	BaseRequest.ResultListener callback;

	
	/**
	 * Draft loaded by the latest submitReply; onPostSuccess reads its name and subtitle for its
	 * broadcast.
	 */
	private ItemInfo replyBean;
	
	/**
	 * The last "result" value stored by parseResponse; 12 makes onPostSuccess report the target as
	 * gone and skip the broadcast.
	 */
	private int resultCode;
	
	/**
	 * 评论失败、内容保存到草稿箱时发出的通知
	 */
	Notification notification;
	
	/**
	 * Builds the failed-to-drafts notification once, and starts with the gate open and lastSendOk
	 * true, so the first send shows the sending notification.
	 */
	private DiscussPostController(Context context) {
		// 确保实例为单例
		notification = new Notification(R.drawable.threesandfours,
				StringResources.sendFailedMovedToDrafts, System.currentTimeMillis());
		
		canSend = true;
		lastSendOk = true;
		callback = new DiscussPostCallback(this);
		this.context = context;
	}
	
	private static DiscussPostController instance = null;
	/**
	 * The first caller's context is kept for the life of the instance and later contexts are
	 * ignored; synchronized stops two threads from each building an instance.
	 */
	public static synchronized DiscussPostController getInstance(Context context){
		if(instance == null){
			instance = new DiscussPostController(context);
		}
		return instance;
	}
	
	// ---------------------------------变量区　结束--------------------------------------

	// ##################################方法区　开始######################################

    /**
	 * 异步的评论方法。无返回值。
	 * @param recordId 本地数据库中bean对象的唯一标识
	 * @param attempt 表示是第几次发送评论
	 * */
	public final void submitReply(int recordId, int attempt) {
		// postId is set even when the draft turns out to be missing and nothing is sent.
		postId = recordId;
		replyBean = loadReply(String.valueOf(recordId));
		if (replyBean == null) {
			DebugUtil.logErrorWithTag(logTag, "评论的Bean为空");
			ToastController.showToast(context, "评论失败，请稍候重试", 3);
		} else {
			// Draft fields map onto request keys: location to authorid, name to dataid, level to
			// type, content to replyid and subtitle to c.
			RequestParams params = new RequestParams();
			params.put("authorid", replyBean.getLocation());
			params.put("source", "ip");
			params.put("dataid", replyBean.getName());
			params.put("type", String.valueOf(replyBean.getLevel()));
			params.put("replyid", replyBean.getContent());
			params.put("c", replyBean.getSubtitle());
			DebugUtil.printWithTag(logTag, "参数检查 " + "authorid："+replyBean.getLocation()+" dataid："+replyBean.getName() +" type："+replyBean.getLevel()+" replyid："+replyBean.getContent()+" c："+replyBean.getSubtitle());
			// While a request is in flight canSend is false and the call is only logged, so a
			// second reply is not queued; the callback reopens the gate.
			if (canSend){
				// The sending notification appears only when the previous send succeeded, so
				// retries after a failure do not show it again.
				if(lastSendOk){
					DebugUtil.logError("开始评论发送中");
					Notification notification = new Notification(R.drawable.threesandfours,
							"评论发送中", System.currentTimeMillis());
					StringUtils.showCommentNotification(context, notification);
				}
				canSend = false;
				// arg1 and arg2 travel with the request so the callback knows which record and
				// which attempt to resubmit or mark failed.
				Message msg = new Message();
				msg.arg1 = recordId;
				msg.arg2 = attempt;
				// Any earlier task is cancelled before the new one replaces it.
				if (postTask != null) {
					postTask.cancel();
					postTask = null;
				}
				postTask = new com.zenvitia.request.AddDiscussRequest(context, params, ApiUrls.ADD_DISCUSS, msg);
				postTask.listener = callback;
				postTask.send();
				DebugUtil.printWithTag(logTag, "开始发送评论");
			} else {
				DebugUtil.printWithTag(logTag, "评论线程还在执行中");
			}
		}
	}
    
	/**
	 * 取消通知
	 */
	final void cancelNotification(){
		StringUtils.cancelNotification(context, 123485, "notification");
	}	
	
	/**
	 * 评论成功后调用该方法
	 * */
	public final void onPostSuccess(int recordId) {
		String msg;
		int toastType;
		// Draft deletion and the draft-box refresh run for both outcomes; only the toast and the
		// broadcast depend on resultCode being 12.
		if(resultCode == 12){
			toastType = 3;
			msg = "被评论的内容已不存在";
		} else {
			toastType = 2;
			msg = "评论成功";
		}
		ToastController.showToast(context.getApplicationContext(), msg, toastType);
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		db.deleteDraft(String.valueOf(recordId));
		db.close();
		if (FootprintState.draftBoxPage != null ) {
			FootprintState.draftBoxPage.refresh();
		}
		if(resultCode != 12){    //    被评论的内容不存在时不广播
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// insertId is the server id parsed from the response. Together with the record id and
			// the reply text, it lets listeners show the new reply.
			bundle.putString("data_recordid", replyBean.getName());
			bundle.putString("data_id", String.valueOf(insertId));
			bundle.putString("data_content", replyBean.getSubtitle());
			intent.putExtras(bundle);
			intent.setAction("com.zenvitia.recriver_disscuss");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 评论失败后调用该方法
	 * */
	final void onPostFailed(int recordId) {
		DebugUtil.printWithTag(logTag, "调用operaFail");
		ToastController.showToast(context, "评论失败", 4);

		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		// Status "2" is written to the draft row, and the return value is only logged.
		long temp = db.updateDraftStatus(recordId, "2");
		DebugUtil.logError("temp："+temp);
		db.close();
		Intent intent = new Intent();
		intent.setAction("com.zenvitia.recriver_drafts");
		intent.putExtra("result", "0");
		DebugUtil.printWithTag(logTag, "调用refreshViewForFail");
		StringUtils.cancelNotification(context, 123484, "notification");
		StringUtils.showDraftNotification(context, BlankActivity.class, notification);
		
		// Flags the user as having draft content; this is skipped when AppConfig.userInfo is null.
		if(AppConfig.userInfo != null){
			AppConfig.userInfo.saveDraftHasContent(context, true);
		}
		if(FootprintState.draftBoxPage != null){
			FootprintState.draftBoxPage.refresh();
		}
		
		// 仅当context为ThreesAndFours时重绘
		if (context.getClass() == ThreesAndFours.class) {
			((ThreesAndFours)context).requestRedraw();
		}
		// The drafts broadcast with result "0" goes out last, after the draft row is updated and
		// the draft box refreshed.
		context.sendBroadcast(intent);
	}    
    
	/**
	 * 根据本地数据库唯一标识从本地数据库中取出所保存的评论内容
	 * @param recordId 本地数据库唯一标识
	 * @return Bean 提交评论的bean，取不到时返回null
	 * */
	public final ItemInfo loadReply(String recordId) {
		ItemInfo result = null;
		ObjectInputStream ois = null;
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		Cursor cursor = db.queryDraft(recordId);
		// Only the first matching row is read, and its column 0 holds the serialized ItemInfo. No
		// row, or any read or class error, gives null, which submitReply reports with a failure
		// toast.
		if(cursor.moveToNext()){
			ois = FootprintUtils.openObjectStream(cursor.getString(0));
			try {
				result = (ItemInfo)ois.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
				result = null;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			}
		}
		cursor.close();
		db.close();
		return result;
	}	
	
	/**
	 * 评论完后重置提交内容状态
	 * */
	public final String resetSendState() {
		// Reopens the send gate and removes the sending notification; the returned string is the
		// current time formatted by StringUtils.
		canSend = true;
		cancelNotification();
		return StringUtils.formatDateTime(new Date());
	}    

	/**
	 * 解析网络返回的Json数据
	 * */
	public final boolean parseResponse(Object response) throws JSONException {
		JSONObject json;
		json = new JSONObject(response.toString());
		// A missing or null "result" returns false and leaves resultCode unchanged, and a negative
		// result is stored but also returns false. For example, {"result":0,"insertid":57} stores
		// 57 and returns true, and {"result":12,...} also returns true, after which onPostSuccess
		// reports the target as gone.
		if(!json.isNull("result")){
			resultCode = json.getInt("result");
			if(resultCode >= 0){
				// A non-negative result without insertid throws JSONException, which the callback
				// handles as a failed send.
				insertId = json.getInt("insertid");
				DebugUtil.print("xyz - DiscussPostController： "+"评论成功 评论id是："+insertId);
				return true;
			} 
		}
		return false;
	}
	
	private int postId;
	private final String logTag = "xyz - DiscussPostController：";

	// ---------------------------------方法区　结束--------------------------------------
}
