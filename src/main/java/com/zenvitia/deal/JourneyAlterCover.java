/*
 * Lets the user pick a journey cover from a grid and hands the choice back to the caller through
 * setResult. onCreate reads the coverId and jouneyId extras and sends one GetJourneyRecordsRequest
 * for that journey, with responseListener as its callback. parseCovers fills the static coverUrls
 * and coverIds vectors, index-aligned, and the static show helpers take the activity explicitly to
 * toast errors or build the grid. CoverAdapter reads those same static vectors, so they must be
 * filled before showCoverGrid installs it, and it marks the entry whose id equals coverId.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.GetJourneyRecordsRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyAlterCover extends Activity implements View.OnClickListener,
		TopMenuView.MenuClickListener {

	public TopMenuView topMenu;
	GridView gridView;

	/**
	 * Check-mark view of the first row drawn whose id matches coverId; it is assigned only while
	 * still null, so later matching rows do not replace it.
	 */
	ImageView selectedImage;// 已选中的图片控件

	// bundle
	String coverId = "";
	private final String logTag = "xy-JourneyAlterCover:";// 标识
	/**
	 * Journey id from the jouneyId extra, sent as the id request parameter; stays empty when the
	 * extra is missing.
	 */
	String journeyId = "";// 行程id
	GetJourneyRecordsRequest request;// 获取行程request
	/**
	 * Static, so shared by every instance; parseCovers and CoverAdapter both use it, and entry i
	 * pairs with coverIds entry i.
	 */
	public static Vector<String> coverUrls = new Vector<String>();// 封面地址

	public static Vector<String> coverIds = new Vector<String>();// 封面id

	private SyncImageLoader imageLoader = new SyncImageLoader();// 异步加载文件
	String selectedCoverUrl = "";
	String selectedCoverId = "";
	boolean loading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_journey_alter_cover);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("coverId")) {
				coverId = bundle.getString("coverId");
			}
			if (bundle.containsKey("jouneyId")) {
				journeyId = bundle.getString("jouneyId");
			}
		}
		// 顶部按钮
		topMenu = (TopMenuView) findViewById(R.id.tmvJourneyAlterCoverMenu);
		topMenu.initView(this);
		topMenu.showMode(313);
		topMenu.setMenuListener(this);

		// 1.请求封面
		RequestParams params = new RequestParams();
		params.put("q", "showOne");
		params.put("t", "2");
		params.put("phone", "1");
		params.put("num", String.valueOf(""));
		params.put("page", String.valueOf(""));
		params.put("id", journeyId);
		DebugUtil.logErrorWithTag(logTag, "yc---journey id " + journeyId);
		// Cancels any earlier request before replacing it; on a fresh onCreate the field is still
		// null, so this is skipped.
		if (request != null) {
			request.cancel();
			request = null;
		}
		request = new GetJourneyRecordsRequest(JourneyAlterCover.this, params,
				ApiUrls.BASE_URL);
		request.listener = responseListener;
		request.send();

	}

	/**
	 * 获取封面地址
	 * 
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static boolean parseCovers(Object object) throws JSONException {
		// Returns true only when error is missing or null and data is present; any non-null error
		// value leaves the result false whatever its sign, and a response with neither key also
		// yields false.
		boolean rlt = false;
		JSONObject obj = new JSONObject(object.toString());

		if (!obj.isNull("error")) {
			int err = obj.getInt("error");
			if (err < 0) {
				rlt = false;
			}
		} else if (!obj.isNull("data")) {
			JSONArray array = obj.getJSONArray("data");

			// Both vectors are cleared together, keeping them aligned, so a parse replaces the
			// previous covers instead of appending to them.
			if (coverUrls.size() > 0) {
				coverUrls.clear();
				coverIds.clear();
			}

			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// Each row is itself an array with the id at index 1 and the URL at index 2;
					// org.json throws JSONException if a row is not an array or is too short.
					JSONArray jsonData = array.getJSONArray(i);
					if (jsonData != null && jsonData.length() > 0) {
						// Rows whose trimmed URL equals this one fixed string are dropped from
						// both vectors at once, so indices stay paired.
						if (!jsonData.getString(2).trim()
								.equals("http://uimg.555.cn")) {
							coverUrls.add(jsonData.getString(2));
							coverIds.add(jsonData.getString(1));
						}

					}
				}
			}
			// True even for an empty data array, in which case showCoverGrid hides the grid and
			// shows the llNoData view.
			rlt = true;
		}
		return rlt;
	}

	BaseRequest.ResultListener responseListener = new JourneyCoverResponseListener(this);

	static void showGetCoversFailed(JourneyAlterCover cover) {
		ToastController.showToast(cover, StringResources.getCoversFailed, 4);
	}

	// 2.显示封面列表, 没有数据时显示空提示
	static void showCoverGrid(JourneyAlterCover cover) {
		// Looks the grid up again and installs a fresh click listener and adapter on each call;
		// with no covers the grid is hidden and llNoData shown.
		cover.gridView = (GridView) cover.findViewById(R.id.gridView1);
		cover.gridView.setOnItemClickListener(new JourneyCoverItemClickListener(cover));
		cover.gridView.setAdapter(cover.new CoverAdapter(cover));
		if (coverUrls.size() == 0) {
			cover.gridView.setVisibility(View.GONE);
			((LinearLayout) cover.findViewById(R.id.llNoData)).setVisibility(View.VISIBLE);
		}
	}

	static void showServerError(JourneyAlterCover cover) {
		ToastController.showErrorToast(cover, -6);
	}

	static void showCoverDataError(JourneyAlterCover cover) {
		ToastController.showToast(cover, StringResources.coverDataError, 4);
	}

	/**
	 * 异步图片管理器
	 * 
	 */
	public SyncImageLoader.ImageLoadListener imageCallback = new JourneyCoverImageCallback(
			this);

	/**
	 * 列表适配器
	 * 
	 */
	public final class CoverAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private Context context;

		public CoverAdapter(Context c) {
			context = c;
		}

		@Override
		public final int getCount() {
			return coverUrls.size();
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			CoverViewHolder holder;
			View layout = convertView;

			if (layout == null || layout.getTag() == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.journey_alter_cover, null,
						true);
				holder = new CoverViewHolder();
				holder.frame = (FrameLayout) layout.findViewById(R.id.flCover);
				holder.cover = (ImageView) layout.findViewById(R.id.ivCover);
				holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.select = (ImageView) layout.findViewById(R.id.ivSelect);
				layout.setTag(holder);
			} else {
				holder = (CoverViewHolder) layout.getTag();
			}

			holder.cover.setTag(position);

			NetImage ni = new NetImage(coverUrls.get(position));
			// The row whose id equals the incoming coverId gets the check mark; all others have it
			// hidden, which matters when a recycled row showed it before.
			if (coverId.equals(coverIds.get(position))) {
				holder.select.setVisibility(View.VISIBLE);
				if (selectedImage == null) {
					selectedImage = holder.select;
				}
			} else {
				holder.select.setVisibility(View.GONE);
			}
			holder.cover.setTag(position);

			// A cached drawable for the image path is shown directly; on a miss the default cover
			// is shown and an asynchronous load with imageCallback is started for this position.
			Drawable d = FootprintState.cacheManager.getCachedDrawable(
					ni.getPath(), 1, false);
			if (d != null)
				holder.cover.setImageDrawable(d);
			else {
				holder.cover.setImageResource(R.drawable.journey_no_cover);
				imageLoader.loadImage(holder.cover, position, ni, imageCallback,
						1);

			}

			return layout;
		}

	}

	private static final class CoverViewHolder {
		FrameLayout frame;

		ImageView cover;

		ImageView select;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 顶部按钮的监听事件
	 * 
	 */
	@Override
	public final void onMenuClick(int mode, View menuView) {
		// The left button returns result code 1 with no data; the right one returns code 0 with
		// the chosen cover URL and id in the result and id extras.
		switch (menuView.getId()) {
		case R.id.llLeftButton:
			setResult(1);
			finish();
			break;
		case R.id.llRightButton:
			// Only null triggers the toast; the initial empty string passes through as the result.
			if (selectedCoverUrl == null) {
				ToastController.showToast(JourneyAlterCover.this,
						StringResources.noCoverSelected, 3);
			} else {
				Intent intent = new Intent();
				intent.putExtra("result", selectedCoverUrl);
				intent.putExtra("id", selectedCoverId);
				setResult(0, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics session matches the
		// activity's visible time.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
