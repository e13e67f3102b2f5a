/*
 * Handles results posted to the user info page. -6, -4 and -5 go to the page's no-network, timeout
 * and server-unstable callbacks. 109 checks a gender change reply. 110 checks an avatar change,
 * and on success sets isRefreshing, which the 108 branch of UserInfoNetListener checks and clears,
 * and starts a page refresh. 300 handles a delete reply: it picks a toast by deleteType,
 * broadcasts journey deletions, and removes a deleted footprint whose id matches message.arg1.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvitia.bean.SquareBean;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

	final class UserInfoPageHandler extends Handler {
		final UserInfoPage page;

		UserInfoPageHandler(UserInfoPage page) {
			this.page = page;
		}

		@Override
		public final void handleMessage(Message message) {
			// -6 sits outside the else-if chain, so after onNoNet the chain matches nothing else
			// for it.
			if (message.what == -6) {
				this.page.onNoNet();
			}

			if (message.what == -4) {
				this.page.onRequestTimeout();
			} else if (message.what == -5) {
				this.page.onServerUnstable();
			} else if (message.what == 109) {
				try {
					if (UserInfoPage.isRltSuccess(message.obj)) {
						this.page.setLevelSelected();
					} else {
						new ErrorReporter()
								.reportError("ab-UserInfoNew："
										+ "解析修改性别数据失败，返回的Json数据:"
										+ message.obj
												.toString());
						UserInfoPage.showGenderChangeFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ErrorReporter()
							.reportError("ab-UserInfoNew："
									+ "解析修改性别数据时发生异常:"
									+ e.toString()
									+ "\n返回的Json数据:"
									+ message.obj
											.toString());
					UserInfoPage.showGenderChangeFailed();
				}

				// dismissProgress runs after success, a false result and the JSONException path
				// alike.
				UserInfoPage.dismissProgress();
			} else if (message.what == 110) {
				try {
					// isRefreshing is cleared first, so a false status or a JSONException leaves
					// it false. It becomes true only on a good status, before setFootprintMode and
					// onRefresh run.
					this.page.isRefreshing = false;

					if (UserInfoPage.isStatusOk(message.obj)) {
						this.page.isRefreshing = true;
						this.page.setFootprintMode(1);
						this.page.onRefresh();

					} else {
						new ErrorReporter()
								.reportError("ab-UserInfoNew："
										+ "解析修改头像数据失败，返回的Json数据:"
										+ message.obj
												.toString());
						UserInfoPage.showLoginHintToast();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ErrorReporter()
							.reportError("ab-UserInfoNew："
									+ "解析修改头像数据时发生异常:"
									+ e.toString()
									+ "\n返回的Json数据:"
									+ message.obj
											.toString());
					UserInfoPage.showLoginHintToast();
				}
			} else if (message.what == 300) {
				try {

					if (this.page.isDeleteSuccess(message.obj)) {
						// ms stays empty for a deleteType outside 0 to 3, and that empty text
						// still reaches the toast.
						String ms = "";
						if (this.page.deleteType == 1) {
							ms = "随手记清空成功";
						} else if (this.page.deleteType == 0) {
							ms = "旅程删除成功";
						} else if (this.page.deleteType == 2) {
							ms = "我的足迹清空成功";
						} else if (this.page.deleteType == 3) {
							ms = "足迹删除成功";
						}

						// Types 2 and 3 call onRefresh here, then also remove the item from
						// footprintList and call resetAfterRefresh below.
						if (this.page.deleteType == 2
								|| this.page.deleteType == 3) {

							this.page.onRefresh();
						}

						if (this.page.deleteType == 0) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							// The journey id comes from message.arg1 as text, so arg1 57 is sent
							// as "57".
							bundle.putString("data_journeyId", String
									.valueOf(message.arg1));
							bundle.putString("zenvitia_square_operation_type", "zenvitia_square_journey_delete");

							intent.putExtras(bundle);

							intent.setAction("zenvitia_identifyid_user_space_no_refresh");
							UserInfoPage.host.sendBroadcast(intent);

						} else if (this.page.deleteType == 2
								|| this.page.deleteType == 3) {
							int i_pos = -1;
							// The loop does not stop at a match. If several entries share the id,
							// i_pos ends at the last one, and only that entry is removed. Null
							// entries are skipped, and getSquareId must not return null or the
							// equals call throws.
							for (int i = 0; i < this.page.footprintList.size(); i++) {
								SquareBean sb = this.page.footprintList
										.get(i);

								if (sb != null) {
									String str_journeyId = sb
											.getSquareId();
									DebugUtil.printWithTag(
											"ab-UserInfoNew：", "delid"  + message.arg1 + "--" + str_journeyId);

									if (str_journeyId
											.equals(String.valueOf(message.arg1))) {
										i_pos = i;
									}
								}

							}
							// i_pos stays -1 when no id matches, and footprintList is left
							// unchanged.
							if (i_pos != -1) {
								this.page.footprintList.remove(i_pos);
							}

							this.page.resetAfterRefresh();
						}

						ToastController.showToast(
								UserInfoPage.host, ms, 2);
						UserInfoPage.dismissProgress();
					} else {

						// A false result shows page.deleteErrorMsg as the toast text.
						ToastController.showToast(
								UserInfoPage.host,
								this.page.deleteErrorMsg, 4);
						UserInfoPage.dismissProgress();
					}
				} catch (JSONException e) {
					new ErrorReporter()
							.reportError("ab-UserInfoNew："
									+ "解析删除旅程数据时发生异常:"
									+ e.toString()
									+ "\n返回的Json数据:"
									+ message.obj
											.toString());
					e.printStackTrace();
				}
			}
		}
	}
