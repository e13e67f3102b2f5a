/*
 * Dispatches network replies for the user info page by requestType, parses the body and updates
 * the page's lists, cache and views. 258 records a praise and raises the praised item's count by
 * one. 320, 321 and 322 parse a footprint page, and 321 first clears old footprints when
 * footprintNeedsRefresh is set. 108 refreshes user info and its cache, and on the first load goes
 * on to request the footprint page. 100 parses login data and calls logoutAndRestart if that
 * fails. Failures map message.what to a page error callback and then reset the refresh state.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.calridor.bean.ItemInfo;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class UserInfoNetListener implements BaseRequest.ResultListener {
	final UserInfoPage page;

	UserInfoNetListener(UserInfoPage page) {
		this.page = page;
	}

	@Override
	public final void onSuccess(byte[] data, int requestType, Message message) {
		// An empty body is reported as an unstable server, so none of the requestType branches run for it.
		String s_temp = new String(data);
		if (s_temp.equals("")) {
			this.page.onServerUnstable();
		} else {
			if (requestType == 258) {
				try {
					if (UserInfoPage.isMarkSuccess(s_temp)) {
						PlaceRecordUtil.saveRecord(
								this.page.praiseRecordId, UserInfoPage.host);
						// praisePosition indexes recordList directly. The null check covers
						// placeholder entries, such as the null appended in the 320 branch below.
						ItemInfo ptInfo = this.page.recordList
								.get(this.page.praisePosition);
						if (ptInfo != null) {
							// The praise adds one to the value held through getMinPrice and
							// setMinPrice, so 4 becomes 5. notifyDataSetChanged then redraws the
							// list with the new count.
							ptInfo.setMinPrice(1 + ptInfo.getMinPrice());
							this.page.listAdapter.notifyDataSetChanged();
						}
					} else {
						ToastController.showToast(UserInfoPage.host,
								StringResources.submitFailed, 4);
						new ErrorReporter()
						.reportError("ab-UserInfoNew："
								+ "解析赞数据失败，返回的Json数据:" + s_temp);

					}

					UserInfoPage.dismissProgress();
				} catch (JSONException je) {
					je.printStackTrace();
					new ErrorReporter()
							.reportError("ab-UserInfoNew："
									+ "解析赞数据时发生异常:"
									+ je.toString()
									+ "\n返回的Json数据:" + s_temp);
				}
			} else if (requestType == 320) {
				try {
					boolean flag = false;
					if (requestType == 0) {
						if (this.page.recordList == null
								|| (this.page.recordList != null && this.page.recordList.size() <= 2)) {
							flag = true;
						}

					} else {
						if (requestType == 1) {
							if (this.page.journeyList == null
									|| (this.page.journeyList != null && this.page.journeyList
											.size() <= 3)) {
								flag = true;
							}
						} else if (requestType == 2) {
							if (this.page.footprintList == null
									|| (this.page.footprintList != null && this.page.footprintList
											.size() <= 3)) {
								flag = true;
							}
						}
					}

					// Only a successful page parse sets mode 0 and refreshes the list. A
					// JSONException skips both steps but still reaches resetAfterRefresh, which
					// sits outside the try.
					if (this.page.parseFootprintPage(s_temp)) {
						this.page.setFootprintMode(0);


						// Adapter code that reads recordList must accept this trailing null entry,
						// which grows the list from two items to three.
						if (this.page.recordList != null
								&& this.page.recordList.size() == 2) {
							// 恰好两条记录时，在末尾补一个空项
							this.page.recordList.add(null);
						}

						// When hasLoadedMore is true, this branch neither redraws the adapter nor
						// resets the selection.
						if (this.page.hasLoadedMore == false) {
							this.page.listAdapter.notifyDataSetChanged();

							// 当数据刷新了，就重设置一次列表的第一条。
							this.page.resetListSelection();
						}
					}

					if (flag == true) {
						this.page.pauseImageLoader();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				this.page.resetAfterRefresh();
			} else if (requestType == 322) {
				// Unlike 321, this branch does not clear old footprints or show the upload guide,
				// and it resets the refresh only on a successful parse. finishRefreshing and
				// dismissProgress run in every case.
				try {
					if (this.page.parseFootprintPage(s_temp)) {
						this.page.setFootprintMode(0);
						this.page.resetAfterRefresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				this.page.finishRefreshing();
				UserInfoPage.dismissProgress();
			} else if (requestType == 321) {
				// Both lists are marked expanded before parsing. So the upload guide below depends
				// only on localFootprintCount being above zero.
				this.page.localListExpanded = true;
				this.page.remoteListExpanded = true;

				// Clearing runs before the parse, so the new page starts from empty lists. A null
				// footprintList skips the clear, and the backup is skipped with it.
				if (this.page.footprintList != null
						&& this.page.footprintNeedsRefresh == true) {
					// refresh == true then clear footprint list
					this.page.footprintList.clear();
					this.page.footprintBackup.clear();
				}

				try {
					if (this.page.parseFootprintPage(s_temp)) {
						this.page.setFootprintMode(0);
						if (this.page.localFootprintCount > 0
								&& this.page.localListExpanded == true) {
							this.page.showUploadGuide();
						}

						this.page.resetAfterRefresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				this.page.finishRefreshing();
				UserInfoPage.dismissProgress();
			} else if (requestType == 108) {
				try {
					if (StringUtils
							.parseUserInfoLenient((Object) s_temp)) {
						// 这个地方，是为刷新用户信息而设的
						if (ThreesAndFours.debugLog) {
							System.out
							.println("ab-UserInfoNew：--qq:"
									+ AppConfig.userInfo
									.getQqId() + "--sina:"
									+ AppConfig.userInfo
									.getSinaId());
						}

						// The lookup and the write use the same key values, so each refresh either
						// updates that one cache entry or creates it.
						if (this.page.cacheStore
								.hasCache(-1, 2, 21, -1) == true) {
							DebugUtil.logError("更新缓存");
							// 更新缓存
							this.page.cacheStore
							.updateCache(-1, -1, 2, 21, AppConfig.userInfo);
						} else {
							DebugUtil.logError("插入新的缓存");
							// 插入新的缓存
							this.page.cacheStore
							.addCache(-1, 2, 21, AppConfig.userInfo, -1);
						}

						// The views are rebound and the host is redrawn before the isRefreshing
						// and userInfoLoaded steps below run.
						this.page.bindUserInfo();
						this.page.updateFansBadge();
						UserInfoPage.host.requestRedraw();

						// isRefreshing is set by the avatar branch (110) of UserInfoPageHandler.
						// Clearing it here makes onUserInfoUpdated run once per such refresh.
						if (this.page.isRefreshing == true) {
							this.page.onUserInfoUpdated();
							this.page.isRefreshing = false;
						}

						// 只有当 userInfoLoaded == false
						// 时，才会去获取随手记内容，否则只进行用户数据的更新。
						if (!this.page.userInfoLoaded) {
							this.page.requestFootprintPage();
						} else {
							DebugUtil.printWithTag("ab-UserInfoNew："
							, "只是刷新用户数据，不获取随手记内容");
						}

					} else {
						new ErrorReporter()
								.reportError("ab-UserInfoNew："
										+ "获取用户数据时失败，返回的Json数据:"
										+ s_temp);
						// A false parse or a JSONException both report the reply text and hand
						// control to refreshOrPromptLogin.
						this.page.refreshOrPromptLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ErrorReporter()
							.reportError("ab-UserInfoNew："
									+ "获取用户数据时发生异常:"
									+ e.toString()
									+ "\n返回的Json数据:"
									+ s_temp);
					this.page.refreshOrPromptLogin();
				}
			} else if (requestType == 100) {
				try {
					// A false parse or a JSONException both report the reply and end in
					// logoutAndRestart.
					if (StringUtils
							.parseUserInfo((Object) s_temp)) {
						this.page.bindUserInfo();
						UserInfoPage.host.requestRedraw();
					} else {
						new ErrorReporter()
								.reportError("ab-UserInfoNew："
										+ "解析登录数据失败，返回的Json数据:"
										+ s_temp);
						UserInfoPage.logoutAndRestart();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ErrorReporter()
							.reportError("ab-UserInfoNew："
									+ "解析登录数据时发生异常:"
									+ e.toString()
									+ "\n返回的Json数据:"
									+ s_temp);
					UserInfoPage.logoutAndRestart();
				}
			}

		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message message) {
		// A null message, or a what other than -5, -6 or -4, calls none of the error callbacks.
		// resetAfterRefresh runs in every case.
		if (message != null) {
			if (message.what == -5) {
				this.page.onServerUnstable();
			} else if (message.what == -6) {
				this.page.onNoNet();
			} else if (message.what == -4) {
				this.page.onRequestTimeout();
			}
		}

		this.page.resetAfterRefresh();
	}
}
