/*
 * Sends a note draft stored in FootprintDatabase. It reads the draft's serialized ItemInfo, picks
 * an upload path (chained multi-picture upload, compress then upload, single picture, repost, or
 * text only), and submits worker threads to AppConfig.threadController. Results return through
 * onPicUploaded and onSendFailure. The static ThreesAndFours.photoId carries the cover photo id
 * from picture upload into addRecord, and it is cleared after each submit. Notifications and a
 * drafts broadcast report the outcome, and failed drafts are marked state "2" in the database.
 */
package com.zenvitia.discuss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calridor.bean.ItemInfo;
import com.calridor.bean.ThreadHolder;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.connection.NetThreadBasis;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.thread.AddRecordPicMultiThread;
import com.zenvitia.thread.AddRecordThread;
import com.zenvitia.thread.FootprintPicUploadThread;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.BlankActivity;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.deal.SettingShareActivity;
import com.zenvitia.db.FootprintDatabase;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 发送随手记时 各类对象之间的协调者
 */
public final class RecordController{//随手记 发送中心
	
 	/**
 	 * Used for database access, notifications and broadcasts. finishSending and onPicUploaded also
 	 * compare its exact runtime class with ThreesAndFours, so a subclass instance does not match.
 	 */
 	private Context context; 
 	private ExecutorService executor = null;
 	/**
 	 * Passed to every upload and add thread this class creates, so their results go to whoever set
 	 * this handler.
 	 */
 	private Handler handler;
 	/**
 	 * Sent as "pid" by addRecord when no photo id is pending. It stays "0" unless setParentId is
 	 * called.
 	 */
 	private String parentId = "0";
 	private String logTag = "dev-RecordController";
 	public int sendState = 0;
 	public int pendingState = 0;
	/**
	 * Written by sendPendingRecords just before a CompressTask starts. It is read only by that
	 * task's failure branch, because a null result carries no id. It holds the id of the most
	 * recently started compression.
	 */
	private int draftId;//当前需要上传的Id
 	 
 	private String journeyId; //行程Id
 	private String journeyName; //行程名称
 	
	public RecordController() {
	}

	public RecordController(Context context) {
		this.context = context;
	}
	
	//随手记时才有parentId
	public final void setParentId(String parentId){
		this.parentId = parentId;
	}
	public final void setContext(Context context) {
		this.context = context;
	}
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	public final String getJourneyId() {
		return journeyId;
	}
	public final void setJourneyId(String journeyId) {

		this.journeyId = journeyId;
	}
	public final String getJourneyName() {
		return journeyName;
	}
	public final void setJourneyName(String journeyName) {
		this.journeyName = journeyName;
	}
	
	
	/**
	 * All five notifications are built once per controller, with the construction time as their
	 * timestamp, and are reused by every showNotification call.
	 */
	Notification successNotification = new Notification(R.drawable.record_notify_sended, StringResources.sendSuccess, System.currentTimeMillis());
	Notification failNotification = new Notification(R.drawable.threesandfours, StringResources.sendFailedMovedToDrafts, System.currentTimeMillis());
	Notification retryNotification = new Notification(R.drawable.threesandfours, StringResources.weiboShareFailed, System.currentTimeMillis());
	Notification pendingNotification = new Notification(R.drawable.threesandfours, StringResources.noteSentShareFailed, System.currentTimeMillis());
	Notification sendingNotification = new Notification(R.drawable.record_notify_sending, "发送中", System.currentTimeMillis());
	
	/**
	 * Type codes are as follows. 1 shows the sending notice, and 2 shows the moved-to-drafts
	 * notice. 3, 4 and 5 clear the sharing binding of platform 1, platform 2 or both, then toast
	 * and show the retry notice. 6 posts success and broadcasts "1", and 7 shows the pending-share
	 * notice. Any other value does nothing.
	 */
	public final void showNotification(int type){
		DebugUtil.printWithTag(logTag, "调用notification");
		switch(type){
			case 1:
				DebugUtil.logError("开始发送中");
				StringUtils.showSendingNotification(context, sendingNotification);
				break;
			case 2:
				// 123484 is the id that case 6 posts the success notice under and finishSending
				// cancels, so any earlier notice under that id is removed before the draft notice
				// appears.
				StringUtils.cancelNotification(context, 123484, "notification");
				StringUtils.showDraftNotification(context, BlankActivity.class, failNotification);
				break;
			case 3:
				deleteWeiboInfo(1);
				 ToastController.showToast(context, StringResources.noteSentWeiboExpired, 4);
				StringUtils.cancelNotification(context, 123791, "notification");
				StringUtils.showTypeOneNotification(context, SettingShareActivity.class, retryNotification);
				break;
			case 4:
				deleteWeiboInfo(2);
				ToastController.showToast(context, StringResources.noteSentTencentExpired, 4);
				StringUtils.cancelNotification(context, 123791, "notification");
				StringUtils.showTypeOneNotification(context, SettingShareActivity.class, retryNotification);
				break;
			case 5:
				deleteWeiboInfo(3);
				ToastController.showToast(context, StringResources.noteSentBothExpired, 4);
				StringUtils.cancelNotification(context, 123791, "notification");
				StringUtils.showTypeOneNotification(context, SettingShareActivity.class, retryNotification);
				break;
			case 6:
				Intent intent = new Intent();
				intent.setAction("com.zenvitia.recriver_drafts");
				intent.putExtra("result", "1");//1为发送成功， 0为发送失败
				// Clears the shared cover id so the next send does not attach this send's picture.
				ThreesAndFours.photoId ="";
				StringUtils.cancelNotification(context, 123484, "notification");
				String currentJourneyId = ThreesAndFours.journeyId;
				String currentJourneyName = ThreesAndFours.journeyName;
				NotificationManager manager = (NotificationManager) context.getSystemService("notification");
				successNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
				successNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				successNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
				successNotification.defaults = Notification.DEFAULT_LIGHTS;
				successNotification.ledARGB = Color.BLUE;
				successNotification.ledOnMS = 5000;
				if (ThreesAndFours.debugLog) {
					Log.e("ui-PublicCommon:", "打印参数" + currentJourneyId + " " + currentJourneyName);
				}
				Intent notifyIntent = new Intent(context, BlankActivity.class);
				notifyIntent.putExtra("type", "-1");
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (BlankActivity.class.equals(BlankActivity.class)) {
					notifyIntent.putExtra("isRecord", "1");
					notifyIntent.putExtra("type", 2);
					notifyIntent.putExtra("view_type", true);
					notifyIntent.putExtra("u", AppConfig.userInfo.getUserIdOrDefault());
					notifyIntent.putExtra("journey_id", currentJourneyId);
					if (ThreesAndFours.debugLog) {
						Log.e("ui-PublicCommon:", AppConfig.userInfo.getNickname() + "的随手记");
					}
					//本人的随手记时显示列表
					if (currentJourneyName.equals(AppConfig.userInfo.getNickname() + "的随手记")) {
						if (ThreesAndFours.debugLog) {
							Log.e("ui-PublicCommon:", AppConfig.userInfo.getNickname() + "的随手记");
						}
						notifyIntent.putExtra("showList", "1");
					}
					notifyIntent.putExtra("journey_name", currentJourneyName);
					// FLAG_UPDATE_CURRENT with the same request code means a later success
					// replaces the extras of an earlier pending tap intent.
					successNotification.setLatestEventInfo(context, "三五成行", "内容发送成功，点击查看相关信息",
							PendingIntent.getActivity(context, 123484, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				} else if (BlankActivity.class.equals(FootPrint.class)) {
					successNotification.setLatestEventInfo(context, "三五成行", "记录您的轨迹",
							PendingIntent.getActivity(context, 0, notifyIntent, 0));
				}
				// The notice is posted before the drafts broadcast, so receivers see the success
				// state already shown.
				manager.notify(123484, successNotification);
				context.sendBroadcast(intent);
				break;
			case 7:
				StringUtils.cancelNotification(context, 123791, "notification");
				StringUtils.showTypeOneNotification(context, SettingShareActivity.class, pendingNotification);
				break;
		}
		
	}
	
	/**
	 * 1 clears platform 1, 2 clears platform 2, and 3 clears both. Other values clear nothing.
	 */
	private void deleteWeiboInfo(int failFlag) {
		switch(failFlag){
		case 1://新浪微博待绑定
			DebugUtil.logError("准备删除新浪微博的信息");
			clearWeiboInfo(1);
			break;
		case 2://腾迅微博待绑定
			DebugUtil.logError("准备删除腾讯微博的信息");
			clearWeiboInfo(2);
			break;
		case 3://两个微博都过期了
			DebugUtil.logError("准备删除两个微博的信息");
			clearWeiboInfo(1);
			clearWeiboInfo(2);
			break;
		}
	}

	/**
	 * Returns without effect when no user is loaded. Otherwise it blanks the platform's code, id
	 * and nickname, then persists the change with saveBright(context, platform, 2) and saveAll.
	 */
	private void clearWeiboInfo(int platform){
		if(AppConfig.userInfo==null) return;
		if(platform == 1){
			AppConfig.userInfo.setSinaCode("");
			AppConfig.userInfo.setSinaId("");
			AppConfig.userInfo.setSinaNickname("");
			AppConfig.userInfo.saveBright(context, 1,2);
			AppConfig.userInfo.saveAll(context);
			DebugUtil.logError("新浪微博信息删除成功");
		}else if(platform == 2){
			AppConfig.userInfo.setQqCode("");
			AppConfig.userInfo.setQqId("");
			AppConfig.userInfo.setTencentName("");
			AppConfig.userInfo.saveBright(context, 2,2);
			AppConfig.userInfo.saveAll(context);
			DebugUtil.logError("腾讯微博信息删除成功");
		}
	}
	/**
	 * 提交随手记内容
	 * @param iteminfo
	 * @param id
	 * @param state
	 */
	public final void addRecord(ItemInfo iteminfo, int id ,int state) {
		DebugUtil.print("addRecord:" +"-------------1");
		// An empty or whitespace-only subtitle is replaced by the share tag text, so "desc" is
		// never blank.
		if ((iteminfo.getSubtitle().toString().trim().length() == 0)) {
			iteminfo.setSubtitle(StringResources.shareImageTag);
		}
		DebugUtil.print("addRecord:" +"-------------2");
		Map<String, String> map = new HashMap<String, String>();
		map.put("q", "add");
		map.put("t", "1");
		map.put("colid", iteminfo.getDescription());
		//上传图片后得到的photoId，如果为空，为纯文字时，此时获取它的父Id. 随手记是转发帖子的时候parentId
		if(ThreesAndFours.photoId != null && !ThreesAndFours.photoId.equals("")){
			map.put("pid", ThreesAndFours.photoId + "");
		}else{
			map.put("pid", parentId);
		}

		DebugUtil.print("addRecord:" +"-------------3");
		putOtherPicIds(map, iteminfo);
		map.put("desc", iteminfo.getSubtitle());
		// "pos" is sent only when brief is neither "" nor "0".
		if(!(iteminfo.getBrief().equals("") || iteminfo.getBrief().equals("0"))){
			map.put("pos", iteminfo.getBrief());
		}
		map.put("sid", iteminfo.getAddressLine());
		map.put("sname", iteminfo.getDistrict());
		map.put("slink", iteminfo.getCity());  
		map.put("iss", "1");//添加地点理由
		// Third-party share flags are added only when the item is checked.
		if (iteminfo.isChecked()) {
			map.put("issina", iteminfo.getSellPrice());
			map.put("isqq", iteminfo.getQq());//添加第三方分享
		} 
		map.put("source", "1");//1表示android
		map.put("footpointid", "0");
		AddRecordThread task = (iteminfo.getState() != 1 && iteminfo.getState() != 2)?
				new AddRecordThread(context, handler, map, id, state, (byte) 0) : new AddRecordThread(context, handler, map, 301, id);
		
		
		DebugUtil.print("addRecord:" +"-------------4");
		AppConfig.threadController.submit(new ThreadHolder(ApiUrls.recordUrl, task));
		// Cleared after submission, so a later text-only send falls back to parentId.
		ThreesAndFours.photoId = "";
	}

	/**
	 * 把多图的photoId拼接到addRecord的参数中
	 * @param map
	 * @param iteminfo
	 */
	private final static void putOtherPicIds(final Map<String, String> map,
			final ItemInfo iteminfo) {
		// Joins every option id except the cover into a comma-wrapped list. For example, ids [a,
		// b, c] with cover index 1 give ",a,c,". With zero or one id, "othpids" is not added at
		// all.
		ArrayList<String> insertIds =  iteminfo.getOptions();
		int coverP = iteminfo.getPendingCount(); //标示第几个是封面
		String param = ",";
		if (insertIds != null && insertIds.size()>1) {
			for (int i = 0; i < insertIds.size(); i++) {
				if (i != coverP) {
					param = param + insertIds.get(i) + ",";
				}
			}
			map.put("othpids", param);
			DebugUtil.logError("insertIds 已加入多图参数 param的值为" + param);
		}else{
			DebugUtil.logError("insertIds 无需加入多图参数");
		}
	}
	
	/**
	 * 图片压缩结束后回调该方法
	 * @param itemInfo
	 * @param draftId
	 * @param currentOptions
	 */
	public final void handleCompressedImages(ItemInfo itemInfo, String draftId, ArrayList<String> currentOptions) {
		// A null list means compression failed, and the draft is marked failed. Otherwise the
		// compressed paths become the tags and the upload chain starts at picture 0 in multi mode,
		// even for a single picture.
		if(currentOptions != null){
			itemInfo.setTags(currentOptions);
			//上传图片
			updateRecordContent(Integer.parseInt(draftId), itemInfo);
			uploadPicture(1, itemInfo.getTags().get(0), draftId ,0);
		}else {
			onSendFailureById(Integer.parseInt(draftId));
		}
	}
	
	/**
	 * 更新草稿库的信息
	 * @param draftId
	 * @param newIteminfo
	 */
	public final void updateRecordContent(int draftId, ItemInfo newIteminfo){
		DebugUtil.logError("updateRecordContent -- 1");
		// Overwrites the whole stored content of the draft with the freshly serialized ItemInfo.
		String contentString = FootprintUtils.serialize(newIteminfo);
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		AppConfig.userInfo.getUserIdOrDefault();
		db.updateContent(draftId, contentString);
		db.close();
	}
	/**
	 * State 0 starts a single-picture upload, and state 1 starts the multi-picture upload of the
	 * picture at index howManyPics. Any other state submits nothing. photoId is cleared first so a
	 * stale cover id cannot leak into this send.
	 */
	private void uploadPicture(int state, String picUrl, String draftId, int howManyPics) {
		NetThreadBasis thread = null;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "travelrecord");
		ThreesAndFours.photoId ="";
		if(state == 0){
			DebugUtil.logError("单图");
			thread = new FootprintPicUploadThread(context, handler, paramsMap, picUrl, "imgfile", Integer.valueOf(draftId));
		}else if(state ==1){
			DebugUtil.logError("上传的图片地址是："+picUrl);
			String msg = "多图，要上传的图片地址为:" + picUrl;
			DebugUtil.logError("多图");
			thread =  new AddRecordPicMultiThread(context, handler, paramsMap, picUrl, "imgfile", Integer.valueOf(draftId), howManyPics);
		}
		
		if(thread != null){
			DebugUtil.logError("启动了发送随手记 图片 线程");
			AppConfig.threadController.submit(new ThreadHolder(ApiUrls.recordUrl, thread));
		}
	}
	
	/**
	 * This runs on every failure: it swaps the sending notification for the draft notice, marks
	 * the drafts as having content and refreshes the draft box page.
	 */
	private void finishSending(){
		StringUtils.cancelNotification(context, 123484, "notification");
		StringUtils.showDraftNotification(context, BlankActivity.class, failNotification);
		if (AppConfig.userInfo!= null) {
			UserInfoBean.saveDraftHasContent(context, true);
		}
		
		//清空一下记录器的内容
		if(FootprintState.draftBoxPage != null){
			FootprintState.draftBoxPage.refresh();
		}
		if(context.getClass() == ThreesAndFours.class){
			((ThreesAndFours)context).requestRedraw();
		}
	}
	
	/**
	 * msg.arg1 is the draft id. The draft is marked failed ("2"), the draft notice is shown, and
	 * result "0" is broadcast afterwards.
	 */
	public final void onSendFailure(Message msg){
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		db.updateState(msg.arg1, "2");
		db.close();
		Intent intent = new Intent();
		intent.setAction("com.zenvitia.recriver_drafts");
		intent.putExtra("result", "0");//1为发送成功， 0为发送失败
		finishSending();
		context.sendBroadcast(intent);
	}
	
	/**
	 * 通过id将草稿修改为发送失败。
	 * @param draftId
	 */
	private void onSendFailureById(int draftId) {
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		db.updateState(draftId, "2");
		db.close();
		Intent intent = new Intent();
		intent.setAction("com.zenvitia.recriver_drafts");
		intent.putExtra("result", "0");//1为发送成功， 0为发送失败
		finishSending();
		context.sendBroadcast(intent);
	}
	/**
	 * Returns the ItemInfo deserialized from the first matching row. It returns null when no row
	 * matches or reading fails, so callers must check for null, as onPicUploaded does.
	 */
	public final ItemInfo loadRecord(String draftId){
		ItemInfo iteminfo = null;
	
		FootprintDatabase dataBaseHelper = new FootprintDatabase(context);
		dataBaseHelper.open();
		Cursor myCursor = dataBaseHelper.queryDraft(draftId);
				if(myCursor.moveToNext()){
			ObjectInputStream input = FootprintUtils.openObjectStream(myCursor.getString(0));
			try {
				iteminfo = (ItemInfo) input.readObject();
			} catch (OptionalDataException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		myCursor.close();
		dataBaseHelper.close();
		return iteminfo;
	}	

	
	
	//多图时
	public final void onPicUploaded(Message msg){
		int id = msg.arg1;
		int howManyPic = msg.arg2;
		DebugUtil.logError("AllMark.THREAD_RECORD_PIC_FOR_MULTI --- 2");
		ItemInfo iteminfo = loadRecord(String.valueOf(id));
		if (iteminfo == null) {
			onSendFailureById(id);
			return;
		}
		//有几张图片，howManyPic是从0开始的，比如两张图片，从0-1
		if (iteminfo.getTags().size() - 1 != howManyPic) {
			DebugUtil.logError("AllMark.THREAD_RECORD_PIC_FOR_MULTI --- 3 一共"+iteminfo.getTags().size() + "张，现在传到第"+(howManyPic+1)+"张");
			howManyPic++;//+1表示处理下一张图片
			//上传下一张图片
			uploadPicture(1, iteminfo.getTags().get(howManyPic), String.valueOf(id), howManyPic);
		}else{
			DebugUtil.logError("AllMark.THREAD_RECORD_PIC_FOR_MULTI --- 4 图片上传完成");
			for(int i=0; i<iteminfo.getOptions().size(); i++){
				DebugUtil.logError("第"+(i+1)+"张的id是"+iteminfo.getOptions().get(i));
			}
			DebugUtil.logError("封面是第" + (iteminfo.getPendingCount()+1) + "张");
			int coverPid = iteminfo.getPendingCount(); //封面的索引值
				// The final addRecord runs only when the context is exactly ThreesAndFours.
				// Otherwise the chain stops after the last picture.
				if(context.getClass() == ThreesAndFours.class){
				DebugUtil.logError("-------1");
				// The cover id is taken from options at the pendingCount index and handed to
				// addRecord as "pid".
				ThreesAndFours.photoId = iteminfo.getOptions().get(coverPid);
				DebugUtil.logError("-------2");
				addRecord(iteminfo, id, 1);
			}
		}
	}
	
	
	/**
	 * 传入草稿Id，发送草稿。
	 * @param draftId
	 */
	public final void sendPendingRecords(String draftId) {
		ObjectInputStream input = null;
		boolean readFailed = false;
		FootprintDatabase dataBaseHelper = new FootprintDatabase(context);
		dataBaseHelper.open();
		Cursor myCursor = dataBaseHelper.queryDraft(draftId);
		while(myCursor.moveToNext()){
			dataBaseHelper.updateState(Integer.valueOf(draftId), "1");
			input = FootprintUtils.openObjectStream(myCursor.getString(0));
			try {
//				发送中，先进行校验
				showNotification(1);
				// On no network, the cursor and database are closed before marking the draft
				// failed, and the method returns.
				if (!NetThreadBasis.checkNet(context)) {
					if (ThreesAndFours.debugLog)
						Log.e(logTag, "没有连接网络连接");
					ToastController.showErrorTip(context, -6);
					myCursor.close();
					dataBaseHelper.close();
					onSendFailureById(Integer.parseInt(draftId));
					return;
				}
				ItemInfo iteminfo = (ItemInfo) input.readObject(); 

				String code="-1";
				// For example, 3 recent items with 3 tags gives "1", and 3 recent items with no
				// tags gives "2".
				if (iteminfo.getTags()!=null && iteminfo.getTags().size()!=0 && iteminfo.getTags().size()==iteminfo.getRecentItems().size()) {
					code="1";
				}else if(iteminfo.getRecentItems()!=null && iteminfo.getRecentItems().size()>0){
					code="2";
				}	
				DebugUtil.printWithTag(logTag, "随手记上传标识"+code);
				if(code.equals("1")){
					DebugUtil.logErrorWithTag(logTag, "ThreesAndFours---------------1");
						ArrayList<String> listPhotosCompressIds = iteminfo.getOptions();
						ArrayList<String> listPhotosCompress = iteminfo.getRecentItems();
						//防止数组越界问题
						if(listPhotosCompressIds!=null && listPhotosCompressIds.size() != listPhotosCompress.size()){
							DebugUtil.printWithTag(logTag, "随手记上传标识,情况为1，2");
							int loopCount = 0;
							if(listPhotosCompressIds!=null){
								DebugUtil.printWithTag(logTag, "随手记上传标识,图片id不为0");
								String message = "listPhotoCompressIds的size为:"+listPhotosCompressIds.size();
								DebugUtil.print("listPhotosCompressIds的size为 "+listPhotosCompressIds.size());
								if (listPhotosCompressIds.size() > 0)
									loopCount =listPhotosCompressIds.size()-1;//循环到最后一张图片
							}
							
							if(loopCount < listPhotosCompress.size()){
								DebugUtil.printWithTag(logTag, "随手记上传标识,version 1.7.0 防止数组不越界处理");
									uploadPicture(1, listPhotosCompress.get(loopCount), draftId, loopCount);
									// Skips addRecord. The record is added later by onPicUploaded
									// once the chain finishes.
									continue;
							}else {
								DebugUtil.printWithTag(logTag, "随手记上传标识,version 1.7.0 防止数组越界处理");
							}
						}else{
							DebugUtil.printWithTag(logTag, "随手记上传标识,情况为3");
							// With all pictures uploaded, the cover id is taken from options only
							// when no photo id is already pending.
							if(ThreesAndFours.photoId ==null ||ThreesAndFours.photoId.equals("")){
								int coverPid = iteminfo.getPendingCount(); //封面的索引值
								DebugUtil.printWithTag(logTag,"-------1");
								ThreesAndFours.photoId = iteminfo.getOptions().get(coverPid);
							}
						}
						addRecord(iteminfo, Integer.valueOf(draftId), 1);
				}else if(code.equals("2")){
					DebugUtil.logErrorWithTag(logTag, "ThreesAndFours---------------2");
					//压缩图片
					ArrayList<Object> params = new ArrayList<Object>();
					params.add(iteminfo.getRecentItems());
					params.add(iteminfo);
					params.add(draftId);
					//压缩失败时用于标记草稿
					this.draftId = Integer.parseInt(draftId);
					// The single argument list holds the recent picture paths, the ItemInfo and
					// the draft id string, in that order.
					new CompressTask().execute(new ArrayList[]{params});
				}else{
					DebugUtil.logErrorWithTag(logTag, "ThreesAndFours---------------3");
					//发送单张图片
					String picUrl = iteminfo.getWantedPrice();
					if(picUrl!=null && picUrl.length()!=0){
						DebugUtil.logErrorWithTag(logTag, "ThreesAndFours---------------4");
						uploadPicture(0, picUrl, draftId, 0);
					}else{
						if(iteminfo.getState() == 2){
							DebugUtil.logErrorWithTag(logTag, "ThreesAndFours---------------5");
							if ((iteminfo.getSubtitle().toString().trim().length() == 0)) {
								iteminfo.setSubtitle(StringResources.repostNote);
							}
							// A repost sends "relayid" and "relayids" with colid "0" and no pid.
							// Discussion ids are added only when approvalState is 1.
							Map<String, String> map = new HashMap<String, String>();
							map.put("q", "add");
							map.put("t", "1");
							map.put("colid", "0");
							map.put("desc", iteminfo.getSubtitle());
							map.put("relayid", iteminfo.getContent());
							map.put("relayids", iteminfo.getSummary());
							if (iteminfo.getApprovalState() == 1) {
								map.put("discussid", iteminfo.getKeyword());
								map.put("discussuid", iteminfo.getCover());
							}
							map.put("source", "1");//1表示android
							map.put("footpointid", "0");
							AddRecordThread task = new AddRecordThread(context, handler, map, 301,Integer.parseInt(draftId));
							AppConfig.threadController.submit(new ThreadHolder(ApiUrls.recordUrl, task));
						}else {
							DebugUtil.logErrorWithTag(logTag, "ThreesAndFours---------------6");
							addRecord(iteminfo, Integer.valueOf(draftId), -1);
						}
					}
				}
			} catch (OptionalDataException e1) {
				e1.printStackTrace();
				readFailed = true;
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				readFailed = true;
			} catch (IOException e1) {
				e1.printStackTrace();
				readFailed = true;
			}
		}
		// Guarded so that a close error cannot stop the failure marking below.
		try {
			myCursor.close();
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (readFailed) {
			onSendFailureById(Integer.parseInt(draftId));
		}
	}
	
	/**
	 * doInBackground compresses the paths in slot 0 and swaps the compressed list into that slot,
	 * or returns null when compression fails. onPostExecute then hands the result to
	 * handleCompressedImages.
	 */
	public final class CompressTask extends AsyncTask<Object, Object, Object> {
	
		@Override
		protected final Object doInBackground(Object... params) {
	 
			ArrayList params2 = ((ArrayList[]) params)[0];
			ArrayList<String> currentOptions = PhotoUtils.compressImages((ArrayList<String>)params2.get(0));
			if (currentOptions==null) {
				return null;
			}else {
				params2.remove(0);
				params2.add(0, currentOptions);
			}		
			
			return params2;  
			
			
		}
	
		@Override  
		protected final void onPostExecute(Object result) { 
			DebugUtil.logError("onPostExecute压缩结束");
			ArrayList<Object> currentResult = (ArrayList<Object>)result;  
			
			if (result != null) {
				ArrayList<String> currentOptions = (ArrayList<String>)currentResult.get(0);
				ItemInfo itemInfo = (ItemInfo)currentResult.get(1);
				String draftId = (String) currentResult.get(2);
				handleCompressedImages(itemInfo, draftId, currentOptions);
			}else {
				DebugUtil.logError("异步压缩图片失败");
				// draftId here resolves to the outer controller field, since the local draftId
				// exists only in the success branch.
				onSendFailureById(draftId);
			}
		}
	}


//	删除压缩过的图片
	public static void deleteImages(ArrayList<String> arrayList) {
		if(arrayList != null){
			for(int i=0; i<arrayList.size(); i++){
				String paths = arrayList.get(i);
				if(paths.indexOf(PhotoUtils.appMediaDir )>0){
					DebugUtil.logError("删除了，图片路径是 " + paths); 
				 	PhotoUtils.deleteFile(paths);
				}else{
					DebugUtil.logError("没有删除");
				} 
			}
		}
	}
	
 	
}
