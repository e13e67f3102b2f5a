/*
 * Shows a grid of scenic-spot thumbnails taken from the intent extras "smallPicList" and
 * "picList", and opens a full-size viewer when one is tapped. onCreate builds one NetImage per
 * thumbnail path, but only when both arrays are present, have equal length and are non-empty.
 * PhotoAdapter then serves those NetImages to the GridView, showing a drawable from the shared
 * cacheManager or a placeholder while AsyncImageViewTask loads it. PhotoItemClickListener passes
 * the full-size path array and the tapped position to the viewer activity. The back key and the
 * top-menu left button both finish the activity.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calridor.bean.NetImage;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScenicPhotoActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener
{
	private final String logTag = "xy-ScenicPhotoActivity：";
	public TopMenuView topMenu;
	
	public String[] smallPicPaths;
	public String[] picPaths;
	public int photoCount;
	public Vector<NetImage> photos = null;
	/**
	 * Row height in pixels, set in onCreate from 86dp; every thumbnail view created by
	 * PhotoAdapter uses it as a fixed height.
	 */
	private int thumbnailHeight = 0;
	
	private GridView photoGrid;

	private ExecutorService executor = Executors.newFixedThreadPool(2);
   	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_scenic_photo);
        
        Bundle bundle = getIntent().getExtras();
		// Both keys are required; if either is absent, both arrays stay null and the grid is never
		// given an adapter.
		if(bundle != null&& bundle.containsKey("picList")&& bundle.containsKey("smallPicList"))
		{
			smallPicPaths = bundle.getStringArray("smallPicList");
			picPaths = bundle.getStringArray("picList");
		}
		
        /********************************** 主菜单栏 **********************************/
		topMenu = (TopMenuView)findViewById(R.id.tmvScenicPhotoMenu);
		if(topMenu == null)
		{
			System.out.println(logTag + "5:null");
		}
		topMenu.initView(ScenicPhotoActivity.this);
		topMenu.showModeWithText(21, StringResources.spotPhotos);
		topMenu.setMenuListener(ScenicPhotoActivity.this);//添加监听器
		
		//初始化列表
		//初始化图片路径
		if(smallPicPaths != null && picPaths != null && smallPicPaths.length == picPaths.length)
		{
			photoCount = smallPicPaths.length;
			// Converted by screen density, so at density 2.0 the 86dp height becomes 172 pixels.
			thumbnailHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86.0f
				, getResources().getDisplayMetrics());
			if(ThreesAndFours.debugLog)
			{
				System.out.println(logTag + "图片数量:" + photoCount);
			}
			// With zero paths, photos stays null and no adapter is attached, so the grid shows
			// nothing.
			if(photoCount > 0)
			{
				photos = new Vector<NetImage>();
				//加入NetImage
				for(int i = 0; i < photoCount; i++)
				{
					photos.add(new NetImage(smallPicPaths[i]));
				}
				
				if(ThreesAndFours.debugLog)
				{
					System.out.println(logTag + "初始化GridView");
				}
				
				photoGrid = (GridView)findViewById(R.id.gvPhotoList);
				// The adapter reads the photos field and thumbnailHeight directly, so both must be
				// set before this call.
				photoGrid.setAdapter(new PhotoAdapter());
				photoGrid.setOnItemClickListener(new PhotoItemClickListener());
			}
		}
		
    }

    public final class PhotoAdapter extends BaseAdapter
    {
		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
    	{
        	if(ThreesAndFours.debugLog)
        	{
        		System.out.println(logTag + "position:" + position);
        	}	
    		ImageView view = null;
        	
    		// Only new views get the fixed-height layout params; recycled views keep the ones they
    		// were created with.
    		if(convertView == null)
    		{
    			view = new ImageView(ScenicPhotoActivity.this);
	    		view.setScaleType(ImageView.ScaleType.FIT_CENTER); //缩放比例
	    		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbnailHeight));
    		}
    		else
    		{
    			view = (ImageView)convertView;
    		}
    		
    		NetImage image = photos.get(position);

    		if(image != null)
    		{
    			// AsyncImageViewTask is handed only the view, so this tag is what links the view
    			// to the image whose path is loaded.
    			view.setTag(image);
    			//加载图片
    			Drawable drawable = FootprintState.cacheManager.getCachedDrawable(image.getPath(), 1, false);
        		if(drawable != null)
        		{
            		//有缓存
        			view.setImageDrawable(drawable);
        		}
        		else
        		{
        			//设置默认图像
        			view.setImageResource(R.drawable.loading_ico);
        	        //没有缓存
        			view.getContext();
        			// The placeholder is set first, so a recycled view does not keep showing its
        			// previous picture while this image loads.
        			new AsyncImageViewTask().execute(view);//后台加载
        		}
    		}
    		return view;
    	}
		
		@Override
		public final int getCount() 
    	{
			return photos.size();
    	}
		
		@Override
		public final Object getItem(int position) 
    	{
			return photos.get(position);
    	}
		
		@Override
		public final long getItemId(int position)
    	{
			return position;
    	}
    }
    
    final class PhotoItemClickListener implements AdapterView.OnItemClickListener
    {

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view
			, int position, long id)
		{
			// Opens the viewer by action string; "index" is the tapped grid position, which also
			// indexes picPaths.
			Intent intent = new Intent("com.zenvitia.deal.PictureViewerActivity");
			Bundle bundle = new Bundle();
			bundle.putStringArray("picList", picPaths);
			bundle.putInt("index", position);
			intent.putExtras(bundle);
			
			startActivityForResult(intent, 19);
		}
	}

	/**
	 * Type 21 matches the mode passed to showModeWithText in onCreate; only the left button is
	 * acted on.
	 */
	@Override
	public final void onMenuClick(int type, View v)
	{
		//菜单栏点击事件
		if(type == 21)
		{
			if(v.getId() == R.id.llLeftButton)//返回键
			{
				if(ThreesAndFours.debugLog)
				{
					System.out.println(logTag + "点击返回。");
				}
				finish();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//点击返回
		boolean result = false;
		// Returning true after finish keeps the default back handling from also running.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			result = true;
		}
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Returning false after dismissing lets the dialog still apply its own key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)//点击手机返回键 
		{	
			dialog.dismiss();
		}
		
		return false;
	}
	
	@Override
	 protected void onPause()
	{
	   super.onPause();
	   // The analytics agent is paired with the lifecycle: pause here, resume in onResume.
	   MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
	   super.onResume();
	   MobclickAgent.onResume(this);
	}
}
