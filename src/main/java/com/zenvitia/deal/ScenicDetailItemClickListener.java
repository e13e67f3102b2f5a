/*
 * Opens the picture viewer from a detail page's picture grid, passing every intro picture url and
 * the clicked position so the viewer starts on that picture.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/* 点击详情图片 */
final class ScenicDetailItemClickListener implements AdapterView.OnItemClickListener {
	
	final ScenicDetailActivity activity;
	
	ScenicDetailItemClickListener(ScenicDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View v, int iPos, long imgPosiiton) {
		Intent picViewerIntent = new Intent("com.zenvitia.deal.PictureViewerActivity");
        Bundle picBundle = new Bundle();
        picBundle.putStringArray("picList", activity.introPicUrls);
        // descs and ids repeat the one scenic description and id for every picture, so they line
        // up index by index with picList. With three pictures and a click on the second, all three
        // arrays have length 3 and index is 1.
        String[] descs = new String[activity.introPicUrls.length];
        String[] ids = new String[activity.introPicUrls.length];
        for (int i = 0; i < activity.introPicUrls.length; i++) {
            descs[i] = activity.scenicInfo.getDescription();
            ids[i] = activity.scenicInfo.getScenicId();
		}
        picBundle.putBoolean("isFromInfo", true);
        picBundle.putStringArray("descs", descs);
        picBundle.putStringArray("ids", ids);
        picBundle.putInt("index", iPos);
        picViewerIntent.putExtras(picBundle);
        // Request code 19 brings the viewer's result back to ScenicDetailActivity's
        // onActivityResult.
        activity.startActivityForResult(picViewerIntent, 19);
	}
}
