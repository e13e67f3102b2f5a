/*
 * Hosts a photo-editing screen that takes a picture from a content URI, a file path or a static
 * bitmap, shows it, and lets the user apply one of ten filters, rotate it in quarter turns, or
 * save it. The working image is kept as a JPEG at tempImagePath, and filters and rotations read
 * and rewrite that file. FilterTask caches each filter result in AppConfig.drawableCache under
 * keys recorded in tempFiles, so recycleBitmaps can drop them later. The static currentBitmap is
 * the image on screen and is shared with the static helpers, while previewBitmap holds the
 * unfiltered, possibly rotated base. onClick keeps one toolbar menu open at a time through
 * selectedMenuId, and saving writes currentBitmap under footprintDir and returns its path in the
 * result intent.
 */
package com.calridor.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.AppResources.DrawableIcons;
import com.calridor.AppResources.Ids;
import com.calridor.AppResources.Style;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.ImageUtil;
import com.calridor.common.JniHelper;
import com.calridor.common.PhotoUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

public class BeautifyMainActivity extends Activity implements
		View.OnClickListener {
	// 定义本功能的基本文件夹名称(可更改)
	public final static String baseDir = Environment
			.getExternalStorageDirectory() + "/555_threes/";// 图片文件夹
	/**
	 * Destination folder for final saves; saveResult creates it with mkdirs before writing.
	 */
	static final File footprintDir = new File(baseDir + "footprint/");

	/**
	 * Static, so it must be set before the activity starts; onCreate uses it only when the intent
	 * carries neither a "type" nor a "path" extra.
	 */
	public static Bitmap pendingBitmap;// 从调用该功能的界面传递过来的图片
	/**
	 * Static image currently on screen, read and replaced by onCreate, FilterTask, rotation, the
	 * static helpers and the shot-result path, so all instances share it.
	 */
	public static Bitmap currentBitmap;// 当前图片
	/**
	 * Decoded only when the intent carries a "type" extra; a null value leaves currentBitmap as it
	 * was.
	 */
	public static Uri inputUri; // 已经编辑图片的输入路径

	/**
	 * Unfiltered base image: filter 0 copies it back into currentBitmap, and rotation replaces it
	 * with the rotated version.
	 */
	Bitmap previewBitmap;// 用于预览的图片
	Bitmap displayBitmap;// 用于显示的图片

	/**
	 * Values 0 to 2 make the gallery centre on item 2, and larger values centre on the item
	 * itself; GalleryAdapter.getView highlights the item at this position.
	 */
	int filterIndex = 0; // 当前用户选择的美化索引。
	String imagePath;// 传入要美化的图片路径
	String savedPath;// 最终美化的图片路径
	/**
	 * Guards prepareTempImage so the resize and the change of tempImagePath happen once per
	 * instance.
	 */
	boolean tempReady = false;// 当前的图片已经拷贝到一个临时路径
	/**
	 * Starts true because onStart opens the filter gallery; onClick reads it to close that gallery
	 * before another menu opens.
	 */
	private boolean filterMenuOpen = true;// 判断美化菜单是否已经打开
	/**
	 * Guarded by its own monitor because FilterTask adds keys off the UI thread while
	 * recycleBitmaps clears them on it.
	 */
	private LinkedList<String> tempFiles = new LinkedList<String>();// 存放临时名字的列表

	private GalleryAdapter galleryAdapter;
	LinearLayout cancelButton, filterButton, shootButton, saveButton,
			rotateButton;
	Gallery filterGallery;// 画廊布局
	ImageView imageView;// 图片显示
	ProgressBar progressBar;// 进度条
	ProgressDialog progressDialog;// 进度对话框

	// 下面的几个Bitmap用来存放用户旋转的图片。
	Bitmap originalBitmap, rotate90Bitmap, rotate180Bitmap, rotate270Bitmap;

	/**
	 * hideMenu resets this button's background to idle and then clears the reference.
	 */
	LinearLayout selectedButton;// 用于设置选择按钮前景

	JniHelper jniHelper = JniHelper.getInstance();// 调用特效算法的类

	Animation showAnimation;// 弹出控件动画
	Animation hideAnimation;

	/**
	 * Starts as a folder path; prepareTempImage appends "temp.jpg", after which it names the
	 * working JPEG that filters, rotation and saveBitmap read or overwrite, and filter cache keys
	 * are made by appending a suffix to it.
	 */
	String tempImagePath = baseDir + "FilterTemp/";// 存放临时图片的路径

	private final String logTag = "dev-" + "BeautifyMainActiviry";

	private boolean loggingEnabled = true;

	// 各滤镜的名称
	String[] filterNames = { "原图", "素描", "羽化", "怀旧", "HDR", "灰色", "黄昏",
			"电影", "缩放模糊", "LOMO" };
	// 各滤镜的图标，与名称一一对应
	int[] filterIcons = { DrawableIcons.originalIcon, DrawableIcons.sketchIcon,
			DrawableIcons.featherIcon, DrawableIcons.reminiscenceIcon,
			DrawableIcons.hdrIcon, DrawableIcons.grayIcon,
			DrawableIcons.duskIcon, DrawableIcons.movieIcon,
			DrawableIcons.zoomBlurIcon, DrawableIcons.lomoIcon };

	/**
	 * 设置当前美化弹出控件
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and on every later start, including a return from the shot screen,
		// so the filter gallery reopens each time; filterIndex 1 still centres item 2, while 6
		// centres item 6.
		filterButton.setBackgroundResource(DrawableIcons.activeBackground);
		galleryAdapter.notifyDataSetChanged();
		if (filterIndex <= 2) {
			filterGallery.setSelection(2);
		} else {
			filterGallery.setSelection(filterIndex);
		}
		filterGallery.startAnimation(showAnimation);
		filterGallery.setVisibility(View.VISIBLE);
		((FrameLayout) findViewById(Ids.overlayId))
				.setVisibility(View.VISIBLE);
		filterMenuOpen = true;
	}

	/**
	 * 初始化方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏

		setContentView(AppResources.Layout2.activityLayout);// 创建布局

		// 获得程序图标控件
		cancelButton = (LinearLayout) findViewById(Ids.cancelId);
		filterButton = (LinearLayout) findViewById(Ids.filterId);
		shootButton = (LinearLayout) findViewById(Ids.shootId);
		rotateButton = (LinearLayout) findViewById(Ids.rotateId);
		saveButton = (LinearLayout) findViewById(Ids.saveId);
		imageView = (ImageView) findViewById(Ids.imageViewId);
		// The key list is still empty for a new instance, so at this point the call mainly
		// requests garbage collection.
		this.recycleBitmaps();
		// 获得调用该activity的Intent对象，根据intent中的类型标志来判断是否直接开始拍摄或选取图片
		Intent intent = this.getIntent();
		galleryAdapter = new GalleryAdapter(this);

		// 从相机拍摄完成後导入图片
		if (intent.getExtras() != null && intent.getExtras().getString("type") != null) {
			// This branch decodes the static inputUri at half resolution. The "path" branch only
			// records the path for prepareTempImage to read and shows whatever currentBitmap
			// already holds.
			if (inputUri != null) {
				currentBitmap = decodeUri(inputUri);
			}
		} 
		// 判断是否有从其他Activity传进来的数据。
		else if (intent.getExtras() != null && intent.getExtras().getString("path") != null) {
			String path = intent.getExtras().getString("path");
			DebugUtil.printWithTag(logTag, "路径为:" + path);
			this.imagePath = path;
			displayBitmap = currentBitmap;
		}else if (pendingBitmap != null) {
			currentBitmap = pendingBitmap;
			displayBitmap = currentBitmap;
		}

		// 启动线程处理其他初始化活动
		this.initThread.start();
		// The loading dialog appears right after the init thread starts and stays up until
		// dismissProgress or a finished FilterTask closes it.
		this.showProgress(UiStrings.loadingText);
		imageView.setImageBitmap(currentBitmap);
		//获取画廊布局管理器
		progressBar = (ProgressBar) findViewById(Ids.progressBarId);
		filterGallery = (Gallery) findViewById(Ids.galleryId);
		filterGallery.setAdapter(galleryAdapter);
		// Item 2 is centred even though filterIndex is 0, matching the rule in onStart.
		filterGallery.setSelection(2);
		// prepareTempImage replaces this once the resized working file is decoded.
		previewBitmap = currentBitmap;
		//设置监听器，监听画廊
		filterGallery.setOnItemClickListener(new FilterItemClickListener(this));
		// 控件注册点击事件监听器
		cancelButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		shootButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Grows from zero to full height, pivoting on the view's bottom edge, over 100 ms, so
		// menus rise from the toolbar.
		showAnimation = new ScaleAnimation(1, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		showAnimation.setDuration(100);

		// The reverse scale, from full height to zero with the same bottom pivot, over 10 ms.
		hideAnimation = new ScaleAnimation(1, 1, 1, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		hideAnimation.setDuration(10);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		DebugUtil.printWithTag(logTag, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		DebugUtil.printWithTag(logTag, "onPuase");
		// Pausing drops every cached filter result, so after returning from another screen any
		// filter picked again is recomputed.
		this.recycleBitmaps();
	}

	/**
	 * 解码
	 */
	private Bitmap decodeUri(Uri selectedImage) {

		ContentResolver resolver = this.getContentResolver();
		try {

			// Copies the whole stream into memory in 1024-byte chunks, then decodes with
			// inSampleSize 2, which halves each side, so a 4000x3000 photo comes out at 2000x1500.
			// Any exception, including a missing file, is printed and yields null.
			InputStream input = resolver.openInputStream(Uri
					.parse(selectedImage.toString()));
			byte[] tmp = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int b = 0;
			while ((b = input.read(tmp)) != -1) {
				bos.write(tmp, 0, b);
			}
			byte[] imageBytes = bos.toByteArray();
			bos.close();
			input.close();
			Bitmap bitmap = null;
			if (imageBytes != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPurgeable = true;
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opts);
			}
			if (null == bitmap) {
				bitmap = null;
			}
			return bitmap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 活动结束时接收返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.filterMenuOpen = true;
		// 判断从下一个Activity传过来的属性值是否有效
		DebugUtil.printWithTag("Beautity", "onActivityResult方法");
		// Request code 3 is the one onClick uses to open BeautifyShotMainActivity; success is read
		// from that class's static resultOk flag, not from resultCode.
		if (requestCode == 3) {
			if (BeautifyShotMainActivity.resultOk) {
				// The new picture becomes the unfiltered base and cached results are dropped. It
				// is written to tempImagePath because the filters read that file, not the bitmap.
				filterIndex = 0;
				previewBitmap = currentBitmap;
				this.recycleBitmaps();
				imageView.setImageBitmap(currentBitmap);
				saveBitmap(tempImagePath, currentBitmap);
			}
		}
	}

	/**
	 * 返回值方法
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added gives an empty options menu.
		return true;
	}

	/**
	 * 成员变量
	 */
	Handler handler = new InitHandler(this);// 处理不同事情的消息
	Thread initThread = new InitThread(this);// 初始化UI线程

	/**
	 * -1 means no toolbar menu is open; it equals View.NO_ID, for which findViewById returns null,
	 * so onClick has nothing to hide.
	 */
	private int selectedMenuId = -1;// 当前按钮的ID
	/**
	 * Steps 1 to 4 select the original and the 90, 180 and 270 degree images in getRotatedBitmap.
	 */
	private int rotateStep = 1;// 当前旋转状态，1-4
	// 点击屏幕中的其他地方消除弹出的界面元素
	@Override
	public void onClick(View view) {
		// 当用户再次点击同一菜单时，隐藏
		if (view.getId() == selectedMenuId) {
			((LinearLayout) findViewById(view.getId()))
					.setBackgroundResource(0);
			// A second tap on the open menu's button clears its highlight, hides the menu and
			// marks no menu as open.
			this.hideMenu(selectedMenuId);
			this.selectedMenuId = -1;
		} else {
			// 当新的菜单出现的时候上一个菜单消失，首先隐藏美化菜单
			if (this.filterMenuOpen) {
				// The filter gallery is tracked by filterMenuOpen rather than selectedMenuId, so
				// it is closed separately before any other menu opens.
				filterButton.setBackgroundResource(0);
				this.hideMenu(Ids.filterId);
				this.filterMenuOpen = false;
			}
			// 点击新按钮时，当前打开菜单隐藏
			LinearLayout selectedLayout = (LinearLayout) findViewById(selectedMenuId);
			if (selectedLayout != null) {
				this.hideMenu(selectedMenuId);
				selectedLayout.setBackgroundResource(0);
			}
			((LinearLayout) findViewById(view.getId()))
					.setBackgroundResource(DrawableIcons.activeBackground);
			int menuId = view.getId();
			// 用户点击旋转图标时，显示旋转菜单，亦是垂直方向
			if (menuId == Ids.rotateId) {
				// While processing is set the rotate menu stays hidden, though its button is still
				// highlighted and recorded as selected.
				if (!this.processing) {
					DebugUtil.printWithTag("beautity", "旋转菜单要被显示");
					final LinearLayout rotateMenuLayout = (LinearLayout) findViewById(Ids.rotateMenuId);
					rotateMenuLayout.startAnimation(showAnimation);
					rotateMenuLayout.setVisibility(View.VISIBLE);
					((FrameLayout) findViewById(Ids.overlayId))
							.setVisibility(View.VISIBLE);
				}
			}
			// 用户点击美化时，显示美化控件
			else if (menuId == Ids.filterId) {
				DebugUtil.printWithTag("Beautity", "美化菜单要被显示");
				galleryAdapter.notifyDataSetChanged();
				if (filterIndex <= 2) {
					filterGallery.setSelection(2);
				} else {
					filterGallery.setSelection(filterIndex);
				}
				filterGallery.startAnimation(showAnimation);
				filterGallery.setVisibility(View.VISIBLE);
				((FrameLayout) findViewById(Ids.overlayId))
						.setVisibility(View.VISIBLE);
			}

			// Recorded for every button, so the next tap on the same one takes the hide branch;
			// the dispatch below runs in both cases.
			this.selectedMenuId = view.getId();
		}
		// 处理点击事件
		int id = view.getId();
		// 取消：关闭当前界面
		if (id == Ids.cancelId) {
			DebugUtil.printWithTag(logTag, "取消按钮被单击");
			this.finish();
		}
		// 当用户点击美化时
		else if (id == Ids.filterId) {
			DebugUtil.printWithTag(logTag, "滤镜按钮被单击");
		}
		// 当点击拍摄时
		else if (id == Ids.shootId) {
			((LinearLayout) findViewById(view.getId())).setBackgroundResource(0);
			// The shoot button drops its highlight at once because it leaves the screen; request
			// code 3 is matched in onActivityResult.
			Intent intent = new Intent(BeautifyMainActivity.this,
					BeautifyShotMainActivity.class);
			startActivityForResult(intent, 3);
		}
		// 当点击保存按钮时
		else if (id != Ids.rotateId && id == Ids.saveId) {
			// Saving runs on a new thread with the bitmap shown at the moment of the tap.
			new Thread(new SaveRunnable(this, currentBitmap)).start();
		}
	}

	/**
	 * 保存图片到足迹目录，并将结果返回给调用者
	 */
	static void saveResult(BeautifyMainActivity activity, Bitmap bitmap) {
		File file;
		// Only the state string "mounted" allows the write; otherwise success is cleared, a toast
		// is shown and file stays null.
		if (Environment.getExternalStorageState().equals("mounted")) {
			try {
				String dirPath = baseDir;
				StringTokenizer tokenizer = new StringTokenizer(dirPath, "/");
				String path = "";
				// 逐级创建目录
				while (tokenizer.hasMoreTokens()) {
					// Builds the folder chain one non-empty segment at a time, each ending in "/",
					// and creates any missing level; for "x/y/" it makes "x/" and then "x/y/".
					String part = tokenizer.nextToken() + "/";
					path = path + part;
					File folder = new File(path);
					if (!folder.exists()) {
						folder.mkdir();
					}
				}
				footprintDir.mkdirs();
				// savedPath and file name the same timestamped JPEG under footprintDir.
				String fileName = generateFileName();
				activity.savedPath = footprintDir + File.separator + fileName;
				file = new File(footprintDir, fileName);
			} catch (ActivityNotFoundException e) {
				activity.success = false;
				ToastController.showToast(activity, UiStrings.saveErrorText, 3);
				file = null;
			}
		} else {
			activity.success = false;
			ToastController.showToast(activity, UiStrings.noSdCardText, 4);
			file = null;
		}
		try {
			// With file null the stream constructor throws NullPointerException, which is caught
			// below, so nothing is written and no result is set.
			FileOutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
			// resultPending is cleared just before the check below, so every successful write
			// sets the result and finishes.
			activity.resultPending = false;
			Intent intent = new Intent();
			// The path extra is added only while success is still true; otherwise the activity
			// still finishes with code 1414, but without the extra.
			if (activity.success && activity.savedPath != null) {
				DebugUtil.printWithTag("dev-BeautifyMainActiviry", "resut = " + activity.savedPath);
				intent.putExtra("key_for_photo_address", activity.savedPath);
			}
			if (!activity.resultPending) {
				activity.setResult(1414, intent);
				activity.finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			activity.success = false;
			DebugUtil.printWithTag("Beautity", "FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			activity.success = false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			activity.success = false;
		}
	}

	/**
	 * 关闭进度对话框
	 */
	static void dismissProgress(BeautifyMainActivity activity) {
		// Nulling the field lets showProgress build a fresh dialog next time.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	/**
	 * 将传入的图片缩放并按需旋转后存入临时路径，再载入为当前图片
	 */
	static boolean prepareTempImage(BeautifyMainActivity activity) {
		// Runs its body once per instance; a failed resize or rotation returns false before
		// tempReady is set, and nothing is decoded.
		if (!activity.tempReady) {
			DebugUtil.printWithTag("dev-BeautifyMainActiviry", "tempImgPath的路径为:" + activity.tempImagePath);
			// processing keeps the rotate menu closed in onClick while the file work runs.
			activity.processing = true;
			new File(activity.tempImagePath).mkdirs();
			// From here on tempImagePath names the working file inside FilterTemp.
			activity.tempImagePath = activity.tempImagePath + "temp.jpg";
			// The source's EXIF rotation is read before resizing, then applied in place to the
			// resized copy so the working file is upright.
			int degree = PhotoUtils.readExifRotation(activity.imagePath);
			long startTime = System.currentTimeMillis();
			if (!activity.jniHelper.autoResize(activity.imagePath, activity.tempImagePath, 1100)) {
				DebugUtil.logErrorWithTag("dev-BeautifyMainActiviry", "缩放图片失败");
				return false;
			}
			if (degree > 0) {
				DebugUtil.printWithTag("dev-BeautifyMainActiviry",
						"需要旋转图片,路径为:" + activity.tempImagePath);
				if (!JniHelper.getInstance().RotateImage(activity.tempImagePath, activity.tempImagePath, degree)) {
					DebugUtil.printWithTag("dev-BeautifyMainActiviry", "图片旋转失败");
					return false;
				}
				DebugUtil.printWithTag("dev-BeautifyMainActiviry", "图片旋转成功");
			}
			DebugUtil.printWithTag("dev-BeautifyMainActiviry",
					"处理函数耗时:" + (System.currentTimeMillis() - startTime) + "ms");
			// The decoded working copy becomes currentBitmap, the display image and the unfiltered
			// base at once.
			currentBitmap = PhotoUtils.decodeFileOptimized(activity.tempImagePath);
			activity.displayBitmap = activity.previewBitmap = currentBitmap;
			activity.tempReady = true;
			activity.processing = false;
		}
		return true;
	}

	/**
	 * 画廊项的视图缓存
	 */
	static class ViewHolder {
		/**
		 * Child views are found once per inflated item and stored as its tag, so recycled items
		 * skip findViewById.
		 */
		ImageView icon;
		TextView label;
		LinearLayout background;
	}

	/**
	 * Gives the gallery one item per entry in filterIcons. filterLabels holds the same ten names
	 * in the same order, so both arrays must keep the same length and order.
	 */
	private final class GalleryAdapter extends BaseAdapter {
		Context context;
		String[] filterLabels = { "原图", "素描", "羽化", "怀旧", "HDR", "灰色", "黄昏",
				"电影", "缩放模糊", "LOMO" };

		public GalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			return filterIcons.length;
		}

		@Override
		public final Object getItem(int position) {
			// The item is the icon's resource id, boxed as an Integer.
			return filterIcons[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * 创建按钮
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						AppResources.Layout2.galleryItemLayout, null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(Ids.iconId);
				viewHolder.label = (TextView) convertView
						.findViewById(Ids.labelId);
				viewHolder.background = (LinearLayout) convertView
						.findViewById(Ids.backgroundId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.icon.setBackgroundResource(filterIcons[position]);
			viewHolder.label.setText(filterLabels[position]);
			// Only the item at filterIndex gets the selected background; callers rebind with
			// notifyDataSetChanged whenever the choice may have changed.
			if (BeautifyMainActivity.this.filterIndex == position) {
				viewHolder.background
						.setBackgroundResource(DrawableIcons.selectedItemBackground);
			}

			return convertView;
		}
	}

	/**
	 * Each rotated bitmap is built by rotateBitmap on first request and reused until
	 * releaseRotated; steps outside 1 to 4 return null. The original is taken from currentBitmap
	 * the first time, so it includes any filter shown then.
	 */
	private Bitmap getRotatedBitmap(int rotateIndex) {
		if (null == this.originalBitmap) {
			DebugUtil.printWithTag(logTag, "旋转原图为空，将当前图片赋值给它");
			this.originalBitmap = currentBitmap;
		}
		Bitmap ret = null;
		switch (rotateIndex) {
		case 1:
			if (null != this.originalBitmap) {
				ret = this.originalBitmap;
			}
			break;
		case 2:
			if (null == rotate90Bitmap) {
				rotate90Bitmap = rotateBitmap(90);
			}
			ret = rotate90Bitmap;
			break;
		case 3:
			if (null == rotate180Bitmap) {
				rotate180Bitmap = rotateBitmap(180);
			}
			ret = rotate180Bitmap;
			break;
		case 4:
			if (null == rotate270Bitmap) {
				rotate270Bitmap = rotateBitmap(270);
			}
			ret = rotate270Bitmap;
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * 按指定角度旋转原图
	 */
	private Bitmap rotateBitmap(int angle) {
		Bitmap bitmap = null;
		int width = this.originalBitmap.getWidth();
		int height = this.originalBitmap.getHeight();
		// Every rotation starts from the original, not from the previous step: the original is
		// written to tempImagePath, rotated in that file by the native helper and decoded back.
		// The result is null if the rotation reports failure or decoding runs out of memory.
		saveBitmap(tempImagePath, this.originalBitmap);
		JniHelper jniHelper = JniHelper.getInstance();
		if (jniHelper.RotateImage(tempImagePath, angle)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.outWidth = width;
			opts.outHeight = height;
			try {
				bitmap = BitmapFactory.decodeFile(tempImagePath, opts);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 释放Rotated的内存
	 */
	private void releaseRotated() {
		// With all four references gone and the step back at 1, the next rotation takes a fresh
		// original from currentBitmap.
		this.originalBitmap = null;
		this.rotate90Bitmap = null;
		this.rotate180Bitmap = null;
		this.rotate270Bitmap = null;
		this.rotateStep = 1;
		System.gc();
	}

	/**
	 * 当用户选择不同的样式后，调用这个方法回收内存
	 */

	private void recycleBitmaps() {
		if (loggingEnabled)
			Log.e("dbg-BeautifMainActivity", "recyleBitmapArray_filter");
		// Each key is removed with the same type and flag arguments used to store it; a filter
		// applied twice was recorded twice, so its key is removed twice.
		synchronized (tempFiles) {
			if (tempFiles.size() != 0) {
				for (int i = 0; i < tempFiles.size(); i++) {
					AppConfig.drawableCache.removeImage(tempFiles.get(i), 1, true);
				}
				tempFiles.clear();
			}
		}
		System.gc();
	}

	/**
	 * 记录临时缓存键
	 */
	private void addTempFile(String key) {
		synchronized (tempFiles) {
			// Called on every filter run, whether the cache hits or misses.
			tempFiles.addFirst(key);
		}
	}

	/**
	 * 保存当前图片
	 */
	private static void saveBitmap(String savePath, Bitmap saveBitmap) {
		DebugUtil.printWithTag("dev-BeautifyMainActiviry", "保存路径:" + savePath);
		File file = new File(savePath);
		FileOutputStream outStream = null;
		try {
			// Opening the stream truncates the file first, so a null bitmap, caught as
			// NullPointerException, leaves an empty file; flush runs only when compress reports
			// success.
			outStream = new FileOutputStream(file);
			if (saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
				outStream.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showProgress(String message) {

		// A new non-cancelable dialog is made only when none is showing, so repeated calls do not
		// stack dialogs.
		if (this.progressDialog == null || !this.progressDialog.isShowing()) {
			this.progressDialog = new ProgressDialog(this, Style.dialogTheme);
			this.progressDialog.setMessage(message);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears cached filter results and the rotation cache before the instance goes away.
		this.recycleBitmaps();
		this.releaseRotated();
	}

	/**
	 * saveResult clears it on any failure, and nothing in this class sets it back to true, so one
	 * failure also drops the path extra from later saves.
	 */
	public Boolean success = true; // true 表示保存成功，false 表示保存失败
	boolean resultPending = true; // true 表示用户没有选择保存或者取消，false 表示用户选择了保存或者取消
	/**
	 * Set by prepareTempImage during its file work and cleared by it and by
	 * FilterTask.onPostExecute; onClick reads it to keep the rotate menu closed.
	 */
	public boolean processing = false;// 正在执行Filter命令标志

	private void hideMenu(final int menuId) {
		// Only the filter and rotate ids have menus here. Closing the rotate menu also resets the
		// step and drops the rotation cache, so the next session starts from the current image.
		if (menuId == Ids.filterId) {
			if (selectedButton != null) {
				selectedButton
						.setBackgroundResource(DrawableIcons.idleBackground);
			}

			filterGallery.setVisibility(View.GONE);

			((FrameLayout) findViewById(Ids.overlayId))
					.setVisibility(View.GONE);
			if (selectedButton != null) {
				selectedButton
						.setBackgroundResource(DrawableIcons.idleBackground);
			}
			selectedButton = null;
		} else if (menuId == Ids.rotateId) {
			((LinearLayout) findViewById(Ids.rotateMenuId))
					.setVisibility(View.GONE);
			((FrameLayout) findViewById(Ids.overlayId))
					.setVisibility(View.GONE);
			this.rotateStep = 1;
			this.releaseRotated();
		}
	}

	/**
	 * A name is IMG_ followed by an eight-digit date, an underscore, a six-digit 24-hour time and
	 * .jpg, so two saves within the same second get the same name.
	 */
	static String generateFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		String filename = dateFormat.format(date);
		filename = filename + ".jpg";
		return filename;
	}

	/**
	 * 应用滤镜效果，参数为特效类型，0-9各表示不同的特效。
	 */
	final class FilterTask extends AsyncTask {

		@Override
		protected final void onPreExecute() {
			// Runs on the UI thread before the work; rebinding moves the gallery highlight to the
			// current filterIndex, and the processing dialog appears.
			super.onPreExecute();
			galleryAdapter.notifyDataSetChanged();
			showProgress(UiStrings.processingText);// 界面显示文字
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// The caller must pass an Integer array. Index 0 restores previewBitmap, 1 to 9 each
			// apply one effect to the file at tempImagePath, and any other value leaves
			// currentBitmap unchanged.
			int imageFilterType = ((Integer[]) params)[0];

			long start = System.currentTimeMillis();

			switch (imageFilterType) {
			case 0: // 原图
				DebugUtil.printWithTag(logTag, "原图");
				currentBitmap = previewBitmap;
				break;
			case 1: // 素描
				// Each effect case records its key for later removal, reuses a cached drawable
				// when present, and otherwise builds the bitmap from the working file, caches it
				// and shows it. Keys do not include the rotation, which is why each turn calls
				// recycleBitmaps.
				addTempFile(tempImagePath + "_Sketch");
				DebugUtil.printWithTag(logTag, "素描滤镜");

				Drawable sketchResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_Sketch", 1,
						true);

				if (null == sketchResult) {

					Bitmap sketchBitmap = FilterEffects.sketch(tempImagePath);
					sketchResult = ImageUtil.toDrawable(sketchBitmap);
					AppConfig.drawableCache.putImage(tempImagePath + "_Sketch",
							1, sketchResult);
					currentBitmap = sketchBitmap;
				} else {
					currentBitmap = ((BitmapDrawable) sketchResult).getBitmap();
				}

				break;
			case 2: // 羽化
				addTempFile(tempImagePath + "_Feather");
				DebugUtil.printWithTag(logTag, "羽化滤镜");

				Drawable featherResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_Feather", 1,
						true);

				if (null == featherResult) {

					Bitmap featherBitmap = FilterEffects.feather(tempImagePath);
					featherResult = ImageUtil.toDrawable(featherBitmap);
					AppConfig.drawableCache.putImage(tempImagePath + "_Feather",
							1, featherResult);

					currentBitmap = featherBitmap;
				} else {
					currentBitmap = ((BitmapDrawable) featherResult)
							.getBitmap();

				}
				break;
			case 3: // 怀旧
				addTempFile(tempImagePath + "_Reminiscence");
				DebugUtil.printWithTag(logTag, "怀旧滤镜");

				Drawable reminiscenceResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_Reminiscence",
						1, true);

				if (null == reminiscenceResult) {

					Bitmap reminiscenceBitmap = FilterEffects
							.reminiscence(tempImagePath);
					reminiscenceResult = ImageUtil
							.toDrawable(reminiscenceBitmap);
					AppConfig.drawableCache.putImage(tempImagePath
							+ "_Reminiscence", 1,
							reminiscenceResult);

					currentBitmap = reminiscenceBitmap;
				} else {
					currentBitmap = ((BitmapDrawable) reminiscenceResult)
							.getBitmap();

				}

				break;
			case 4: // 高亮
				// Keyed "_HighLight", although filterNames lists this entry as HDR.
				addTempFile(tempImagePath + "_HighLight");
				DebugUtil.printWithTag(logTag, "高亮滤镜");

				Drawable highLightResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_HighLight", 1,
						true);

				if (null == highLightResult) {
					Bitmap highLightBitmap = FilterEffects
							.highLight(tempImagePath);
					highLightResult = ImageUtil.toDrawable(highLightBitmap);
					AppConfig.drawableCache.putImage(tempImagePath + "_HighLight",
							1, highLightResult);

					currentBitmap = highLightBitmap;
				} else {
					currentBitmap = ((BitmapDrawable) highLightResult)
							.getBitmap();

				}
				break;
			case 5: // 灰色
				addTempFile(tempImagePath + "_Gray");
				DebugUtil.printWithTag(logTag, "灰色滤镜");

				Drawable grayResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_Gray", 1, true);

				if (null == grayResult) {

					Bitmap grayBitmap = FilterEffects.gray(tempImagePath);
					grayResult = ImageUtil.toDrawable(grayBitmap);
					AppConfig.drawableCache.putImage(tempImagePath + "_Gray",
							1, grayResult);

					currentBitmap = grayBitmap;
				} else {
					currentBitmap = ((BitmapDrawable) grayResult).getBitmap();

				}

				break;
			case 6: // 黄昏
				addTempFile(tempImagePath + "_Dusk");
				DebugUtil.printWithTag(logTag, "黄昏滤镜");

				Drawable duskResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_Dusk", 1, true);

				if (null == duskResult) {

					Bitmap duskBitmap = FilterEffects.dusk(tempImagePath);
					duskResult = ImageUtil.toDrawable(duskBitmap);
					AppConfig.drawableCache.putImage(tempImagePath + "_Dusk",
							1, duskResult);

					currentBitmap = duskBitmap;
				} else {
					currentBitmap = ((BitmapDrawable) duskResult).getBitmap();

				}

				break;
			case 7: // 电影
				// Keyed "_Gradient", although filterNames lists this entry as the movie filter.
				addTempFile(tempImagePath + "_Gradient");
				DebugUtil.printWithTag(logTag, "电影滤镜");

				Drawable gradientResult = AppConfig.drawableCache
						.getCachedDrawable(
								tempImagePath + "_Gradient",
								1,
								true);

				if (null == gradientResult) {
					Bitmap gradientBitmap = FilterEffects
							.gradient(tempImagePath);
					gradientResult = ImageUtil.toDrawable(gradientBitmap);
					AppConfig.drawableCache.putImage(
							tempImagePath + "_Gradient",
							1, gradientResult);

					currentBitmap = gradientBitmap;
				} else {
					currentBitmap = ((BitmapDrawable) gradientResult)
							.getBitmap();

				}
				break;
			case 8: // 缩放模糊
				addTempFile(tempImagePath + "_ZoomBlur");
				DebugUtil.printWithTag(logTag, "缩放模糊滤镜");

				Drawable zoomBlurResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_ZoomBlur", 1,
						true);

				if (null == zoomBlurResult) {

					Bitmap zoomBlurBitmap = FilterEffects
							.zoomBlur(tempImagePath);
					zoomBlurResult = ImageUtil.toDrawable(zoomBlurBitmap);
					AppConfig.drawableCache.putImage(tempImagePath + "_ZoomBlur",
							1, zoomBlurResult);
					currentBitmap = zoomBlurBitmap;

				} else {
					currentBitmap = ((BitmapDrawable) zoomBlurResult)
							.getBitmap();

				}

				break;
			case 9: // LOMO
				addTempFile(tempImagePath + "_LOMO");
				DebugUtil.printWithTag(logTag, "LOMO滤镜");

				Drawable lomoResult = AppConfig.drawableCache.getCachedDrawable(
						tempImagePath + "_LOMO", 1, true);

				if (null == lomoResult) {
					Bitmap lomoBitmap = FilterEffects.lomo(tempImagePath);
					lomoResult = ImageUtil.toDrawable(lomoBitmap);
					AppConfig.drawableCache.putImage(tempImagePath + "_LOMO",
							1, lomoResult);
					currentBitmap = lomoBitmap;

				} else {
					currentBitmap = ((BitmapDrawable) lomoResult).getBitmap();

				}

				break;
			default:
				break;
			}

			return null;
		}

		@Override
		protected final void onPostExecute(Object object) {
			// Back on the UI thread, this shows the result, clears processing and closes the
			// dialog the same way dismissProgress does.
			imageView.setImageBitmap(currentBitmap);
			processing = false;
			if (BeautifyMainActivity.this.progressDialog != null) {
				BeautifyMainActivity.this.progressDialog.dismiss();
				BeautifyMainActivity.this.progressDialog = null;
			}
		}
	}

	/**
	 * 旋转图片
	 */
	public void beautifyRemove(View v) {

		int id = v.getId();
		// The tapped view's id picks the direction of one quarter turn.
		if (id == Ids.clockwiseId) { // 顺时针
			DebugUtil.printWithTag(logTag, "顺时针: " + rotateStep);
			// Steps wrap around. Clockwise from 4 goes to 1, and counterclockwise from 1 goes to
			// 4.
			rotateStep += 1;
			if (rotateStep > 4) {
				rotateStep = 1;

			}
			// The same cached bitmap becomes both the display image and the unfiltered base. It is
			// written to tempImagePath so later filters work on the rotated picture.
			previewBitmap = getRotatedBitmap(rotateStep);
			currentBitmap = getRotatedBitmap(rotateStep);
			imageView.setImageBitmap(currentBitmap);

			saveBitmap(tempImagePath, currentBitmap);
		} else if (id == Ids.counterClockwiseId) { // 逆时针

			DebugUtil.printWithTag(logTag, "逆时针: " + rotateStep);
			this.rotateStep -= 1;
			if (this.rotateStep <= 0) {
				this.rotateStep = 4;
			}
			this.previewBitmap = getRotatedBitmap(rotateStep);
			currentBitmap = getRotatedBitmap(rotateStep);
			this.imageView.setImageBitmap(currentBitmap);

			saveBitmap(tempImagePath, currentBitmap);
		}
		// Cached filter results were built from the previous orientation, so all are dropped after
		// each turn.
		this.recycleBitmaps();
	}

}
