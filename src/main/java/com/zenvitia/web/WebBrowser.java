/*
 * Opens an app screen from a link of the form type=id: the text before the first "=" picks the
 * target and the text after it is passed on as the id. Each recognised type builds an intent by
 * action name with its extras and starts it for a result on the given context, which is cast to an
 * Activity. The request code is 64 for travel and 84 for every other type. An unrecognised type
 * starts nothing, and a link with no id falls back to ThreesAndFours. A user link to the signed-in
 * user's own page reuses the shared UserInfoPage held in FootprintState.
 */
package com.zenvitia.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.web.WebBrowserBase;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.deal.UserInfoPage;

public class WebBrowser extends WebBrowserBase {
	private final String logTag;

	public WebBrowser(){
		super();
		logTag = "srz-WebBrowser:";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.printWithTag(logTag, "onCreate");
	}
	// Opens the screen matching a "type=id" link; falls back to the main screen.
	public static void handleUrl(Context context, final String urlStr){
		String[] res = urlStr.split("=");
		// split drops trailing empty strings, so "note=" and "note" both give one element and land
		// here; "a=b=c" gives three elements, and only the first two are used.
		if(res.length<2){
			Intent intent = new Intent(context, ThreesAndFours.class);
			((Activity) context).startActivity(intent);
			return;
		}
		String type;
		String id;
		type = res[0];
		id = res[1];
		DebugUtil.logError("type " + type + " id " + id);
		if (type.equals("note")) {
			Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			// Note and record links both send type "4"; only note links add showList 1.
			bundle.putString("type", "4");
			bundle.putInt("showList", 1);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 84);
		} else if (type.equals("record")) {
			Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("type", "4");
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 84);
		} else if (type.equals("route")) {
			Intent intent = new Intent("com.zenvitia.deal.RouteDetailActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 84);
		} else if (type.equals("scene")) {
			// Here the id carries "scenic id;English name", so "scene=12;abc" gives id "12" and
			// en_name "abc".
			String[] idStrArr = id.split(";");
			String scenicId = idStrArr[0];
			String scenic_en_name = idStrArr[1];
			Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
			Bundle bundle = new Bundle();
			bundle.putString("en_name", scenic_en_name);
			bundle.putString("id", scenicId);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 84);
		} else if (type.equals("travel")) {
			Intent intent = new Intent(
					"com.zenvitia.deal.FootprintLineDetailActivity");
			Bundle bundle = new Bundle();
			bundle.putString("lineIdStr", id);
			bundle.putInt("type", 3);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 64);
		} else if (type.equals("collect")){
			Intent intent = new Intent("com.zenvitia.deal.RecordActivity");
			intent.putExtra("type", 2);
			// "u" is only added when userInfo exists.
			if(AppConfig.userInfo!= null)
				intent.putExtra("u", AppConfig.userInfo.getUserIdOrDefault());
			intent.putExtra("journey_id",id);
			((Activity) context).startActivityForResult(intent, 84);
		}else if(type.equals("user")){
			if(AppConfig.userInfo!= null){
				if(AppConfig.userInfo.getUserIdOrDefault().equals(id)){
					// The page is created on the first visit; later visits reattach it and refresh
					// its top menu and fans badge instead of building a new one.
					if(FootprintState.userInfoPage == null){
						FootprintState.userInfoPage = new UserInfoPage(context, true);
					}else{
						FootprintState.userInfoPage.attachRootView();
						FootprintState.userInfoPage.initTopMenu();
						FootprintState.userInfoPage.updateFansBadge();
					}
				}else{
					Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
					Bundle bundle = new Bundle();
					bundle.putString("u", id);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 84);
				}
			}else{
				Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
				Bundle bundle = new Bundle();
				bundle.putString("u", id);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 84);
			}
		}
	}
}
