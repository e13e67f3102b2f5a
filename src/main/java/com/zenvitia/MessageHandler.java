/*
 * Dispatches messages on msg.what and acts on the owning ThreesAndFours activity, reading and
 * changing its fields as well as static state on ThreesAndFours and FootprintState. Upload replies
 * (301, 318, 323) are checked for an empty body and parsed by the activity. On success, 301 and
 * 318 read back the serialized ItemInfo stored under msg.arg1 in FootprintDatabase, and 323 passes
 * the message to onPicUploaded; failures go to recordController.onSendFailure. A 301 success sets
 * pendingShareCount and starts share requests whose replies come back as 251, and each reply
 * lowers the count until the last one picks the notification. Other codes refresh ad views, route
 * notifications or upload a log file, and -6 tries to resend a stored record.
 */
package com.zenvitia;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ItemInfo;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.DraftBoxPage;
import com.zenvitia.request.UploadSysLogRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;

import org.json.JSONException;

final class MessageHandler extends Handler {
	
	/**
	 * Every branch below reads or updates state on this activity.
	 */
	final ThreesAndFours activity;
	
	MessageHandler(ThreesAndFours owner)
	{
		// The no-argument Handler constructor binds to the Looper of the creating thread, so every
		// message is handled on that thread.
		super();
		activity = owner;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		DebugUtil.printWithTag(activity.logTagSrz,"主程序接收到的表示："+msg.what);
		if(msg.what == -4)
		{
			ThreesAndFours.showViewState(activity,0);
		}else if(msg.what == -5)
		{
			ThreesAndFours.handleSessionMessage(activity);
		}
		else if(msg.what == 1)
		{
			// When the token is already valid nothing happens; otherwise login data is loaded, the
			// bottom menu built, then user data loaded, in that order.
			if(!activity.tokenValid)
			{
				ThreesAndFours.loadLoginData(activity);
				activity.initBottomMenu();
				ThreesAndFours.loadUserData(activity);
				
			}
			
		}
		else if(msg.what == 10000)
		{
			// Clears the background resource and shows the flMain frame, turns sliding back on if
			// it was off, and sets isSetUserInfo before any share intent is handled.
			activity.mainLayout.setBackgroundResource(0);
			FrameLayout mFrameLayout = (FrameLayout)activity.findViewById(R.id.flMain);
			mFrameLayout.setVisibility(android.view.View.VISIBLE);
			if(!activity.slidingMenu.isSlidingEnabled() )
				activity.slidingMenu.setSlidingEnabled(true);
			Log.i("kai", "1  isSetUserInfo");
			activity.isSetUserInfo = true;
            activity.handleShareIntent();
		}
		else if(msg.what == 20000)//修改封面
		{
			
			// msg.obj is cast straight to Drawable, so it must be a Drawable or null; a null only
			// logs and leaves the background as it is.
			Drawable dr = (Drawable)msg.obj; 
			if(dr!=null)
			{
				activity.mainLayout.setBackgroundDrawable(dr);
			}
			else DebugUtil.logErrorWithTag(activity.logTagSrz,"动态更改封面的图片为空");
			
		}else if(msg.what == 318)
		{
			// Any exception in this branch, including one from reading the stored object, is
			// caught and printed, after the cursor and database are closed.
			try
			{
				// An empty reply body is treated as a send failure and nothing is read from the
				// database.
				if(msg.obj.toString() == null || msg.obj.toString().length() == 0)
				{
					activity.recordController.onSendFailure(msg);
					return;
				}else
				{
					if(activity.parseUploadResponse(msg.obj))
					{
						
						// The record id is copied out of arg1 before arg1 is overwritten with -1.
						final int recordId = msg.arg1;
									msg.arg1 = -1;
									if(ThreesAndFours.debugLog)
										Log.e(activity.logTagYzl, "获取到的本地记录是："+recordId);
									FootprintDatabase db = new FootprintDatabase(activity);
									db.open();
									// Only the first matching row is used; its column 0 string is
									// opened as an object stream and read back as the ItemInfo.
									Cursor c = db.queryRecord(recordId + "");
									try
									{
									if(c.moveToNext())
									{
										//读取对象信息
										ObjectInputStream ois = FootprintUtils.openObjectStream(c.getString(0));
										ItemInfo record = (ItemInfo) ois.readObject();
										// Passes -1 as the last argument, where the -6 resend path
										// passes 2.
										activity.recordController.addRecord(record,recordId,-1);
									}
									}
									finally
									{
									// Runs even when reading the object throws, so the cursor and
									// database are always closed here.
									c.close();
									db.close();
									}
									
								
					}
					else
					{
						activity.recordController.onSendFailure(msg);
					}
				}
				
				
				}
				catch(Exception e){e.printStackTrace();}
				
			
		}
		else if(msg.what != -6 && msg.what != -5 && msg.what != -4)
		{
			if(msg.what == 301)
			{
				// An empty body reports a failure and returns before the database is opened.
				if(msg.obj.toString() == null || msg.obj.toString().length() == 0)
				{
					activity.recordController.onSendFailure(msg);
					return;
				}else
				{
					DebugUtil.printWithTag(activity.logTagMain, "添加随手记返回的数据是："+msg.obj);
					try
					{
							// parseUploadResponse may throw JSONException, which is caught at the
							// end of this branch and reported with the raw reply; when it returns
							// false, the activity's lastResult chooses between the -211 toast and
							// a generic failure.
							if(activity.parseUploadResponse(msg.obj))
							{
								
								FootprintDatabase db = new FootprintDatabase(activity);
								db.open();
								DebugUtil.logError("msg.arg1的值为" + msg.arg1 + "");
								// The row is looked up by msg.arg1, which this branch leaves
								// unchanged; the draft under the same id is deleted after the
								// cursor closes, whether or not a row matched.
								final Cursor c = db.queryRecord(msg.arg1 + "");
								ItemInfo record = null;
								if(c.moveToNext())
								{
										DebugUtil.logError("查询到的数据不为空");
										c.getString(0);
										//读取对象信息
										ObjectInputStream ois = FootprintUtils.openObjectStream(c.getString(0));
										
										try {
											record = (ItemInfo) ois.readObject();
											// A null object closes the cursor and database and
											// returns at once, before the row is deleted.
											if(record == null)
											{
												c.close();
												db.close();
												return;
											}
											
											// State 2 rebroadcasts the record, state 1 broadcasts
											// the journey only when the journey name is non-empty,
											// and any other state refreshes the user info page
											// when it exists.
											if(record.getState() == 2)
											{
												final int recordId = ThreesAndFours.recordId;
												final Intent intent = new Intent();
												final Bundle bundle = new Bundle();
												bundle.putString("data_recordId", record.getName());
												
												// The old name has already been put into the bundle
												// as data_recordId, so the broadcast carries both
												// the old name and the new one taken from the static
												// recordId.
												record.setName(recordId+"");
												bundle.putSerializable("data_recordBean", record);
												bundle.putString("zenvitia_square_operation_type", "zenvitia_square_record_retrans");
												intent.putExtras(bundle);
												intent.setAction("zenvitia_identifyid_user_space_no_refresh");
												activity.sendBroadcast(intent);
											}
											else
											if(record.getState() == 1)
											{
												DebugUtil.print(ThreesAndFours.logTag+" 记录发送成功，准备发送广播，发送无刷新内容");
												
												final String recordId = ThreesAndFours.colId;
												final String journeyText = activity.recordController.getJourneyName();
												final String journeyPic = activity.recordController.getJourneyId();
												if(journeyText!=null && !journeyText.equals(""))
												{
													final Intent intent_0 = new Intent();
													final Bundle bundle_0 = new Bundle();
													bundle_0.putString("data_journeyId", recordId);
													bundle_0.putString("data_journey_cover_big", journeyText);
													bundle_0.putString("data_journey_cover_sm", journeyPic);
													bundle_0.putString("zenvitia_square_operation_type", "zenvitia_squre_journey_record_add");
													intent_0.putExtras(bundle_0);
													intent_0.setAction("zenvitia_identifyid_user_space_no_refresh");
													activity.sendBroadcast(intent_0);
												}
											}
											else
											{
												if(FootprintState.userInfoPage != null)
												{
													FootprintState.userInfoPage.refreshRecordList();
													FootprintState.userInfoPage.refreshHeader();
												
												}
											}
											
											// pendingShareCount holds how many share replies are still
											// expected: 2 when both flags are "1", 1 when one is,
											// 0 when neither is.
											if(record.getQq().equals("1") && record.getSellPrice().equals("1"))//双微博都需要分享
											{
												DebugUtil.printWithTag(activity.logTagSrz, "两个微博都需要分享");
												activity.pendingShareCount = 2;
												
											}else if(record.getQq().equals("1") || record.getSellPrice().equals("1"))//两微博有一个需要分享
											{
												DebugUtil.printWithTag(activity.logTagMain, "只需要分享一个微博");
												activity.pendingShareCount = 1;
												
											}else
											{
												DebugUtil.printWithTag(activity.logTagSrz, "不需要分享微博");
												activity.pendingShareCount = 0;
												DebugUtil.logError("发送成功");
												// With nothing to share, the send ends here: the
												// record's tag images are deleted and notification 6
												// is shown at once, since no 251 reply is expected.
												activity.recordController.deleteImages(record.getTags());
												activity.recordController.showNotification(6);
											}
											
											// A count of 2 calls only shareToTencent here;
											// otherwise each flag equal to "1" starts its own
											// share. Example: qq "0" and sellPrice "1" give a
											// count of 1 and a single shareToSina call.
											if(activity.pendingShareCount == 2)
											ThreesAndFours.shareToTencent(activity);
											else
											{
												if(record.getQq().equals("1"))
													ThreesAndFours.shareToTencent(activity);
												if(record.getSellPrice().equals("1"))
													ThreesAndFours.shareToSina(activity);
											}
										} catch (OptionalDataException e) {
											// These catches only print, so the cursor is still
											// closed and the draft still deleted below.
											e.printStackTrace();
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
								}
								c.close();
								db.deleteDraft(msg.arg1 + "");
							
								db.close();
							}
							else if(activity.lastResult == -211)
							{
								// A -211 result only shows a toast; onSendFailure is not called
								// and no error is reported.
								ToastController.showToast(activity, StringResources.recordDeleted+",转发失败", 4);
							}
							else
							{
								activity.recordController.onSendFailure(msg);
								ErrorReporter r = new ErrorReporter();
								r.reportError(ThreesAndFours.logTag+"解析添加记录数据失败，返回的Json数据:"+msg.obj.toString());
							}
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						ErrorReporter r = new ErrorReporter();
						r.reportError(ThreesAndFours.logTag+"解析添加记录数据时发生异常:"+e.toString()+"\n返回的Json数据:"+msg.obj.toString());
					}
				}
			}
			else if(msg.what == 247)
			{
				// Each ad branch refreshes its view only when the static reference exists, and
				// only then clears that ad's refreshed flag.
				if(FootprintState.scenicMainView != null)
				{
					FootprintState.scenicMainView.refreshAd();
					activity.scenicAds.setRefreshed(false);
				}else DebugUtil.printWithTag(activity.logTagSrz, "景点为空");
			}else if(msg.what == 249)
			{
				
				if(FootprintState.routeTabsController != null)
				{
					FootprintState.routeTabsController.refreshAd();
					activity.routeAds.setRefreshed(false);
				}else DebugUtil.printWithTag(activity.logTagSrz, "线路为空");
			}else if(msg.what == 246)
			{
				
				if(FootprintState.mainSquareView != null)
				{
					FootprintState.mainSquareView.loadAd();
					activity.squareAds.setRefreshed(false);
				}else DebugUtil.printWithTag(activity.logTagSrz, "广场为空");
			}
			//微博分享
			else if(msg.what == 251)
			{
				
				if(ThreesAndFours.debugLog)
					Log.e(ThreesAndFours.logTag, "分享到腾讯微博返回");
				try
				{
					// parseRltCode may throw JSONException, which is caught below before the count
					// is lowered; otherwise the count drops before the result is checked, so every
					// parsed reply uses up one expected slot, even one that matches no case.
					// Example: count 1 and result 5 give count 0, tencentShared true, and then
					// notification 6 with recordId reset to -1 if sinaShared, else 3.
					final int result = activity.parseRltCode(msg.obj);
					DebugUtil.logError("result的值为:"+result + "microblogCount:"+activity.pendingShareCount);
					activity.pendingShareCount --;
					if(result > 0)
					{
						// A successful share turns tencentShared on. A -102 or -103 reply turns it off.
						ThreesAndFours.tencentShared = true;
						if(activity.pendingShareCount == 0)
						{
                            // The final notification depends on sinaShared: 6 or 3 on success, 4 or 5
                            // on failure.
                            if(ThreesAndFours.sinaShared)
                            {
                            	DebugUtil.logError("都成功了");
                            	//重置记录
                            	ThreesAndFours.recordId = -1;
                            	activity.recordController.showNotification(6);
                            }
                            else
                            {
                                activity.recordController.showNotification(3);
                            }

						}
					}
					
					else if(result == -101 && activity.pendingShareCount == 0)
					{
						// -101 shows a toast only when it is the last expected reply; earlier ones
						// do nothing.
						ToastController.showToast(activity, "该随手记不存在，无法分享", 4);
					}
					else if(result == -102 || result == -103)
					{
						ThreesAndFours.tencentShared = false;
                        if(activity.pendingShareCount == 0)
                        {
                            if(ThreesAndFours.sinaShared)
                            {
                                activity.recordController.showNotification(4);
                            }
                            else
                            {
                                activity.recordController.showNotification(5);
                            }
                        }
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			else if(msg.what == 234)
			{
	            // sendAdReady runs first, and then all three ad refreshed flags are cleared.
	            activity.sendAdReady();
	            
				//禁用箭头
	            	activity.squareAds.setRefreshed(false);
	            	activity.scenicAds.setRefreshed(false);
	            	activity.routeAds.setRefreshed(false);
				
			}else if(msg.what == 323)
			{
				DebugUtil.logError("AllMark.THREAD_RECORD_PIC_FOR_MULTI返回了 ");
				try
				{
					if(msg.obj.toString() == null || msg.obj.toString().length() == 0)
					{
						DebugUtil.logError("失败2");
						activity.recordController.onSendFailure(msg);
						return;
					}else
					{
						DebugUtil.logError("AllMark.THREAD_RECORD_PIC_FOR_MULTI --- 1");
						// handlePhotoResult decides success; any exception in this branch,
						// including a null msg.obj, is printed and swallowed.
						if(activity.handlePhotoResult(msg))
						{
							activity.recordController.onPicUploaded(msg);
						}
						else
						{
							DebugUtil.logError("失败1");
							activity.recordController.onSendFailure(msg);
						}
							
					
					}
					
					
					}
					catch(Exception e){e.printStackTrace();}
					
			}else if(msg.what == 14571)
			{
				// msg.obj must be an Intent with extras; when type is not checkDarftBox,
				// "disscuss" sends a reply for record_id, which must parse as an integer, and
				// anything else sends the pending records for that id.
				final Intent intent = (Intent)msg.obj;
				final String type = intent.getExtras().getString("type");
				if(type!=null && type.equals("checkDarftBox"))
				{
					//刷新草稿箱页面
					if(FootprintState.draftBoxPage == null)
					{
						FootprintState.draftBoxPage = new DraftBoxPage(activity);
					}else
					{
						FootprintState.draftBoxPage.refresh();
					}
					activity.requestRedraw();
				}else
				{
					String recordId = intent.getExtras().getString("record_id");
					String type_blog = intent.getExtras().getString("type");
					if(type_blog!=null && type_blog.equals("disscuss"))
						activity.discussPoster.submitReply(Integer.valueOf(recordId), 1);
					else 
					{
						//传送记录
						activity.recordController.sendPendingRecords(recordId);
					}

				}
				
				
			}else if(msg.what == 14572)
			{
				// arg1 picks the action: 2 and 1 both show notifications and then refresh the
				// message center or the user info count, 4 asks for a refresh, and -10 is handled
				// below; other values do nothing.
				final int type = msg.arg1;
				DebugUtil.printWithTag(activity.logTagMain, "NOTIFY_NEW_MSG == "+type);
				if(type == 2)
				{
					activity.showNotifications(true);
					if(FootprintState.messageCenterView!=null)
						FootprintState.messageCenterView.requestMessages();
				}
				else if(type == 1)
				{
					activity.showNotifications(true);
					if(FootprintState.userInfoPage!=null)
						FootprintState.userInfoPage.updateMessageCount();
				}
				else if(type == 4)
				{
					activity.notifyRefresh();
				}
				else
				{
					// For -10 the guest check comes first; a non-guest triggers a relogin and an
					// error report only when its passcode is longer than one character, and
					// needRefresh is cleared before the relogin.
					if(AppConfig.userInfo!=null && AppConfig.userInfo.isGuest() && type == -10)
					{
						//拉取数据
						ThreesAndFours.refreshSiteData(activity);
					}
					else if(type == -10 && AppConfig.userInfo!=null && AppConfig.userInfo.getPasscode()!=null && AppConfig.userInfo.getPasscode().length()>1)
					{
						activity.needRefresh = false;
						activity.requestRelogin();
						//发送错误日志
						new ErrorReporter().reportError("获取站内数据失败，返回的Json数据:"+msg.obj.toString());
					}
				}
					
				
			}else if(msg.what == 14573)
			{
				activity.updateLeftMenu();
			}else if(msg.what == 147576)
			{
				ThreesAndFours.resetTokenState();
			}
			else if(msg.what == 14574)
			{
				DebugUtil.printWithTag(activity.logTagMain, "更新新粉丝和站内消息数");
				if(FootprintState.userInfoPage!=null)
					FootprintState.userInfoPage.updateMessageCount();
			}else if(msg.what == 275)
			{
				
				// arg1 1 shows the toast naming the stored archive, 0 uploads the file whose path
				// is in msg.obj, and any other value shows the failure toast.
				if(msg.arg1 == 1)
				{
					Toast.makeText(activity.getApplicationContext(), "日志收集成功，存放到  存储卡/错误报告.tag.gz", Toast.LENGTH_LONG).show();
				}else if(msg.arg1 == 0)
				{//上传日志
					
					final String filePath = (String)msg.obj;
					 final RequestParams fileMaps = new RequestParams();
					// Without a userInfo, the upload uses uid "0".
					if(AppConfig.userInfo!=null)
						fileMaps.put("uid",AppConfig.userInfo.getUserIdOrDefault());
					else
						fileMaps.put("uid","0");
						
					// If the file is missing, the exception is printed and the request is still
					// sent without a file part.
					try {
						fileMaps.put("file", new File(filePath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					final UploadSysLogRequest asyncRequest = new UploadSysLogRequest(fileMaps, ApiUrls.uploadLogUrl);
					// The upload result is delivered to the activity's requestCallback.
					asyncRequest.listener = activity.requestCallback;
					asyncRequest.execute();
					
				}else
				{

					Toast.makeText(activity.getApplicationContext(), "收集系统日志失败，请联系我们解决问题", Toast.LENGTH_LONG).show();
				}
			}
			else if(msg.what == 248)
			{
				if(ThreesAndFours.debugLog)
					Log.e(activity.logTagYzl, "显示广告");
				// Each of the three ad views is handled on its own, so a missing one does not stop
				// the others from refreshing.
				if(FootprintState.mainSquareView != null)
				{
					if(ThreesAndFours.debugLog)
						Log.e(activity.logTagYzl, "广场不为空");
					FootprintState.mainSquareView.loadAd();
					activity.squareAds.setRefreshed(false);
				}else if(ThreesAndFours.debugLog)
					Log.e(activity.logTagYzl, "广场为空");
				if(FootprintState.scenicMainView != null)
				{
					if(ThreesAndFours.debugLog)
						Log.e(activity.logTagYzl, "景点不为空");
					FootprintState.scenicMainView.refreshAd();
					activity.scenicAds.setRefreshed(false);
				}else if(ThreesAndFours.debugLog)
					Log.e(activity.logTagYzl, "景点为空");
				if(FootprintState.routeTabsController != null)
				{
					if(ThreesAndFours.debugLog)
						Log.e(activity.logTagYzl, "线路不为空");
					FootprintState.routeTabsController.refreshAd();
					activity.routeAds.setRefreshed(false);
				}else if(ThreesAndFours.debugLog)
					Log.e(activity.logTagYzl, "线路为空");
			}
		}
		else
		{
			//重发失败的记录
			final ItemInfo currRec = activity.recordController.loadRecord(String.valueOf(msg.arg1));
			// A resend runs only for a stored record in state 0 or 3 whose arg2 is neither -1 nor
			// 2, and only while photoId is non-empty; state 3 also needs recent items and options
			// of equal size. Example: state 3 with 2 descriptions and 3 paths falls through to
			// onSendFailure.
			if(msg.what == -6 &&  currRec != null && (currRec.getState() == 3 || currRec.getState() == 0))
			{
				if(currRec.getState() == 0 && msg.arg2 != -1 && msg.arg2 != 2)
				{
					DebugUtil.logError("进入单图随手记失败重发");
					if(ThreesAndFours.photoId != null  && !"".equals(ThreesAndFours.photoId))
					{
						// The return skips the failure report below; the last argument here is 2.
						activity.recordController.addRecord(currRec,msg.arg1,2);
						return;
					}
				}
				else if(currRec.getState() == 3 && msg.arg2 != -1 && msg.arg2 != 2)
				{
					DebugUtil.logError("进入多图随手记失败重发");
					final ArrayList<String> descs = currRec.getRecentItems();
					final ArrayList<String> paths = currRec.getOptions();
					
					if((ThreesAndFours.photoId != null  && !"".equals(ThreesAndFours.photoId) ) && descs != null && paths != null && descs.size() == paths.size())
					{
						activity.recordController.addRecord(currRec, msg.arg1, 2);
						return;
					}
				}
				
			}
			
			// A failure is reported only when the record exists; a missing record is only logged.
			if(currRec != null)
			activity.recordController.onSendFailure(msg);
			else DebugUtil.printWithTag(activity.logTagMain, "尝试重发的时候获取到的recordBean为空");
		}
	}
}
