/*
 * Shows five help images as pages of a ViewPager built in code, one inflated guide_content view
 * per image kept in pageViews. HelpPagerAdapter adds and removes those same view objects, so pages
 * are never inflated again. Page backgrounds are loaded only for the selected page and its
 * neighbours: by onCreate for the first two pages and by onPageSelected afterwards. After any page
 * change, tapping the last page's image finishes with RESULT_CANCELED.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 使用帮助
 * 
 */
public class HelpActivity extends Activity implements
		DialogInterface.OnKeyListener, ViewPager.OnPageChangeListener, View.OnClickListener {

	private final String TAG = "xy-HelpActivity：";
	ViewPager viewPager;
	ArrayList<View> pageViews;
	HelpPagerAdapter pagerAdapter;

	public int[] imageIds = { R.drawable.b1, R.drawable.b2, R.drawable.b3,
			R.drawable.b4, R.drawable.b5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载xml
		viewPager = new ViewPager(this);
		setContentView(viewPager);

		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < imageIds.length; i++) {
			View view = inflater.inflate(R.layout.guide_content, null);
			pageViews.add(view);
		}

		pagerAdapter = new HelpPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		// 滑动事件监听
		viewPager.setOnPageChangeListener(this);
		// Page 0 is shown first, so only it and its neighbour, page 1, get drawables now; the rest
		// stay empty until onPageSelected.
		for (int i = 0; i < 2; i++) {
			TextView tvGuide = (TextView) pageViews.get(i).findViewById(
					R.id.tvGuide);
			tvGuide.setBackgroundDrawable(ThreesAndFours
					.loadDrawable(imageIds[i]));
		}

	} //. end of onCreate

	/**
	 * 配置源Adapter
	 * 
	 * 
	 */
	final class HelpPagerAdapter extends PagerAdapter {

		@Override
		public final int getCount() {
			return pageViews.size();
		}

		/**
		 * 判断页面是否被加载
		 */
		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		/**
		 * 获取page的位置
		 */
		@Override
		public final int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 销毁子页面
		 */
		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		/**
		 * 添加子页面
		 */
		@Override
		public final Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// The view is removed on destroy but kept in pageViews, so the same object is added
			// back when the page returns.
			return pageViews.get(position);
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public final Parcelable saveState() {
			// Returning null means no pager state is saved, and restoreState ignores whatever it
			// is given.
			return null;
		}

		@Override
		public final void startUpdate(View container) {
		}

		@Override
		public final void finishUpdate(View container) {
		}

	} // :~

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGuide:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();

		// Returning true marks every touch event that reaches the activity as consumed.
		return true;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Example with index 2: pages 1, 2 and 3 load their drawables and pages 0 and 4 are
		// cleared with resource 0, so at most three backgrounds are loaded.
		for (int i = 0; i < imageIds.length; i++) {
			TextView tvGuide = (TextView) pageViews.get(i).findViewById(
					R.id.tvGuide);
			if (i == index) {
				tvGuide.setBackgroundDrawable(ThreesAndFours
						.loadDrawable(imageIds[i]));
			} else {
				if (i >= 0 && i < 6) {
					if (i == index + 1 || i == index - 1) {
						tvGuide.setBackgroundDrawable(ThreesAndFours
								.loadDrawable(imageIds[i]));
					} else {
						tvGuide.setBackgroundResource(0);
					}
				}
			}
			// The loop visits every page on each selection, so the last page's click listener is
			// attached on the first page change, whatever the index.
			if (i == imageIds.length - 1) {
				// 设置点击事件
				tvGuide.setOnClickListener(this);
			}
		}

		// 跳转
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

} // :~
