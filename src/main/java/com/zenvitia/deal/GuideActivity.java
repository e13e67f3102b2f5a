/*
 * Shows a swipeable series of guide images in a gallery and closes with a result. onCreate reads
 * the "type" extra, which defaults to 1. Types 1 and 3 get three a-images on a guide background;
 * other types get five b-images on black. Each drawable is preloaded into a soft reference, and
 * GuideAdapter reloads any reference the collector has cleared. On the last page of types 1 and 3
 * a close button appears, plus a post toggle for signed-in users, and onClick uses the toggle and
 * hasAccount to pick RESULT_OK or RESULT_CANCELED. In type 2 a tap on the last image cancels, and
 * type 1 also arms a 60-second timer that onDestroy cancels.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.UGallery;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 引导图
 * 
 */
public class GuideActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener {

	private final String TAG = "xy-GuideActivity：";
	/**
	 * 画廊
	 */
	UGallery gallery;
	/**
	 * 图片被选中的状态
	 */
	ImageView selectImage;

	/**
	 * 软引用
	 */
	private Vector<SoftReference<Drawable>> drawableCache = new Vector<SoftReference<Drawable>>();
	/**
	 * 适配器
	 */
	GuideAdapter adapter;

	/**
	 * 引导图资源
	 */
	private Integer[] imageIds = null;
	/**
	 * 引导图资源个数
	 */
	private int imageCount = 0;

	/**
	 * Activity入口方式
	 */
	private int type = 1;
	/**
	 * 用户有无账号
	 */
	private boolean hasAccount = false;
	/**
	 * 选择框选中状态
	 */
	private boolean postChecked = true;
	/**
	 * 退出计时器
	 */
	private Timer exitTimer = null;

	/**
	 * Order matters: imageIds and drawableCache must be filled before the adapter is created,
	 * because getCount uses the cache size and getView indexes imageIds by the same position.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载xml
		setContentView(R.layout.main_guide);

		// 是否有用户名或用户ID
		if (AppConfig.userInfo != null
				&& (AppConfig.userInfo.getUsername().length() > 0 || AppConfig.userInfo
						.getUserIdOrDefault().length() > 0)) {
			// An account counts as present when userInfo exists and either the username or the
			// user id is non-empty; only then does the last page offer the post toggle.
			hasAccount = true;
		}
		// 接收参数
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, or without a "type" key, type stays at 1, which selects the a-image set,
		// the guide background and the exit timer.
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				type = bundle.getInt("type");
			}
		}

		// 判断参数
		if (type == 1 || type == 3) {
			imageIds = new Integer[] { R.drawable.a1, R.drawable.a2,
					R.drawable.a3 };
		} else {
			imageIds = new Integer[] { R.drawable.b1, R.drawable.b2,
					R.drawable.b3, R.drawable.b4, R.drawable.b5 };
		}
		// imageCount is 3 or 5 here and marks the last page: a position p is last when p + 1
		// equals it.
		imageCount = imageIds.length;

		// 逐一获取图片资源
		for (int i = 0; i < imageCount; i++) {
			// 放入
			drawableCache.add(new SoftReference<Drawable>(PhotoUtils
					.loadRawResourceDrawable(this, imageIds[i])));
		} // :~

		LinearLayout mainbg = (LinearLayout) findViewById(R.id.llMain);
		// Only type 2 paints the outer layout black; types 1 and 3 keep the layout's own
		// background.
		if (type == 2)
			mainbg.setBackgroundColor(Color.BLACK);

		// 获取画廊
		gallery = (UGallery) findViewById(R.id.ugGuide);
		// 创建适配器
		adapter = new GuideAdapter(this);
		// 设置适配器
		gallery.setAdapter(adapter);
		// 设置监听
		gallery.setOnItemClickListener(new GuideItemClickListener());
		// 判断引导图背景色
		if (type == 1 || type == 3) {
			gallery.setBackgroundResource(R.drawable.guide_bg);
		} else {
			gallery.setBackgroundColor(Color.BLACK);
		}

		if (type == 1) {
			// 创建 TimerTask任务
			TimerTask task = new GuideExitTimerTask(this);
			// 60秒后执行
			Timer timer = new Timer();
			// The delay is in milliseconds, so 60000 runs the task once after 60 seconds.
			timer.schedule(task, 60000);
			// Keeping the timer lets onDestroy cancel it; types 2 and 3 leave exitTimer null.
			exitTimer = timer;
		}

	} //. end of onCreate

	/**
	 * 画廊适配器
	 * 
	 */
	final class GuideAdapter extends BaseAdapter {
		/**
		 * Context
		 */
		private Context context;
		/**
		 * LayoutInflater
		 */
		private LayoutInflater inflater;

		/**
		 * 构造函数
		 * 
		 * @param context
		 */
		public GuideAdapter(Context context) {
			super();
			this.context = context;
			// 获取 LayoutInflater 服务
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 获取页数
		 */
		@Override
		public final int getCount() {
			// The page count follows the cache, which holds one entry per id in imageIds, so each
			// position is a valid index into both.
			return drawableCache.size();
		}

		/**
		 * 获取对象
		 */
		@Override
		public final Object getItem(int position) {
			// Returns the soft reference itself, not the drawable, which may already have been
			// cleared.
			return drawableCache.get(position);
		}

		/**
		 * 获取Item ID
		 */
		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * 获取view
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// A recycled view is reused only when it carries no tag; otherwise a fresh
			// main_guide_item is inflated.
			View container = null;
			// 是否被缓存
			if (convertView != null && convertView.getTag() == null) {
				// 被缓存
				container = convertView;
			} else {
				// 通过 inflater 加载传递进去的Resource文件
				container = inflater.inflate(R.layout.main_guide_item, null,
						true);
			}
			container.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			ViewGroup vgContainer = (ViewGroup) container;
			// 查找ImageView
			ImageView ivGuide = (ImageView) vgContainer
					.findViewById(R.id.ivGuideImg);
			// 获取图片资源
			int imageId = imageIds[position];

			SoftReference<Drawable> drawableReference = drawableCache
					.get(position);
			// When the collector has cleared the drawable, the resource is loaded again and a new
			// soft reference replaces the old slot, so the next bind finds it until it is cleared
			// again.
			if (drawableReference != null) {
				// 获取当前对象
				Drawable drawable = drawableReference.get();
				// 验证
				if (drawable != null) {
					// 设置图片
					ivGuide.setImageDrawable(drawable);
				} else {
					// 重新加载并替换已被回收的对象
					drawableCache.set(position,
							new SoftReference<Drawable>(PhotoUtils
									.loadRawResourceDrawable(GuideActivity.this, imageId)));
					// 重新设置
					drawable = drawableCache.get(position).get();
					// 设置图片
					ivGuide.setImageDrawable(drawable);
				}
			}

			// 查找选择框布局
			LinearLayout llGuidePost = (LinearLayout) vgContainer
					.findViewById(R.id.llGuidePost);
			// 提交关闭按键
			TextView closeButton = (TextView) vgContainer
					.findViewById(R.id.ivGuideClose);
			// 设置监听
			closeButton.setOnClickListener(GuideActivity.this);
			// 最后一张图且为类型1或3
			if (imageCount == (position + 1)
					&& (type == 1 || type == 3)) {
				// 最后一张图
				closeButton.setVisibility(View.VISIBLE);
				// 验证用户名：
				if (hasAccount) {
					// 有帐号的情况下：
					selectImage = (ImageView) llGuidePost
							.findViewById(R.id.ivGuideSelect);
					// The icon follows postChecked on every bind, so the notifyDataSetChanged
					// after a toggle redraws the current state.
					if (postChecked) {
						// 选中
						selectImage.setImageResource(R.drawable.guide_post_yes);
					} else {
						// 未选中
						selectImage.setImageResource(R.drawable.guide_post_no);
					}
					// 显示布局
					llGuidePost.setVisibility(View.VISIBLE);
					// Clicks on this row reach onClick under the id llGuidePost; without an
					// account the listener is removed and the row hidden.
					llGuidePost.setOnClickListener(GuideActivity.this);
				} else {
					// 没有用户帐号
					llGuidePost.setOnClickListener(null);
					llGuidePost.setVisibility(View.GONE);
				}
			} else {
				// 关闭按键
				closeButton.setVisibility(View.GONE);
			}
			return container;
		}

		// :~
	} // :~ Adapter

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivGuideClose:
			// Example: a signed-in user who leaves the toggle on sends the login post broadcast
			// and returns RESULT_OK; turning it off, or having no account, returns RESULT_CANCELED
			// without the broadcast.
			if (postChecked && hasAccount) {
				StringUtils.sendLoginBroadcastPost(this);
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
			break;
		case R.id.llGuidePost:
			if (postChecked) {
				postChecked = false;
			} else {
				postChecked = true;
			}
			// selectImage is set only when getView binds the last page for a signed-in user; until
			// then only the flag flips.
			if (null != selectImage) {

				if (ThreesAndFours.debugLog) {
					System.out.println(TAG + "当前选中状态：" + postChecked);
				}

				if (postChecked) {
					// 选中
					selectImage.setImageResource(R.drawable.guide_post_yes);
				} else {
					// 未选中
					selectImage.setImageResource(R.drawable.guide_post_no);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 画廊点击事件
	 * 
	 * 
	 */
	final class GuideItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * 类型2时点击最后一张图关闭
		 */
		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only type 2 closes on an image tap, and only on the last image: with five images
			// that is position 4.
			if (imageCount == (position + 1) && (type == 2)) {
				// 关闭，返回
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} // :~
	} // :~ GuideItemClickListener

	/**
	 * 监听系统按键
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to default handling.
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Timer.cancel discards the pending task, so a timer armed in onCreate does not run after
		// the activity is destroyed.
		if (exitTimer != null) {
			exitTimer.cancel();
			exitTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume to bracket the analytics session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

} // :~
