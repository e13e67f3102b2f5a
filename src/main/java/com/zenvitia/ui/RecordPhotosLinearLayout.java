/*
 * Shows the photos of one record, either as a single large image or as a grid of up to nine
 * thumbnails with GIF marks, and opens a picture viewer when a photo is tapped. The caller sets
 * layoutSize, calls initViews, then calls setRecords or setPhotos, since those touch the views
 * initViews looks up. setRecords flattens the photos of every record in a list into allPhotoPaths,
 * descs and ids, and stores in offset where the current record starts. onClick adds offset to the
 * tapped slot, so the viewer can page across all records. Without setRecords, the viewer gets only
 * the current record's photos.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvitia.R;
import com.zenvitia.deal.DiscussActivity;
import com.calridor.bean.ItemInfo;
import com.calridor.common.DebugUtil;

import java.util.Vector;

public class RecordPhotosLinearLayout extends LinearLayout implements View.OnClickListener
{
	/**
	 * Nine thumbnail views in slot order; slot i shows photoPaths[i] and maps to index i in
	 * onClick.
	 */
	public Vector<ImageView> photoViews;
	/**
	 * GIF overlay views, parallel to photoViews by slot.
	 */
	public Vector<ImageView> gifMarkViews;
	public ImageView recordIcon;
	public ImageView recordGifIcon;
	private String logTag = "kq-RecordPhotosLinearLayout:";

	public Vector<String> photoPaths;
	/**
	 * Photos of every record, flattened in record order by setRecords; while null, buildPicUrls
	 * falls back to photoPaths.
	 */
	private Vector<String> allPhotoPaths;
	public Vector<String> photoNames;
	private Vector<String> allPhotoNames;
	public FrameLayout singlePhotoLayout;
	public RelativeLayout multiPhotoLayout;
	public ItemInfo currentItem;
	private Vector<ItemInfo> records;

	public int photoMode = 1;
	/**
	 * Selects the inflated layout, 1 or 2; it must be set before initViews, which reads it once.
	 */
	public int layoutSize = 1;

	public String[] picUrls;
	private String[] ids;
	/**
	 * Not assigned in this class, so the viewer always receives -1 as "position".
	 */
	private int position = -1;
	/**
	 * Index in allPhotoPaths of the current record's first photo; stays 0 when only setPhotos is
	 * used.
	 */
	private int offset = 0;
	/**
	 * One subtitle per flattened photo, parallel to allPhotoPaths, as ids is with record names.
	 */
	private String[] descs;

	public Context context;
	
	private LinearLayout container;
	
	public RecordPhotosLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RecordPhotosLinearLayout(Context context)
	{
		super(context);
	}
	
	/**
	 * Inflates the photo layout, collects the thumbnail, GIF mark and single-photo views, routes
	 * their clicks here and adds the inflated tree as this view's only child.
	 */
	public final void initViews(Context context)
	{
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(layoutSize == 1)
			container = (LinearLayout) inflater.inflate(R.layout.record_show_photos_84, null,true);
		else if(layoutSize == 2)
			container = (LinearLayout) inflater.inflate(R.layout.record_show_photos_60, null, true);
		
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(params);
		
		if (container == null)
		{
			DebugUtil.logError("container为空");
		}
		multiPhotoLayout = (RelativeLayout) container.findViewById(R.id.flMainContain);

		photoViews = new Vector<ImageView>();
		// The order of these lookups fixes slot numbers, so it must stay in step with the indices
		// in onClick and updatePhotoVisibility.
		photoViews.add((ImageView) container.findViewById(R.id.ivPic));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic1));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic2));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic3));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic4));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic5));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic6));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic7));
		photoViews.add((ImageView) container.findViewById(R.id.ivPic8));

		photoViews.get(0).setOnClickListener(this);
		photoViews.get(1).setOnClickListener(this);
		photoViews.get(2).setOnClickListener(this);
		photoViews.get(3).setOnClickListener(this);
		photoViews.get(4).setOnClickListener(this);
		photoViews.get(5).setOnClickListener(this);
		photoViews.get(6).setOnClickListener(this);
		photoViews.get(7).setOnClickListener(this);
		photoViews.get(8).setOnClickListener(this);

		gifMarkViews = new Vector<ImageView>();
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic01));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic11));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic21));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic31));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic41));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic51));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic61));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic71));
		gifMarkViews.add((ImageView) container.findViewById(R.id.ivPic81));
		singlePhotoLayout = (FrameLayout) container.findViewById(R.id.llSinglePhoto);
		recordIcon = (ImageView) container.findViewById(R.id.ivIconRecord);
		recordGifIcon = (ImageView) container.findViewById(R.id.ivIconRecordGif);
		// The single-photo image is clickable too and opens the viewer at slot 0.
		recordIcon.setOnClickListener(this);
		
		addView(container);
	}

	@Override
	public void onClick(View v)
	{
		// Views not matched below keep slot 0.
		int index = 0;
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.ivPic:
				{
					index = 0;
					break;
				}
			case R.id.ivPic1:
				{
					index = 1;
					break;
				}
			case R.id.ivPic2:
				{
					index = 2;
					break;
				}
			case R.id.ivPic3:
				{
					index = 3;
					break;
				}
			case R.id.ivPic4:
				{
					index = 4;
					break;
				}
			case R.id.ivPic5:
				{
					index = 5;
					break;
				}
			case R.id.ivPic6:
				{
					index = 6;
					break;
				}
			case R.id.ivPic7:
				{
					index = 7;
					break;
				}
			case R.id.ivPic8:
				{
					index = 8;
					break;
				}
			case R.id.ivIconRecord:
				{
					index = 0;
					break;
				}
		}
		
		// Turns the slot into an index in the flattened list: with records of 3, 2 and 4 photos
		// and pos 2, offset is 5, so tapping slot 2 opens photo 7.
		index = index + offset;
		intent = new Intent("com.zenvitia.deal.PictureViewerActivity");
		Bundle bundle = new Bundle();
		// Rebuilt on each tap so the URLs follow the latest setRecords or setPhotos call.
		buildPicUrls();
		bundle.putInt("index", index);
		bundle.putInt("position", position);
		bundle.putStringArray("picList", picUrls);
		// Without setRecords, every photo gets the current item's subtitle, one per URL so the
		// arrays stay the same length.
		if(descs == null)
		{
			String[] descsArr = new String[picUrls.length];
			for(int i=0;i<descsArr.length;i++)
			{
				descsArr[i] = currentItem.getSubtitle();
			}
			bundle.putStringArray("descs",descsArr);
		}else{
			bundle.putStringArray("descs",descs);
		}
		
		if(ids == null)
		{
			String[] idArr = new String[picUrls.length];
			for(int i=0;i<idArr.length;i++)
			{
				idArr[i] = currentItem.getName();
			}
			bundle.putStringArray("ids",idArr);
		}else{
			bundle.putStringArray("ids",ids);
		}
		
		// With records, one bean is stored per record, keyed by record index; otherwise one copy
		// of the current item per photo.
		if(records != null)
		{
			for(int i = 0 ; i < records.size() ; i ++ )
			{
				bundle.putSerializable("recordBean_" + i, records.get(i));
			}
		}else{
			for(int i = 0 ; i < picUrls.length ; i ++ )
			{
				bundle.putSerializable("recordBean_" + i, currentItem);
			}
		}
		
		bundle.putBoolean("isFromInfo", context instanceof DiscussActivity);
		intent.putExtras(bundle);
		// Lets startActivity work when the held context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Builds picUrls from allPhotoPaths if set, else photoPaths, prefixing the image host to any
	 * path that holds neither the host nor the SD-card folder; a relative "/a/b.jpg" gains the
	 * host, while "/mnt/sdcard/x.jpg" is kept as is.
	 */
	private void buildPicUrls()
	{
		if (allPhotoPaths != null)
		{
			picUrls = new String[allPhotoPaths.size()];
			for (int i = 0; i < allPhotoPaths.size(); i++)
			{
				String path = allPhotoPaths.get(i);
				if (path.indexOf("http://uimg.acme.example") == -1 && path.indexOf("/mnt/sdcard/") == -1)
				{
					path = "http://uimg.acme.example" + path;
				}
				picUrls[i] = path;
			}
		} else
		{
			picUrls = new String[photoPaths.size()];
			for (int i = 0; i < photoPaths.size(); i++)
			{
				String path = photoPaths.get(i);
				if (path.indexOf("http://uimg.acme.example") == -1 && path.indexOf("/mnt/sdcard/") == -1)
				{
					path = "http://uimg.acme.example" + path;
				}
				picUrls[i] = path;
			}
		}
	}

	/**
	 * Shows the first min(n, 9) slots with a GIF mark where the path ends in "gif", and hides the
	 * rest; with 4 photos, slots 0 to 3 show and 4 to 8 are hidden with their marks.
	 */
	private void updatePhotoVisibility()
	{
		for (int i = 0; i < photoPaths.size() && i < 9; i++)
		{
			String path = photoPaths.get(i);
			if (path.endsWith("gif"))
			{
				gifMarkViews.get(i).setVisibility(View.VISIBLE);
			} else
			{
				gifMarkViews.get(i).setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < photoPaths.size() && i < 9; i++)
		{
			photoViews.get(i).setVisibility(View.VISIBLE);
		}
		for (int i = photoPaths.size(); i < photoViews.size() && i < 9; i++)
		{
			photoViews.get(i).setVisibility(View.GONE);
			gifMarkViews.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * pos must index resultVector; that record becomes the current one and is shown by setPhotos.
	 */
	public final void setRecords(Vector<ItemInfo> resultVector, int pos)
	{
		// The flattened lists are built again on every call, as a recycled row gets another pos and
		// the list's records change in place on refresh and load-more.
		{
			records = resultVector;
			allPhotoPaths = new Vector<String>();
			allPhotoNames = new Vector<String>();
			Vector<String> descs = new Vector<String>();
			Vector<String> ids = new Vector<String>();
			for(int i = 0; i < resultVector.size(); i++)
			{
				ItemInfo record = resultVector.get(i);
				if(pos == i)
				{
					// Set before this record's photos are appended, so it counts the photos of the
					// records before pos.
					offset = allPhotoPaths.size();
				}
				int size = record.getPhotos().size();
				// One subtitle and one name per photo keeps descs and ids aligned with
				// allPhotoPaths.
				for(int j = 0;j < size; j++)
				{
					descs.add(record.getSubtitle());
					ids.add(record.getName());
				}
				allPhotoPaths.addAll(record.getPhotos());
				allPhotoNames.addAll(record.getAttachments());
			}
			this.descs = new String[descs.size()];
			this.ids = new String[descs.size()];
			for(int i = 0;i < this.descs.length; i++)
			{
				this.descs[i] = descs.get(i);
				this.ids[i] = ids.get(i);
			}
		}
		
		ItemInfo result = resultVector.get(pos); // 只处理照片
		currentItem = result;
		setPhotos(result.getPhotos(), result.getAttachments(), result);
	}
	
	/**
	 * Shows photos by count: none hides both layouts, one shows the single image with a GIF icon
	 * when it ends in "gif", more shows the grid; filenames needs at least as many entries as
	 * photos for the logging loop.
	 */
	public final void setPhotos(Vector<String> photos, Vector<String> filenames, ItemInfo result)
	{
		photoPaths = photos;
		photoNames = filenames;
		currentItem = result;
		for (int i = 0; i < photos.size(); i++)
		{
			DebugUtil.print("checkIsMulti" + photos.get(i) + " " + filenames.get(i));
		}
		DebugUtil.logError("----------3 checkIsMulti");
		if (photos.size() == 0)
		{
			multiPhotoLayout.setVisibility(View.GONE);
			singlePhotoLayout.setVisibility(View.GONE);
			return;
		} else if (photos.size() == 1)
		{
			DebugUtil.logError("----------3 - 1 checkIsMulti");
			multiPhotoLayout.setVisibility(View.GONE);
			singlePhotoLayout.setVisibility(View.VISIBLE);
			if (photos.get(0).endsWith("gif"))
			{
				recordGifIcon.setVisibility(View.VISIBLE);
			} else
			{
				recordGifIcon.setVisibility(View.GONE);
			}
			return;
		}
		
		// Reached only for two or more photos, since the other counts returned above.
		if(photos.size() > 1)
		{
			DebugUtil.logError("----------3 - 2" + "checkIsMulti");
			singlePhotoLayout.setVisibility(View.GONE);
			multiPhotoLayout.setVisibility(View.VISIBLE);
			updatePhotoVisibility();
			return;
		}
		
	}
}
