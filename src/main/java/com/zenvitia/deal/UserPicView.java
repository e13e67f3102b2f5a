/*
 * Shows two grids of local images, one for the camera folder and one for the album folder,
 * switched by two tabs with a sliding indicator. onCreate adjusts the shared image cache, starts
 * two SyncImageLoader instances and launches ScanThread. ScanThread may migrate an old folder into
 * the album directory, fills cameraPaths and albumPaths, wakes the loaders and posts message 3 to
 * the handler. PicGridAdapter picks its list from currentTab and shows either a cached drawable or
 * a placeholder while it queues a load. The scroll listener pauses the active loader while
 * scrolling and sets its visible range when idle. Tapping a cell stops both loaders and opens the
 * preview activity.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.FileUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.guide.GuideUserPicViewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * * 我的相册的本地图片显示
 * 
 * 
 */
public class UserPicView extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
	Animation.AnimationListener, TopMenuView.MenuClickListener{
	GuideUserPicViewDialog guideDialog;
	private ProgressDialog progressDialog;
	// 操作按钮
	private ImageView btCopy;

	private final String logTag = "srz-UserPicView:";
	/** 加载参数 */
	private final int loadMode = 3;
	/** 相机路径文件上的图片列表 */
	List<String> cameraPaths = new ArrayList<String>();

	/** 相册路径文件上的图片列表 */
	List<String> albumPaths = new ArrayList<String>();

	/** 相机上显示的路径文本值 */
	private String cameraPathText = "\t路径：存储卡/相机目录/三五成行相机/";
	/** 相册路径上显示的路径文本值 */
	private String albumPathText = "\t路径：存储卡/相机目录/三五成行相册/";

	// tab选中指示图
	private ImageView tabIndicator;
	// 要显示的路径
	private TextView txPath;
	// 列表无图片提示
	ImageView ivNoImage;
	// 图片列表
	GridView gridView;
	PicGridAdapter adapter;
	// 点词后预览图片intent
	Intent viewerIntent = null;
	// 跳转到预览intent的达数据
	Bundle viewerExtras = new Bundle();

	/** tab图片的宽度 */
	private int tabImageWidth;
	/** 偏移量 */
	private int tabOffset = 0;
	/** 当前所在的tab标签 */
	private int currentTab = 0;
	/** tab滑动量 */
	private int tabStep = 0;
	/** 相机的tab标签 */
	private TextView tvCamera;
	/** 保存的tab标签 */
	private TextView tvSave;

	/** 屏幕的分辨率 */
	private int screenWidth;

	/** 文件操作工具对象 */
	FileUtil fileScanner = null;

	/** 相机图片异步加载 */
	private SyncImageLoader cameraLoader = new SyncImageLoader();
	/** 相册图片异步加载 */
	private SyncImageLoader albumLoader = new SyncImageLoader();
	/** 图片加载完成回调 */
	SyncImageLoader.ImageLoadListener imageLoadCallback = new UserPicImageLoadListener(
			UserPicView.this);
	
	/** 菜单条 */
	public TopMenuView topMenu;

	/**
	 * Cache setup runs first, before any loader or view exists; onDestroy pairs with it by
	 * clearing level 3 and resetting its sizes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 重新优先级，让设置图片完成比获取下一个图片优先级高
		FootprintState.cacheManager.resizeCache(3, 9);
		// 打开最高优先级
		FootprintState.cacheManager.clearCache(2, true);
		FootprintState.cacheManager.clearCache(3, true);

		super.onCreate(savedInstanceState);
		System.gc();

		albumLoader.setContext(this.getApplicationContext());
		cameraLoader.setContext(this.getApplicationContext());

		// Both loaders are marked remote and running before any request reaches them; onClick and
		// the menu handler set running again before refreshing.
		albumLoader.isRemote = true;
		cameraLoader.isRemote = true;
		cameraLoader.running = true;
		albumLoader.running = true;

		// 布局设置
		setContentView(R.layout.user_pic_view);

		ivNoImage = (ImageView) findViewById(R.id.ivNoImage);

		btCopy = (ImageView) findViewById(R.id.btCopy);

		txPath = (TextView) findViewById(R.id.txPath);

		btCopy.setOnClickListener(new CopyPathListener());
		
		topMenu = (TopMenuView) findViewById(R.id.tmvUserPicViewMenu);
		topMenu.initView(this);
		topMenu.showMode(123422);
		topMenu.setMenuListener(this);

		// 背景图片设置
		FrameLayout rl = (FrameLayout) findViewById(R.id.rlTop);
		rl.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab_bg));

		tabIndicator = (ImageView) rl.findViewById(R.id.ivMainTopSelected);
		tabIndicator.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab));

		// 获取滑动的条的宽度
		tabImageWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_tab).getWidth();
		// 获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator is centred in half the screen. With width 720 and a 240-pixel image, the
		// offset is (360 − 240) / 2 = 60 and the step below is 60·2 + 240 = 360, half the screen,
		// so one step moves it from under the first tab to under the second.
		screenWidth = dm.widthPixels;
		// 获取偏移量
		tabOffset = (screenWidth / 2 - tabImageWidth) / 2;
		if (ThreesAndFours.debugLog) {

			System.out.println(logTag + "分辨率宽度：" + screenWidth + "图片宽度："
					+ tabImageWidth + "偏移量：" + tabOffset + "总宽：" + rl.getWidth());

		}
		// 获取移动的量
		tabStep = tabOffset * 2 + tabImageWidth;
		// 设置tab的位置
		Matrix matrix = new Matrix();
		// Places the indicator image offset pixels in from the left, under the first tab;
		// switchTab's animations translate the view relative to this position.
		matrix.postTranslate(tabOffset, 0);

		tabIndicator.setImageMatrix(matrix);

		// 获取tab的文字
		// 设置相机tab
		tvCamera = (TextView) rl.findViewById(R.id.tvCamera);
		tvCamera.setText(StringResources.camera);
		tvCamera.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		// 相机tab添加点击事件
		tvCamera.setOnClickListener(this);

		// 设置保存tab
		tvSave = (TextView) rl.findViewById(R.id.tvSave);
		tvSave.setText(StringResources.album);
		tvSave.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		// 保存tab添加点击事件
		tvSave.setOnClickListener(this);

		// tab的默认选中状态
		tvCamera.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
		// updateTabColor only ever restores the unselected colour of the tab it is given; the
		// selected colour is set on tvCamera two lines above, and on the new tab by switchTab.
		updateTabColor(1);

		// 获取图片网格显示视图
		gridView = (GridView) findViewById(R.id.gvPicList);

		// 初始化网格布局数据
		adapter = new PicGridAdapter(getApplicationContext());
		// 加载适配器
		gridView.setAdapter(adapter);
		// 添加项点击事件
		gridView.setOnItemClickListener(new PictureClickListener());
		// 为视图设置滑动监听
		gridView.setOnScrollListener(new ScrollListener());

		// 设置默认的显示路径
		txPath.setText(cameraPathText);

		// The guide dialog appears only while the stored guide mark for this screen is 0.
		if (FootprintUtils.getGuideMark(this, "guide_user_pic_view") == 0) {
			guideDialog = new GuideUserPicViewDialog(this);
			guideDialog.show();
		}

		// 加载第一页
		loadFirstPage();
		// 显示整理进度
		showProgress("整理资料库中....");

		// The scan runs on its own thread. Until it replaces the path lists they are empty, so the
		// adapter reports no cells.
		new ScanThread().start();

	}

	@Override
	public final void onMenuClick(int tag, View v) {
		// Only the tag that onCreate passed to showMode is handled. The left button sets result
		// 329 and closes; any other button restarts both loaders and redraws the grid.
		if (tag == 123422) {
			if (v.getId() == R.id.llLeftButton) {
				setResult(329);
				finish();
			}else {
				cameraLoader.running = true;
				albumLoader.running = true;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears level 3 of the shared cache and resets its sizes, pairing with the resizeCache(3,
		// 9) call at the start of onCreate.
		super.onDestroy();
		DebugUtil.printWithTag(logTag, "我的相册--析构");
		FootprintState.cacheManager.clearCache(3, true);
		FootprintState.cacheManager.resetCacheSizes(3);		
	}

	@Override
	protected void onResume() {
		// A refresh message is posted only when no scan is running, since the scan thread posts
		// its own message when it ends; the visible range then goes to the active loader and both
		// loaders refresh.
		super.onResume();
		// 未在扫描时刷新
		if (!scanning) {
			handler.sendEmptyMessage(0);
		}
		loadVisibleRange();
		albumLoader.refreshNow();
		cameraLoader.refreshNow();
	}

	/**
	 * 更新 tab的内容选中状态
	 * 
	 * @param index
	 */
	private void updateTabColor(int index) {
		// Index 0 is the camera tab and 1 the album tab; any other index does nothing.
		switch (index) {
		case 0:
			tvCamera.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;
		case 1:
			tvSave.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;

		default:
			break;
		}
	}

	/**
	 * tab点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Any tab click, even on the tab already shown, restarts both loaders, clears cache level
		// 3 with the false flag and reloads the first page.
		cameraLoader.running = true;
		albumLoader.running = true;
		FootprintState.cacheManager.clearCache(3, false);

		switch (v.getId()) {
		case R.id.tvCamera:
			// 如果当前视图模式不是相机就切换到相机
			if (currentTab != 0) {
				// Only a real change swaps the path text, moves the indicator and picks between
				// the grid and the no-image marker from the new tab's list size.
				txPath.setText(cameraPathText);
				switchTab(0);
				adapter.notifyDataSetChanged();
				// 如果图片列表里没有图片
				if (cameraPaths.size() == 0) {
					ivNoImage.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.INVISIBLE);
				} else {
					gridView.setVisibility(View.VISIBLE);
					ivNoImage.setVisibility(View.INVISIBLE);
				}
			}
			// loadFirstPage reads currentTab, which switchTab has already updated, so the request
			// goes to the loader of the tab now shown.
			loadFirstPage();
			cameraLoader.refreshNow();
			albumLoader.refreshNow();
			// 更新数据
			gridView.invalidate();

			break;

		case R.id.tvSave:

			// 如果当前视图模式不是相册就切换到相册
			if (currentTab != 1) {
				txPath.setText(albumPathText);
				switchTab(1);
				adapter.notifyDataSetChanged();
				// 如果图片列表里没有图片
				if (albumPaths.size() == 0) {
					ivNoImage.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.INVISIBLE);
				} else {
					gridView.setVisibility(View.VISIBLE);
					ivNoImage.setVisibility(View.INVISIBLE);
				}
			}
			loadFirstPage();
			cameraLoader.refreshNow();
			albumLoader.refreshNow();
			// 更新数据
			gridView.invalidate();
			break;

		default:
			break;
		}

	}

	/**
	 * 视图切换
	 * 
	 * @param tabIndex
	 */
	private void switchTab(int tabIndex) {
		// 创建动画
		Animation anim = null;
		// Leaving tab 0 starts from 0; otherwise it starts from the current tab's
		// step. With offset 60 and step 240: 0→1 animates 0→240, and 1→0 animates 240→0.
		if (currentTab == 0) {
			// 如果选中的是第一项
			anim = new TranslateAnimation(0, tabStep * tabIndex, 0, 0);
		} else {
			anim = new TranslateAnimation(tabStep * currentTab, tabStep
					* tabIndex, 0, 0);
		}
		// 设置文字标签的颜色
		updateTabColor(currentTab);
		(tabIndex == 0 ? tvCamera : tvSave).setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
		// 把动画设置为final
		anim.setFillAfter(true);
		// The indicator animates for 200 ms and, with fill-after set, rests at the target; the
		// next animation starts from tabStep·currentTab, matching that resting place.
		anim.setDuration(200);
		// currentTab is updated only after the old tab's colour is restored and the animation is
		// built, because both steps need the previous value.
		anim.setAnimationListener(this);

		// 设置动画
		tabIndicator.startAnimation(anim);
		// 更新激活tab
		currentTab = tabIndex;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	final class PictureClickListener implements AdapterView.OnItemClickListener {

		/**
		 * 进行图片个数的预览
		 */
		public final void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			// Both loaders are paused and their queued requests cleared before the preview starts.
			resetLoaders();
			// 从图片文件目录中查找出所有文件
			viewerIntent = new Intent(
					"com.zenvitia.deal.PictureViewerActivity");
			// 设置参数，跳转后预览进行保存的是否显示
			viewerExtras.putString("disableSaveButton", "true");
			viewerExtras.putString("destory", "true");
			// 记录进入PictureViewerActivity的来源
			if (currentTab == 0) {
				// viewerExtras is a field reused across clicks, so an album click removes the key
				// explicitly; otherwise a flag left by an earlier camera click would still be
				// sent.
				viewerExtras.putString("UserPicView", "true");
			} else {
				viewerExtras.remove("UserPicView");
			}
	

			// 进行页面跳转的点击图片索引，始终为0

			viewerExtras.putInt("index", 0);

			// 显示提示，善意的
			Toast.makeText(getApplicationContext(),
					StringResources.openingPreview, Toast.LENGTH_SHORT).show();
			System.gc();
			// 设置点击的图片到缓存
			if (currentTab == 0) {
				// The clicked path is removed from cache level 4, and only that one path is sent,
				// so the preview index is always 0.
				FootprintState.cacheManager.removeImage(cameraPaths.get(position), 4, false);
				
				// 设置点击的图片的数组
				viewerExtras.putStringArray("picList", new String[] { cameraPaths.get(position) });
			} else {
				FootprintState.cacheManager.removeImage(albumPaths.get(position), 4, false);
				
				// 设置点击的图片的数组
				viewerExtras.putStringArray("picList", new String[] { albumPaths.get(position) });
			}

			// 设置intent附加数据
			viewerIntent.putExtras(viewerExtras);
			// 跳转到图片预览UI界面
			startActivityForResult(viewerIntent, 33);
		}

	}

	/**
	 * * 系统返回--处理层
	 * 
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 开启优先级,当然这样导致正在获取图片的循环线程优先级更高
		FootprintState.cacheManager.clearCache(3, true);
		// After any returning activity both loaders are woken; a refresh message is posted only
		// for request codes other than the preview's 33, and only when no scan is running.
		FootprintState.cacheManager.clearCache(1, true);
		albumLoader.wakeWaiters();
		cameraLoader.wakeWaiters();
		DebugUtil.printWithTag(logTag, "onActivityResult");	
		// 不是从预览返回且未在扫描时，进行刷新
		if (requestCode != 33 && !scanning) {
			handler.sendEmptyMessage(0);
		}
	}

	final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public final void onScroll(AbsListView arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public final void onScrollStateChanged(AbsListView view, int state) {
			// Touch scrolling and flinging pause only the loader of the visible tab; when
			// scrolling stops, the visible range is set again, which wakes that loader.
			switch (state) {
			case SCROLL_STATE_FLING:

				if (currentTab == 0) {
					cameraLoader.pause();
				} else {
					albumLoader.pause();
				}
				break;
			case SCROLL_STATE_IDLE:

				loadVisibleRange();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:

				if (currentTab == 0) {
					cameraLoader.pause();
				} else {
					albumLoader.pause();
				}
				break;
			}
		}
	}

	/**
	 * show progress dialog
	 * 
	 * @param text
	 */
	public final void showProgress(String text) {
		// If a dialog exists and is showing, it is kept and the new text is ignored; otherwise a
		// fresh non-cancelable dialog replaces the reference.
		if (null != progressDialog) {
			progressDialog.setOnKeyListener(this);
			if (progressDialog.isShowing()) {
				return;
			}
		}
		progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
		progressDialog.setMessage(text);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(this);
		progressDialog.show();
	}

	/**
	 * dismiss progress dialog
	 */

	public final void dismissProgress() {
		// The reference is cleared only when dismiss does not throw; after an exception it is
		// printed and the old dialog stays referenced.
		if (null != progressDialog) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key to the dialog's default handling; as the dialog is not
		// cancelable, back does not close it.
		return false;
	}

	/**
	 * 
	 * 加载可显示的图片
	 */
	private void loadVisibleRange() {
		int start = gridView.getFirstVisiblePosition();
		int end = gridView.getLastVisiblePosition();
		DebugUtil.printWithTag(logTag,"start的值为:" + start +"  end的值为:" + end);
		if (currentTab == 0) {
			// When the grid reports no real range (end -1, or start equal to end), a non-empty
			// list falls back to 0 to 12, as loadFirstPage uses; an empty list keeps the reported
			// values. Example: start 0 and end -1 with 30 camera images becomes 0 to 12.
			if (start == end || end == -1) {
				if (cameraPaths.size() != 0) {
					start = 0;
					end = 12;
				}
			}
			if (cameraLoader != null) {
				cameraLoader.setLoadRange(start, end);
				cameraLoader.wakeWaiters();
			}
		} else {
			if (start == end || end == -1) {
				if (albumPaths.size() != 0) {
					start = 0;
					end = 12;
				}
			}
			if (albumLoader != null) {
				albumLoader.setLoadRange(start, end);
				albumLoader.wakeWaiters();
			}
		}
	}

	/**
	 * 
	 * 设置加载范围为第一页
	 */
	private void loadFirstPage() {
		// Requests positions 0 to 12 from the current tab's loader only; the other loader keeps
		// its range.
		if (currentTab == 0) {
			if (cameraLoader != null) {
				cameraLoader.setLoadRange(0, 12);
				cameraLoader.wakeWaiters();
			}
		} else {
			if (albumLoader != null) {
				albumLoader.setLoadRange(0, 12);
				albumLoader.wakeWaiters();
			}
		}
	}

	/** 后台扫描相机与相册目录下的图片 */
	final class ScanThread extends Thread {
		public final void run() {
			// scanning is set when the thread starts and cleared before the loaders are woken, so
			// onResume and onActivityResult skip their refresh messages while it runs.
			super.run();
			fileScanner = new FileUtil();
			scanning = true;

			// 检查是否存在旧的user_img_save目录，如果有就移动到新目录
			File oldUserImg = new File(PhotoUtils.appMediaDir +
					"user_img_save/");
			// An old folder under the app media directory is moved into the album directory before
			// scanning, so the album scan also lists those files. The old folder is deleted only
			// when the move reports success, and each failure is only logged.
			if (oldUserImg.exists()) {
				DebugUtil.printWithTag(logTag, "用户机器上存在旧文件夹，将数据迁移到新文件夹");
				// 将旧目录下的所有文件移动到新目录
				boolean moved = FileUtil.moveFiles(oldUserImg,
						PhotoUtils.albumDir);
				if (moved) {
					DebugUtil.printWithTag(logTag, "数据迁移成功");
					// 删除旧的目录
					if (oldUserImg.delete()) {
						DebugUtil.printWithTag(logTag, "旧文件夹删除成功");
					} else {
						DebugUtil.logErrorWithTag(logTag, "旧文件夹删除失败");
					}
				} else {
					DebugUtil.printWithTag(logTag, "数据迁移失败");
				}

			}

			// Each list is replaced by a new object rather than filled in place; the adapter reads
			// these fields on every call.
			cameraPaths = fileScanner.listImageFiles(PhotoUtils.cameraAlbumDir);
			albumPaths = fileScanner.listImageFiles(PhotoUtils.albumDir);

			DebugUtil.printWithTag(logTag, "扫描到的相机大小:" + cameraPaths.size()
					+ "  相册大小:" +albumPaths.size());


			// 扫描结束
			scanning = false;
			// 解锁线程，让循环线程能够继续运行
			albumLoader.wakeWaiters();
			cameraLoader.wakeWaiters();
			handler.sendEmptyMessage(3);
		}
	}

	/** 是否正在扫描 */
	boolean scanning = false;
	/** 界面消息处理 */
	Handler handler = new UserPicHandler(this);

	/**
	 * 
	 * 
	 * * 自定义控制cameraLoader、albumLoader
	 * 
	 * 
	 */
	public final void resetLoaders() {
		// Pauses both loaders and drops their pending requests; the item click calls this before
		// opening the preview.
		albumLoader.pause();
		cameraLoader.pause();
		albumLoader.clearPending();
		cameraLoader.clearPending();
	}

	final class PicGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PicGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getCount() {
			// The count follows currentTab, so a tab switch needs notifyDataSetChanged, which
			// onClick calls right after switchTab.
			return (currentTab == 0) ? cameraPaths.size() : albumPaths.size();
		}

		@Override
		public final Object getItem(int position) {
			// Items are identified by position only; getView looks up the path again.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// 提高获取速度
			ViewHolder holder;
			// A recycled view is reused only when it carries a ViewHolder tag; a null or untagged
			// view is inflated afresh.
			if ((convertView != null && convertView.getTag() == null)
					|| convertView == null) {
				convertView = inflater.inflate(R.layout.user_pic_view_gridview_item, null);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.user_pic_view_main);
				holder.gifIcon = (ImageView) convertView
						.findViewById(R.id.user_pic_view_gic_icon);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			String path = (currentTab == 0) ? cameraPaths.get(position) : albumPaths.get(position);
			// 从缓存中查询图片
			Drawable tmp = FootprintState.cacheManager
					.getCachedDrawable(path, 3, false);
					
			// 如果图片不为空就赋值
			if (tmp != null) {
				DebugUtil.printWithTag(logTag, "位置:" + position + "的图片不为空");
				holder.thumbnail.setImageDrawable(tmp);
			} else {

				// On a cache miss a loading image is shown and the view is tagged with its
				// position, the same key passed to loadImage along with the path, -1 width and
				// height, and the shared callback.
				holder.thumbnail.setImageResource(R.drawable.my_album_loading);

				holder.thumbnail.setTag(Integer.valueOf(position));
				NetImage image = new NetImage();
				image.setHeight(-1);
				image.setWidth(-1);
				if (currentTab == 0) {
					image.setDirectory(cameraPaths.get(position));
				} else {
					image.setDirectory(albumPaths.get(position));
				}
				if (currentTab == 0) {

					cameraLoader.loadImage(holder.thumbnail, Integer
							.valueOf(position), image, imageLoadCallback, loadMode);
				} else {

					albumLoader.loadImage(holder.thumbnail, Integer
							.valueOf(position), image, imageLoadCallback, loadMode);
				}
			}
			// Any path containing ".gif" anywhere, not only as the extension, shows the GIF
			// marker; the match is case-sensitive.
			if (path.indexOf(".gif") != -1) {
				holder.gifIcon.setVisibility(View.VISIBLE);
			} else {
				holder.gifIcon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	private static final class ViewHolder {
		ImageView thumbnail;
		ImageView gifIcon;
	}

	/**  
	 * 拷贝路径监听器
	 */

	final class CopyPathListener implements View.OnClickListener {

		public final void onClick(View v) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			if (null != cm) {

				// Copies the current tab's directory, not the path text shown on screen; the
				// failure toast appears only when the clipboard service is missing.
				if (currentTab == 0) {
					cm.setText(PhotoUtils.cameraAlbumDir);
				} else {
					cm.setText(PhotoUtils.albumDir);
				}
				// copy ok
				ToastController.showToast(getApplicationContext(),
						StringResources.pathCopied, 3);
			} else {
				// sorry
				ToastController.showToast(getApplicationContext(),
						StringResources.pathCopyFailed, 4);
			}
		}
	}
}
