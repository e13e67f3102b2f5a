/*
 * Handles a tap on the cover-choice grid. It reads the tapped row's position from the cover
 * image's tag, records the matching url and id from JourneyAlterCover's static lists, and moves
 * the selection marker from the last tapped row to this one.
 */
package com.zenvitia.deal;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

final class JourneyCoverItemClickListener implements AdapterView.OnItemClickListener {

	final JourneyAlterCover alterCover;
	
	JourneyCoverItemClickListener(JourneyAlterCover a){
		this.alterCover = a;

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


		ImageView ivCover = (ImageView)view.findViewById(R.id.ivCover);
		ImageView ivSelect = (ImageView)view.findViewById(R.id.ivSelect);
		
		// A row without a tag has no position, so the tap selects nothing and only logs, and only
		// when loading is set.
		if(ivCover.getTag()==null){
			if(alterCover.loading){
				Log.e("dev-journeyAlterCover","更换的背景路径是" + alterCover.selectedCoverUrl);
			}
		}else{
			
			// The tag is cast to an Integer and used as an index into both coverUrls and coverIds.
			int pos = (Integer) ivCover.getTag();
			alterCover.selectedCoverUrl = JourneyAlterCover.coverUrls.get(pos);
			alterCover.selectedCoverId = JourneyAlterCover.coverIds.get(pos);
			
			if(ThreesAndFours.debugLog){
				System.out.println("dev----"+alterCover.selectedCoverUrl+"---"+alterCover.selectedCoverId+"--"+alterCover.coverId+"--"+pos);
			}

			
			// selectedImage is null before the first pick; after that, the previous marker is
			// hidden so only one marker shows.
			if(alterCover.selectedImage!=null){
				alterCover.selectedImage.setVisibility(View.GONE);
			}

			alterCover.coverId = alterCover.selectedCoverId;
			
			// 当前点击的图片
			ivSelect.setVisibility(View.VISIBLE);
			// 上次点击图片
			alterCover.selectedImage = ivSelect;
		}


	}

}
