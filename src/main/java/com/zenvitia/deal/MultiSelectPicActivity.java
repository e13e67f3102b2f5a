/*
 * Lets the user pick up to nine local images and returns their paths to the calling activity. The
 * screen has two modes. One is a folder list whose first row shows the first seven images of the
 * current list plus a camera button. The other is a grid of one folder's images, entered by
 * tapping a folder row; the list shown before is kept in savedPicPaths and restored by the back
 * key or the return button. Every click listener edits the shared selectedPaths list, then calls
 * refreshSelected to rebuild the bottom strip of nine thumbnails and updateCount to relabel the
 * confirm button. Two SyncImageLoaders split the work: imageLoader fills list and grid cells,
 * thumbLoader fills the strip, and the scroll listener pauses or re-ranges imageLoader.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitia.R;
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.FileUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选图片的Activity
 */
public class MultiSelectPicActivity extends Activity {
	/**
	 * Prefix passed to every DebugUtil log call in this class.
	 */
	private final String logTag = "srz-MultiSelectPic:";
	/**
	 * 文件夹结果列表，用于显示图片文件夹列表
	 */
	List<String> folderNames = new ArrayList<String>();
	//当前显示的图片的完整路径列表。
	private List<String> picPaths = new ArrayList<String>();
	//进入文件夹前保存的图片路径列表，返回时恢复。
	private List<String> savedPicPaths = new ArrayList<String>();
	//已选照片的完整路径列表,限量9张
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	//传递进来的先前已经选择的图片路径
	private List<String> incomingPaths = new ArrayList<String>();
	/**
	 * Sent back to the caller under the "CameraList" extra when the selection is confirmed.
	 */
	private ArrayList<String> cameraPaths = new ArrayList<String>();
	/**
	 * Static holders for the nine strip slots, keyed 0 to 8 in selectedThumbs so slot i shows
	 * selectedPaths.get(i); onDestroy sets them back to null so they do not keep views of a
	 * finished activity.
	 */
	private static final class SelectedThumbs {
		static ImageView selectedThumb1;
		static ImageView selectedThumb2;
		static ImageView selectedThumb3;
		static ImageView selectedThumb4;
		static ImageView selectedThumb5;
		static ImageView selectedThumb6;
		static ImageView selectedThumb7;
		static ImageView selectedThumb8;
		static ImageView selectedThumb9;
	}

	private GridView picGrid = null;
	private ListView folderList = null;
	private TextView returnTopView = null;
	private TextView cancelView = null;
	private FrameLayout okButton = null;
	private TextView okText = null;
	private LinearLayout selectedContainer = null;
	/**
	 * True while the grid shows one folder's images and savedPicPaths holds the list to restore;
	 * the back key, the return button, onActivityResult and RemoveSelectedListener branch on it.
	 */
	private boolean inFolder = false;
	/**
	 * Set by ScrollStateListener during touch scroll or fling; the preview button and the return
	 * button ignore taps while it is true.
	 */
	private boolean scrolling =false;
	private PicGridAdapter picGridAdapter;
	private FolderListAdapter folderAdapter;
	/**
	 * Loads folder covers, first-row images and grid cells; its load range is set on scroll idle
	 * and on every mode switch.
	 */
	SyncImageLoader imageLoader = new SyncImageLoader();
	/**
	 * Loads only the selected-strip thumbnails; refreshSelected limits its range to the number of
	 * selected paths.
	 */
	private SyncImageLoader thumbLoader = new SyncImageLoader();
	private PicClickListener picClickListener = new PicClickListener();
	private RemoveSelectedListener removeListener = new RemoveSelectedListener();
	private PreviewClickListener previewListener = new PreviewClickListener();
	FileUtil picUtil;
	ImageView loadingView = null;
	AnimationDrawable loadingAnim = null;
	/**
	 * Built once in onCreate; the same extras bundle is refilled and re-attached before each
	 * preview, so later previews overwrite earlier keys.
	 */
	Intent previewIntent = null;
	Bundle extras = new Bundle();
	/**
	 * Static slots overwritten each time createFirstItemView inflates a first row, so they always
	 * refer to the most recently created row.
	 */
	private static class FirstItemViews {
		static ImageView cameraButton;
		static ImageView firstPic,secondPic,thirdPic,fourthPic,fifthPic,sixthPic,seventhPic;
		
		static ImageView firstPicButton;
		static ImageView secondPicButton;
		static ImageView thirdPicButton;
		static ImageView fourthPicButton;
		static ImageView fifthPicButton;
		static ImageView sixthPicButton;
		static ImageView seventhPicButton;
		static LinearLayout firstSelectOverlay;
		static LinearLayout secondSelectOverlay;
		static LinearLayout thirdSelectOverlay;
		static LinearLayout fourthSelectOverlay;
		static LinearLayout fifthSelectOverlay;
		static LinearLayout sixthSelectOverlay;
		static LinearLayout seventhSelectOverlay;
	}
	/**
	 * First-row image views keyed 0 to 6, rebuilt by createFirstItemView and read when binding row
	 * 0.
	 */
	private Map<Integer , ImageView> firstItemThumbs = new HashMap<Integer, ImageView>();
	/**
	 * Strip slots keyed by their index in selectedPaths; filled once in onCreate and never
	 * re-keyed.
	 */
	private Map<Integer , ImageView> selectedThumbs = new HashMap<Integer ,ImageView>();
	/**
	 * First-row selection overlays keyed 0 to 6, used to highlight a first-row image whose path is
	 * selected.
	 */
	private Map<Integer ,LinearLayout> selectOverlays = new HashMap<Integer ,LinearLayout>();
	/**
	 * Maps a path to the overlay view last tapped for it, so removing it from the strip can clear
	 * that highlight without rebinding the grid; cleared on every folder switch because the views
	 * get rebound.
	 */
	private Map<String, ImageView> selectedViewByPath = new HashMap<String, ImageView>();
	/**
	 * Cover image path per folder name, read by FolderListAdapter; a name with no entry keeps the
	 * no-cover image.
	 */
	Map<String, String> folderCovers = new HashMap<String, String>();
	/**
	 * Passed to every loadImage call made by both loaders.
	 */
	SyncImageLoader.ImageLoadListener loadCallback = new MultiSelectImageLoadListener(this);
	
	/**
	 * Started at the end of onCreate, after the incoming paths are collected and the loading
	 * animation is shown.
	 */
	Thread initThread = new MultiSelectLoadThread(this);
	Handler handler = new MultiSelectHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Empties cache slots 2 and 3 before anything loads; slot 3 is the one every thumbnail
		// lookup in this class reads.
		FootprintState.cacheManager.clearCache(2, true);
		FootprintState.cacheManager.clearCache(3, true);
		// Requests a media scan of the DCIM directory so recently taken photos can appear in the
		// lists.
		FileUtil.notifyMediaScan(this,PhotoUtils.dcimDir);
		// Marks the preview intent with a "MultiSelect" extra that travels with every preview
		// launch.
		previewIntent = new Intent("com.zenvitia.deal.PictureViewerActivity");
		extras.putString("MultiSelect", "MultiSelect");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_select_pic);

		imageLoader.setContext(this.getApplicationContext());
		thumbLoader.setContext(this.getApplicationContext());
		// Marks both loaders running and wakes any thread waiting on them, so loads queued later
		// start straight away.
		imageLoader.running = true;
		thumbLoader.running = true;
		imageLoader.wakeWaiters();
		thumbLoader.wakeWaiters();
		picUtil = new FileUtil();
		picGrid = (GridView) findViewById(R.id.GridView);
		folderList = (ListView) findViewById(R.id.GridViewList);
		returnTopView = (TextView) findViewById(R.id.returnTop);
		cancelView = (TextView) findViewById(R.id.cancle);
		okButton = (FrameLayout) findViewById(R.id.Multi_Select_OkButton);
		okText = (TextView) findViewById(R.id.Multi_Select_OkText);
		selectedContainer = (LinearLayout) findViewById(R.id.SelectItemList);
		loadingView = (ImageView) findViewById(R.id.loading);
		LayoutInflater lInflater = (LayoutInflater)
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the strip layout only to get its nine image views. Detaching them from that
		// temporary parent lets refreshSelected add them to selectedContainer, because Android
		// refuses to add a view that already has a parent.
		LinearLayout selectItem = (LinearLayout) lInflater.inflate(R.layout.multi_pic_selected_list, null);
		SelectedThumbs.selectedThumb1 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic1);
		SelectedThumbs.selectedThumb2 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic2);
		SelectedThumbs.selectedThumb3 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic3);
		SelectedThumbs.selectedThumb4 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic4);
		SelectedThumbs.selectedThumb5 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic5);
		SelectedThumbs.selectedThumb6 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic6);
		SelectedThumbs.selectedThumb7 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic7);
		SelectedThumbs.selectedThumb8 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic8);
		SelectedThumbs.selectedThumb9 = (ImageView) selectItem.findViewById(R.id.multi_selected_Pic9);
		selectItem.removeAllViews();
		
		// Tapping any strip slot removes its path from the selection.
		SelectedThumbs.selectedThumb1.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb2.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb3.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb4.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb5.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb6.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb7.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb8.setOnClickListener(removeListener);
		SelectedThumbs.selectedThumb9.setOnClickListener(removeListener);
		
		// Key i matches the position in selectedPaths that refreshSelected places in slot i.
		selectedThumbs.put(0, SelectedThumbs.selectedThumb1);
		selectedThumbs.put(1, SelectedThumbs.selectedThumb2);
		selectedThumbs.put(2, SelectedThumbs.selectedThumb3);
		selectedThumbs.put(3, SelectedThumbs.selectedThumb4);
		selectedThumbs.put(4, SelectedThumbs.selectedThumb5);
		selectedThumbs.put(5, SelectedThumbs.selectedThumb6);
		selectedThumbs.put(6, SelectedThumbs.selectedThumb7);
		selectedThumbs.put(7, SelectedThumbs.selectedThumb8);
		selectedThumbs.put(8, SelectedThumbs.selectedThumb9);
		
		TopBarClickListener topBarClickListener = new TopBarClickListener();
		picGridAdapter = new PicGridAdapter(this.getApplicationContext());
		folderAdapter = new FolderListAdapter(this.getApplicationContext());
		returnTopView.setOnClickListener(topBarClickListener);
		cancelView.setOnClickListener(topBarClickListener);
		loadingView.setBackgroundResource(R.drawable.loading_nimation);
		loadingAnim = (AnimationDrawable) loadingView.getBackground();
		// The scroll listener is attached to the grid only, so scrolling the folder list never
		// pauses imageLoader.
		picGrid.setOnScrollListener(new ScrollStateListener());
		
		//根据相机来设置列表
		//统一数据源。
		
		List<String> cameraList = getIntent().getStringArrayListExtra("CameraList");
		// Camera paths are added first, then the previous selection; duplicates are kept. If the
		// two together hold more than nine paths, refreshSelected finds no slot past the ninth and
		// only logs an error for the rest.
		List<String> previousSelection = getIntent().getStringArrayListExtra("Select");
		if (cameraList != null && cameraList.size() > 0) {
			DebugUtil.printWithTag(logTag, "list1的大小为:" + cameraList.size());
			incomingPaths.addAll(cameraList);
		}
		if (previousSelection != null && previousSelection.size() > 0) {
			DebugUtil.printWithTag(logTag, "list2的大小为:" + previousSelection.size());
			incomingPaths.addAll(previousSelection);
		}
		// The loading animation is started before the background thread, and the grid click
		// handler later stops it.
		showLoading();
		initThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inFolder) {
				returnTopView.setVisibility(View.INVISIBLE);
				picPaths.clear();
				picGridAdapter.notifyDataSetChanged();
				// Brings back the list that was showing before the folder was entered.
				picPaths = (List<String>) StringUtils.deepClone(savedPicPaths);
				savedPicPaths.clear();
				inFolder = false;
				picGridAdapter.notifyDataSetChanged();
				picGrid.setVisibility(View.INVISIBLE);
				folderList.setVisibility(View.VISIBLE);
			} else {
				// Outside folder mode, Back gets the default Activity behaviour.
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Picks the first folder whose name contains "Camera", for example "DCIM/Camera" in
	 * ["Screenshots", "DCIM/Camera"]. Without such a folder it uses folderNames.get(0), which
	 * needs at least one folder. If the chosen folder gives no images, it falls back to recent
	 * images. It then attaches adapters and listeners, which Android allows only on the main
	 * thread.
	 */
	public final void initLists() {
		//先找Camera文件夹，再设置选择列表和图片列表
		String cameraFolderName = "";
		for (int i = 0; i < folderNames.size(); i++) {
			if (folderNames.get(i).indexOf("Camera") != -1) {
				cameraFolderName = folderNames.get(i);
				break;
			}
		}
		if (incomingPaths != null && incomingPaths.size() > 0) {
			DebugUtil.printWithTag(logTag, "传递进来的图片列表大小为:" + incomingPaths.size());
			// Seeds the selection from the incoming paths; a second call would append them again.
			selectedPaths.addAll(incomingPaths);
		}
		if (cameraFolderName.length() != 0) {
			picPaths = FileUtil.getTopImagePaths(this.getApplicationContext(), cameraFolderName);
		} else {
			picPaths = FileUtil.getTopImagePaths(this.getApplicationContext(),
					folderNames.get(0));
		}
		if (picPaths.isEmpty()) {
			picPaths = FileUtil
					.getRecentImages(this.getApplicationContext());
		}
		// A transparent selector hides the default press highlight, because the overlays show
		// selection.
		picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		picGrid.setAdapter(picGridAdapter);
		picGrid.setOnItemClickListener(new GridItemClickListener());
		folderList.setCacheColorHint(Color.TRANSPARENT);
		folderList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(new FolderItemClickListener());
		
		// The confirm button is wired only here, so it does nothing until the lists are ready.
		okButton.setOnClickListener(new ConfirmClickListener());
		updateCount();
		refreshSelected();
		folderAdapter.notifyDataSetChanged();
		picGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the strip from scratch. It detaches every slot, then reattaches slot i for each
	 * selected path, tagging it with the path and index that RemoveSelectedListener reads. A
	 * cached slot-3 drawable is shown directly; otherwise a placeholder is shown and an async load
	 * is queued. With three paths, slots 0 to 2 are attached and the thumbLoader range becomes (0,
	 * 3).
	 */
	private void refreshSelected() {
		flushLoaders();
		selectedContainer.removeAllViews();
		for (int i = 0; i < selectedPaths.size(); i++) {
			ImageView iv = selectedThumbs.get(i);
			if (iv != null) {
				String path = selectedPaths.get(i);
				iv.setTag(R.id.key_first , path);
				iv.setTag(R.id.key_second , i);
				selectedContainer.addView(iv);
				NetImage image = new NetImage();
				image.setDirectory(path);
				Drawable d = FootprintState.cacheManager.getCachedDrawable(path, 3, false);
				if (d == null) {
					iv.setImageResource(R.drawable.multi_select_loading);
					iv.setTag(i);
					thumbLoader.loadImage(iv, i, image, loadCallback , 3);
				} else {
					iv.setImageDrawable(d);
				}
			} else {
				DebugUtil.logErrorWithTag(logTag, "iv为空!");
			}
		}
		thumbLoader.setLoadRange(0, selectedPaths.size());
		updateCount();
	}
	
	private void updateCount() {
		// With three paths selected the label reads "确认(3/9)".
		okText.setText("确认(" + selectedPaths.size() + "/9)");
	}
	
    /**
     * Returns 1 for an empty list, so the scroll listener's getPicCount()-1 end position stays at
     * 0 instead of going negative.
     */
    private int getPicCount() {
    	return picPaths != null && picPaths.size() == 0 ? 1 : picPaths.size();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SelectedThumbs.selectedThumb1 = null;
		SelectedThumbs.selectedThumb2 = null;
		SelectedThumbs.selectedThumb3 = null;
		SelectedThumbs.selectedThumb4 = null;
		SelectedThumbs.selectedThumb5 = null;
		SelectedThumbs.selectedThumb6 = null;
		SelectedThumbs.selectedThumb7 = null;
		SelectedThumbs.selectedThumb8 = null;
		SelectedThumbs.selectedThumb9 = null;
	}
	
	private void showLoading() {
		// Does nothing if the views are not yet found; the animation is stopped in
		// GridItemClickListener.
		if (loadingView != null && loadingAnim != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingAnim.start();
		}
	}
	
	/**
	 * Shows a toast and rescans DCIM when the file is gone, so callers can stop acting on a path
	 * whose file was deleted.
	 */
	private synchronized boolean checkFileExists(String imageUrl) {
		File file = new File(imageUrl);
		if (!file.exists()) {
			ToastController.showToast(this.getApplicationContext(), StringResources.originalDeleted, 4);
			FileUtil.notifyMediaScan(this, PhotoUtils.dcimDir);
			return false;
		}
		return true;
	}
	
	/**
	 * Last path sent to the preview or returned from it.
	 */
	private String currentPath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Wakes the loaders and empties slot 3 before handling the result, because
		// PreviewClickListener paused them and cleared caches.
		flushLoaders();
		FootprintState.cacheManager.clearCache(3, true);
		System.gc();
		// Result code 1 carries a path under "select" to add to the selection. The nine-image cap
		// is checked first, and a path already selected is ignored.
		if (resultCode == 1) {
			if (selectedPaths.size() >= 9) {
				ToastController.showToast(this.getApplicationContext(), StringResources.maxNineImages,
						3);
			} else {
				if (data != null) {
					currentPath = data.getStringExtra("select");
				} else {
					currentPath = "";
				}
				if (!selectedPaths.contains(currentPath)) {
					selectedPaths.add(currentPath);
					imageLoader.running = true;
					refreshSelected();
					updateCount();
					// Rebinds whichever view is showing; the folder list range gets +1 because its
					// count does not include a separate first item.
					if (inFolder) {
						picGridAdapter.notifyDataSetInvalidated();
						imageLoader.setLoadRange(0, picGridAdapter.getCount());
					} else {
						folderAdapter.notifyDataSetInvalidated();
						imageLoader.setLoadRange(0, folderAdapter.getCount() + 1);
					}
				}
			}
		}
	}
	
	/**
	 * Pauses both loaders and drops queued requests; PreviewClickListener calls it before opening
	 * the preview.
	 */
	public final void stopLoaders() {
		imageLoader.pause();
		thumbLoader.pause();
		imageLoader.clearPending();
		thumbLoader.clearPending();
	}
	
	/**
	 * Wakes threads waiting on either loader without changing their running flags.
	 */
	void flushLoaders() {
		imageLoader.wakeWaiters();
		thumbLoader.wakeWaiters();
	}

	/**
	 * 移除选择监听器。
	 */
	final class RemoveSelectedListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			imageLoader.running = true;
			String selectedPath = (String) v.getTag(R.id.key_first);
			int index = (Integer) v.getTag(R.id.key_second);
			if (selectedPaths.contains(selectedPath)) {
				selectedPaths.remove(selectedPath);
				if (!inFolder) {
					folderAdapter.notifyDataSetInvalidated();
				} else {
					ImageView iv = selectedViewByPath.get(selectedPath);
					// Grid cells are recycled, so the overlay's key_first tag, set in getView, is
					// compared first; a view now showing another image must not lose its
					// highlight.
					if (iv != null && selectedPath.equals(iv.getTag(R.id.key_first))) {
						iv.setBackgroundResource(0);
					} else {
						picGridAdapter.notifyDataSetInvalidated();
						imageLoader.setLoadRange(0, picGridAdapter.getCount());
					}
				}
				selectedViewByPath.remove(selectedPath);
				selectedContainer.removeView(v);
			} else {
				DebugUtil.logErrorWithTag(logTag, "SelectList不包括=" + selectedPath);
			}
			updateCount();
		}
		
	}
	
	/**
	 * 首项里图片和相机按钮的点击监听器。
	 */
	final class PicClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			int picPosition = 0;
			ImageView iv = (ImageView) v;
			boolean isSelected = false;
			switch (v.getId()) {
			case R.id.MultiSelect_Pic1:
				picPosition = 0;
				break;
			case R.id.MultiSelect_Pic2:
				picPosition = 1;
				break;
			case R.id.MultiSelect_Pic3:
				picPosition = 2;
				break;
			case R.id.MultiSelect_Pic4:
				picPosition = 3;
				break;
			case R.id.MultiSelect_Pic5:
				picPosition = 4;
				break;
			case R.id.MultiSelect_Pic6:
				picPosition = 5;
				break;
			case R.id.MultiSelect_Pic7:
				picPosition = 6;
				break;
			case R.id.MultiSelect_Camera:
				MultiSelectPicActivity.this.setResult(9);
				MultiSelectPicActivity.this.finish();
				DebugUtil.printWithTag(logTag, "点击了相机");
				return;
			}
			v.setTag(R.id.key_second, picPosition);
			// Taps on an image still showing the loading placeholder are ignored.
			if (!PhotoUtils.hasDrawableResource(MultiSelectPicActivity.this.getApplicationContext(),
					iv, R.drawable.multi_select_loading)) {
				FootprintState.cacheManager.clearCache(3, true);
				if (picPaths.size() > picPosition) {
					String url = picPaths.get(picPosition);
					if (!checkFileExists(url))
						return;
					selectedViewByPath.put(url, iv);
					// Toggles the path. A selected path is removed first, so with nine selected,
					// tapping a selected image drops to eight and clears its overlay. Tapping an
					// unselected one while nine are selected only shows the limit toast.
					if (selectedPaths.contains(url)) {
						selectedPaths.remove(url);
						isSelected = true;
					}
					if (selectedPaths != null
							&& selectedPaths.size() == 9) {
						ToastController.showToast(getApplicationContext(),
								StringResources.maxNineImages, 3);
					} else {
						if (!isSelected && selectedPaths.size() < 9) {
							LinearLayout overlay = selectOverlays.get(picPosition);
							if (overlay != null) {
								overlay.setBackgroundResource(R.drawable.multi_select_image_select);
							}
							selectedPaths.add(picPaths.get(picPosition));
						} else {
							LinearLayout overlay = selectOverlays.get(picPosition);
							if (overlay != null) {
								overlay.setBackgroundColor(262626);
							}
						}
						refreshSelected();
						updateCount();
					}
				}
			}

		}
	}

	/**
	 * 确认添加监听器。
	 */
	final class ConfirmClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			// Confirm does nothing when nothing is selected; otherwise both lists go back with
			// RESULT_OK.
			if (selectedPaths.size() > 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("CameraList", cameraPaths);
				intent.putStringArrayListExtra("Select", selectedPaths);
				MultiSelectPicActivity.this.setResult(RESULT_OK, intent);
				MultiSelectPicActivity.this.finish();
			}
		}
	}

	/**
	 * 顶部栏监听器，包括取消，返回文件夹视图。
	 */
	final class TopBarClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancle:
				imageLoader.clearPending();
				thumbLoader.clearPending();
				MultiSelectPicActivity.this.finish();
				break;
			case R.id.returnTop:
				if (!scrolling) {
					imageLoader.clearPending();
					imageLoader.running = true;
					thumbLoader.running = true;
					imageLoader.wakeWaiters();
					thumbLoader.wakeWaiters();
					selectedViewByPath.clear();
					showLoading();
					returnTopView.setVisibility(View.INVISIBLE);
					picPaths.clear();
					picPaths = (List<String>) StringUtils.deepClone(savedPicPaths);
					savedPicPaths.clear();
					folderList.setVisibility(View.VISIBLE);
					picGrid.setVisibility(View.INVISIBLE);
					inFolder = false;
					// Invalidation forces the folder rows, including the first row built from the
					// restored list, to rebind.
					folderAdapter.notifyDataSetInvalidated();
					int startPosition = 0;
					int endPosition = 16;
					DebugUtil.printWithTag(logTag, "设置开始位置:" + startPosition + "----结束位置:" + endPosition);
					if (imageLoader != null) {
						imageLoader.setLoadRange(startPosition, endPosition);
						imageLoader.wakeWaiters();
					}
				}
				break;
			}
		}
	}

	/**
	 * gridview的监听器。
	 */
	final class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
			imageLoader.running = true;
			int picPosition = pos;
			ImageView iv = (ImageView) v.findViewById(R.id.gridViewItemPic);
			if (!PhotoUtils.hasDrawableResource(MultiSelectPicActivity.this.getApplicationContext(),
					iv, R.drawable.multi_select_loading)) {
				// The first real tap on a loaded cell also stops the loading animation if it is
				// still running.
				if (loadingView != null
						&& loadingAnim != null && loadingAnim.isRunning()) {
					loadingView.setVisibility(View.INVISIBLE);
					loadingAnim.stop();
				}
				ImageView overlay = (ImageView) v.findViewById(R.id.gridViewItemBakc);
				String url = picPaths.get(picPosition);
				if (!checkFileExists(url))
					return;
				// Remembers the tapped overlay so RemoveSelectedListener can clear this highlight
				// directly.
				selectedViewByPath.put(url, overlay);
				if (selectedPaths.contains(url)) {
					selectedPaths.remove(url);
					overlay.setBackgroundColor(Color.TRANSPARENT);
					updateCount();
					refreshSelected();
				} else {
					if (selectedPaths.size() >= 9) {
						ToastController.showToast(getApplicationContext(), StringResources.maxNineImages,
								3);
					} else if (selectedPaths.size() == 0) {
						overlay.setBackgroundResource(R.drawable.multi_select_image_select);
						selectedPaths.add(picPaths.get(picPosition));
						refreshSelected();
						updateCount();
					} else {
						String cUrl = picPaths.get(pos);
						if (selectedPaths.contains(cUrl)) {
							overlay.setBackgroundColor(262626);
							selectedPaths.remove(cUrl);
						} else {
							overlay.setBackgroundResource(R.drawable.multi_select_image_select);
							selectedPaths.add(picPaths.get(picPosition));
						}
						refreshSelected();
						updateCount();
					}
				}

			}
		}

	}
	
	/**
	 * 显示文件夹列表，首项展示当前图片列表里的前七张图片。
	 */
	final class FolderListAdapter extends BaseAdapter {
		/**
		 * Row 0 is the special first item and rows 1 onward are folders. Because getCount is
		 * folderNames.size(), folderNames.get(0) is never shown as a folder row, and
		 * FolderItemClickListener ignores position 0.
		 */
		private LayoutInflater inflater;

		public FolderListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getCount() {
			return folderNames.size();
		}

		@Override
		public final Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// createFirstItemView leaves the tag null, so the null-tag test always inflates a
			// fresh first row and refreshes FirstItemViews and the three maps on every bind.
			if (position == 0) {
				if (convertView != null && convertView.getTag() == null
						|| convertView == null) {
					convertView = createFirstItemView();
				} else if (convertView.getTag().getClass() == FirstItemViews.class) {
					convertView.getTag();
				} else {
					convertView = createFirstItemView();
				}
				// count reaches 8 at i = 7 and breaks, so at most seven images are bound; with ten
				// paths, indexes 0 to 6 are filled.
				int count = 0;
				
				for (int i = 0 ; i< picPaths.size() ; i++) {
					count++;
					if (count >= 8) {
						break;
					}
					String s = picPaths.get(i);
					ImageView iv = firstItemThumbs.get(i);
					if (iv != null) {
						// Thumbnails are requested at 80 by 80 through imageLoader, with the
						// position as the view tag.
						Drawable d = FootprintState.cacheManager.getCachedDrawable(s, 3, false);
						if (d != null) {
							iv.setImageDrawable(d);
						} else {
							iv.setImageResource(R.drawable.multi_select_loading);
							iv.setTag(i);
							NetImage image = new NetImage(s);
							image.setHeight(80);
							image.setWidth(80);
							imageLoader.loadImage(iv, i, image, loadCallback, 3);
						}
						if (selectedPaths.contains(s)) {
							LinearLayout overlay = selectOverlays.get(i);
							if (overlay != null) {
								overlay.setBackgroundResource(R.drawable.multi_select_image_select);
							}
						} else {
							iv.setBackgroundColor(262626);
						}
					} else {
						DebugUtil.printWithTag(logTag, "iv为空");
					}
					
				}
				return convertView;
			} else {
				// Folder rows reuse a convert view only when its tag is a FolderViewHolder;
				// anything else gets a fresh row.
				if (convertView != null && convertView.getTag() == null
						|| convertView == null) {
					convertView = createFolderItemView();
				} else if (convertView.getTag().getClass() == FolderViewHolder.class) {
					convertView.getTag();
				} else {
					convertView = createFolderItemView();
				}
				FolderViewHolder holder = (FolderViewHolder) convertView.getTag();
				String path = folderCovers.get(folderNames.get(position));
				// Resets to the no-cover image first, so a recycled row does not show the previous
				// folder's cover while the new one loads.
				holder.coverView.setImageResource(R.drawable.multi_no_cover);
				
				if (path != null && path!= "") {
					Drawable d = FootprintState.cacheManager.getCachedDrawable(path, 3, false);
					if (d == null) {
						NetImage image = new NetImage(path);
						image.useDefaultQuality();
						holder.coverView.setTag(position);
						imageLoader.loadImage(holder.coverView, position, image, loadCallback, 3);
					} else {
						holder.coverView.setImageDrawable(d);
					}
				}
				
				// The leading spaces indent the folder name in the row.
				holder.nameView.setText("    " + folderNames.get(position));

				return convertView;
			}
		}
		
		/**
		 * Inflates the first row and points the static fields and index maps at its views. Click
		 * and preview listeners are wired only for positions that have a path, so with three paths
		 * only images 0 to 2 respond. Each preview button gets the path as its plain tag and the
		 * index under key_first, which PreviewClickListener reads. The camera button is always
		 * wired.
		 */
		private View createFirstItemView() {
			View localView;
			localView = inflater.inflate(
					R.layout.multi_select_first_item, null);
			FirstItemViews.cameraButton = (ImageView) localView.findViewById(R.id.MultiSelect_Camera);
			
			FirstItemViews.firstPic = (ImageView) localView.findViewById(R.id.MultiSelect_Pic1);
			FirstItemViews.firstSelectOverlay = (LinearLayout) localView.findViewById(R.id.MultiSelcet1);
			FirstItemViews.firstPicButton = (ImageView) localView.findViewById(R.id.view_button1);
			
			FirstItemViews.secondPic = (ImageView) localView.findViewById(R.id.MultiSelect_Pic2);
			FirstItemViews.secondPicButton = (ImageView) localView.findViewById(R.id.view_button2);
			FirstItemViews.secondSelectOverlay = (LinearLayout) localView.findViewById(R.id.MultiSelcet2);
			
			FirstItemViews.thirdPic = (ImageView) localView.findViewById(R.id.MultiSelect_Pic3);
			FirstItemViews.thirdPicButton = (ImageView) localView.findViewById(R.id.view_button3);
			FirstItemViews.thirdSelectOverlay = (LinearLayout) localView.findViewById(R.id.MultiSelcet3);
			
			FirstItemViews.fourthPic = (ImageView) localView.findViewById(R.id.MultiSelect_Pic4);
			FirstItemViews.fourthPicButton = (ImageView) localView.findViewById(R.id.view_button4);
			FirstItemViews.fourthSelectOverlay = (LinearLayout) localView.findViewById(R.id.MultiSelcet4);
			
			FirstItemViews.fifthPic = (ImageView) localView.findViewById(R.id.MultiSelect_Pic5);
			FirstItemViews.fifthPicButton = (ImageView) localView.findViewById(R.id.view_button5);
			FirstItemViews.fifthSelectOverlay = (LinearLayout) localView.findViewById(R.id.MultiSelcet5);
			
			FirstItemViews.sixthPic = (ImageView) localView.findViewById(R.id.MultiSelect_Pic6);
			FirstItemViews.sixthPicButton = (ImageView) localView.findViewById(R.id.view_button6);
			FirstItemViews.sixthSelectOverlay = (LinearLayout) localView.findViewById(R.id.MultiSelcet6);
			
			FirstItemViews.seventhPic = (ImageView) localView.findViewById(R.id.MultiSelect_Pic7);
			FirstItemViews.seventhPicButton = (ImageView) localView.findViewById(R.id.view_button7);
			FirstItemViews.seventhSelectOverlay = (LinearLayout) localView.findViewById(R.id.MultiSelcet7);
			
			Map<Integer, ImageView> buttons = new HashMap<Integer, ImageView>();
			firstItemThumbs.put(0, FirstItemViews.firstPic);
			firstItemThumbs.put(1, FirstItemViews.secondPic);
			firstItemThumbs.put(2, FirstItemViews.thirdPic);
			firstItemThumbs.put(3, FirstItemViews.fourthPic);
			firstItemThumbs.put(4, FirstItemViews.fifthPic);
			firstItemThumbs.put(5, FirstItemViews.sixthPic);
			firstItemThumbs.put(6, FirstItemViews.seventhPic);
			
			buttons.put(0, FirstItemViews.firstPicButton);
			buttons.put(1, FirstItemViews.secondPicButton);
			buttons.put(2, FirstItemViews.thirdPicButton);
			buttons.put(3, FirstItemViews.fourthPicButton);
			buttons.put(4, FirstItemViews.fifthPicButton);
			buttons.put(5, FirstItemViews.sixthPicButton);
			buttons.put(6, FirstItemViews.seventhPicButton);
			
			selectOverlays.put(0, FirstItemViews.firstSelectOverlay);
			selectOverlays.put(1, FirstItemViews.secondSelectOverlay);
			selectOverlays.put(2, FirstItemViews.thirdSelectOverlay);
			selectOverlays.put(3, FirstItemViews.fourthSelectOverlay);
			selectOverlays.put(4, FirstItemViews.fifthSelectOverlay);
			selectOverlays.put(5, FirstItemViews.sixthSelectOverlay);
			selectOverlays.put(6, FirstItemViews.seventhSelectOverlay);
			
			FirstItemViews.cameraButton.setOnClickListener(picClickListener);
			for (int i = 0 ; i< picPaths.size() ; i++) {
				if (firstItemThumbs.containsKey(i)) {
					ImageView first = firstItemThumbs.get(i);
					first.setOnClickListener(picClickListener);
					ImageView button = buttons.get(i);
					button.setTag(picPaths.get(i));
					button.setTag(R.id.key_first, i);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(previewListener);
				}
			}
			localView.setTag(null);
			return localView;
		}
		
		/**
		 * Builds a folder row and stores its holder as the tag that getView tests for reuse.
		 */
		private View createFolderItemView() {
			View localView;
			localView = inflater.inflate(R.layout.multi_select_pic_list_item,null);
			FolderViewHolder vh = new FolderViewHolder();
			vh.coverView = (ImageView) localView.findViewById(R.id.main_pic);
			vh.nameView = (TextView) localView.findViewById(R.id.FolderName);
			localView.setTag(vh);
			return localView;
		}
	}

	/**
	 * 文件夹列表的监听器。
	 */
	final class FolderItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public final void onItemClick(AdapterView<?> parent, View arg1, int pos,
				long arg3) {
			if (pos != 0) {
				List<String> values = picUtil.getImagePathsInDir(MultiSelectPicActivity.this.getApplicationContext(),
						folderNames.get(pos));
				if (values.size() == 0) {
					folderNames.remove(pos);
					folderAdapter.notifyDataSetChanged();
					Toast.makeText(
									MultiSelectPicActivity.this.getApplicationContext(),
									"这个文件夹空空如也", Toast.LENGTH_LONG).show();
				} else {
					selectedViewByPath.clear();
					showLoading();
					returnTopView.setVisibility(View.VISIBLE);
					imageLoader.running = true;
					inFolder = true;
					// The save happens before picPaths is cleared, so the back key and the return
					// button can restore it.
					savedPicPaths = (List<String>) StringUtils.deepClone(picPaths);
					picPaths.clear();
					// Notifying while the list is empty makes the grid drop its old cells before
					// the new list arrives.
					picGridAdapter.notifyDataSetChanged();
					picGrid.invalidate();
					picPaths = values;
					folderList.setVisibility(View.INVISIBLE);
					picGrid.setVisibility(View.VISIBLE);
					picGridAdapter.notifyDataSetChanged();
					
					// Starts by loading positions 0 to 16, covering the first screen of cells
					// before any scroll sets a tighter range.
					int startPosition = 0;
					int endPosition = 16;
					DebugUtil.printWithTag(logTag, "设置开始位置:" + startPosition + "----结束位置:" + endPosition);
					if (imageLoader != null) {
						imageLoader.setLoadRange(startPosition, endPosition);
						imageLoader.wakeWaiters();
					}
				}
			}
		}
	}

	/**
	 * 当前图片列表的gridview适配器。
	 */
	final class PicGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PicGridAdapter(Context c) {
			this.inflater = LayoutInflater.from(c);
		}

		@Override
		public final int getCount() {
			return picPaths.size();
		}

		@Override
		public final Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(int position, final View convertView,
				ViewGroup parent) {
			View localView;
			GridViewHolder vh;
			
			if (convertView != null && convertView.getTag() == null
					|| convertView == null) {
				localView = inflater.inflate(R.layout.multi_select_pic_gridview_item, null);
				vh = new GridViewHolder();
				vh.picView = (ImageView) localView.findViewById(R.id.gridViewItemPic);
				vh.previewButton = (ImageView) localView.findViewById(R.id.view_button);
				vh.previewButton.setOnClickListener(previewListener);
				localView.setTag(vh);
			} else {
				localView = convertView;
				vh = (GridViewHolder) localView.getTag();
			}
			
			// The plain tag carries the path and key_first the position, as PreviewClickListener
			// expects.
			vh.previewButton.setTag(picPaths.get(position));
			vh.previewButton.setTag(R.id.key_first, position);
			
			String url = picPaths.get(position);
			ImageView overlay = (ImageView) localView.findViewById(R.id.gridViewItemBakc);
			// The overlay records which path it currently shows, for RemoveSelectedListener's
			// recycling check.
			overlay.setTag(R.id.key_first, url);
			if (selectedPaths.contains(url)) {
				overlay.setBackgroundResource(R.drawable.multi_select_image_select);
			} else {
				overlay.setBackgroundColor(262626);
			}
			NetImage image = new NetImage();
			image.useDefaultQuality();
			// A cached slot-3 drawable is shown at once; otherwise a placeholder is shown and the
			// load is queued under this position.
			Drawable d = FootprintState.cacheManager.getCachedDrawable(url, 3, false);
			image.setDirectory(url);
			
			if (d != null) {
				vh.picView.setImageDrawable(d);
			} else {
				vh.picView.setImageResource(R.drawable.multi_select_loading);
				vh.picView.setTag(position);
				imageLoader.loadImage(vh.picView, position, image, loadCallback, 3);
			}
			return localView;
		}
	}

	/**
	 * Opens the preview for the tapped path, but not while scrolling. It stops the loaders, drops
	 * the cached thumbnail for that path, and checks the file still exists. It then sends the
	 * whole current list, the tapped index and the selection with request code 28, and clears
	 * cache slots 3, 1 and 2. A pick made in the preview comes back through onActivityResult with
	 * result code 1.
	 */
	final class PreviewClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			if (!scrolling) {
				stopLoaders();
				FootprintState.cacheManager.removeImage((String) v.getTag(),3, false);
				DebugUtil.printWithTag(logTag, "预览按钮被点击:" + v.getTag());
				currentPath = (String) v.getTag();
				if (!checkFileExists(currentPath)) {
					return;
				}
				Toast.makeText(MultiSelectPicActivity.this.getApplicationContext(), StringResources.openingPreview, Toast.LENGTH_SHORT).show();
				int position = (Integer) v.getTag(R.id.key_first);
				extras.putStringArray("picList", picPaths.toArray(new String[picPaths.size()]));
				extras.putInt("index" , position);
				extras.putString("destory","true");
				extras.putStringArrayList("selectList", selectedPaths);
				previewIntent.putExtras(extras);
				MultiSelectPicActivity.this.startActivityForResult(previewIntent, 28);
				FootprintState.cacheManager.clearCache(3, true);
				FootprintState.cacheManager.clearCache(1, true);	
				FootprintState.cacheManager.clearCache(2, true);
			} else {
				DebugUtil.printWithTag(logTag, "滑动中，忽略");
			}
			
		}
	}
	
	/**
	 * Fling and touch scroll pause imageLoader and set scrolling. On idle the load range becomes
	 * first-4 (not below 0) to last+1, capped at getPicCount()-1 only when last is already past
	 * the end. For example, first 8 and last 19 in a list of 40 give the range (4, 20).
	 */
	final class ScrollStateListener implements AbsListView.OnScrollListener {
		
		public ScrollStateListener() {
			
		}
		
		@Override
		public final void onScroll(AbsListView arg0, int firstVisibleItem,
				int visibleItemCount, int Count) {
			
		}

		@Override
		public final void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				scrolling = true;
				imageLoader.pause();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				scrolling = false;
				//停止滑动后只加载可见范围附近的图片。
				int firstVisPosition = picGrid.getFirstVisiblePosition();
				int lastVisPosition = picGrid.getLastVisiblePosition();
				DebugUtil.printWithTag(logTag, "当前开始位置为:" + firstVisPosition + "----结束位置为:" + lastVisPosition);
				int endPosition = 0;
				int startPosition = 0;
				if (lastVisPosition >= getPicCount()) {
					endPosition = getPicCount()-1;
				} else {
					endPosition = lastVisPosition+1;
				}
				if(firstVisPosition >= 4){
					startPosition = firstVisPosition-4;
				}
				else{
					startPosition = 0;
				}
				DebugUtil.printWithTag(logTag, "设置开始位置:" + startPosition + "----结束位置:" + endPosition);
				if (imageLoader != null) {
					imageLoader.setLoadRange(startPosition, endPosition);
					imageLoader.wakeWaiters();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				scrolling = true;
				imageLoader.pause();
				break;
				
			}
			
		}
	}
	
	/**
	 * Holds the image and preview button of a grid cell so recycled cells skip the lookups.
	 */
	private static final class GridViewHolder {
		ImageView picView;
		ImageView previewButton;
	}
	
	/**
	 * Holds the cover and name views of a folder row for reuse across binds.
	 */
	private static class FolderViewHolder {
		ImageView coverView;
		TextView nameView;
	}
}
