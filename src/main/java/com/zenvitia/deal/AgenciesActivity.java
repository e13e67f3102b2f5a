/*
 * Shows one travel agency's profile and its routes, loaded from the server by the id passed in the
 * launching intent. onCreate shows a progress dialog and sends a GetAgenciesRequest whose result
 * goes to loadListener. parseDetail fills agency, scenicNames and routes from the JSON, and
 * setupList then builds a pinned-header list with three collapsible sections: details, description
 * and routes. Each section's open state is kept in expanded, indexed like titles. The route
 * section holds a nested ListView backed by RouteAdapter, which loads cover images from the cache
 * or through SyncImageLoader and tapping a route opens its detail screen. The back key and the top
 * menu's back button both cancel the request and finish.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.connection.ErrorReporter;
import com.calridor.bean.NetImage;
import com.calridor.request.BaseRequest;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.AgenciesBean;
import com.zenvitia.bean.RouteBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.GetAgenciesRequest;
import com.zenvitia.ui.PinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agencies Information display activity.
 * 
 */
public class AgenciesActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
		TopMenuView.MenuClickListener {

	/**
	 * Prefix for console messages and for the text sent by showLoadFailed's error report.
	 */
	private final String logTag = "xy-AgenciesActivity：";
	/**
	 * Null when no dialog is owned; dismissProgress dismisses it and resets it to null.
	 */
	private ProgressDialog progressDialog;
	PinnedHeaderListView detailList;
	DetailAdapter detailAdapter;
	RouteAdapter routeAdapter;
	/**
	 * Filled by parseDetail and handed by reference to RouteAdapter, so the adapter reads the same
	 * vector the parser appends to.
	 */
	public Vector<RouteBean> routes = new Vector<RouteBean>();
	/**
	 * Maps a scenic id to its display name; parseDetail uses it to turn each route's spot ids into
	 * a readable summary.
	 */
	private HashMap<String, String> scenicNames = new HashMap<String, String>();
	/**
	 * Stays null until parseDetail finds a company array with at least four entries; setupList and
	 * DetailAdapter.getView build nothing while it is null.
	 */
	public AgenciesBean agency = null;
	public int selectedPosition = 0;
	private String agencyId = "";
	private String agencyName = "";
	private GetAgenciesRequest request = null;
	/**
	 * Section titles, created once by setupList; a row's list position, its index here and its
	 * index in expanded all refer to the same section.
	 */
	public Vector<String> titles = null;
	public int titleCount = 0;
	/**
	 * One open or closed flag per title at the same index, read by DetailAdapter.getView and
	 * configureHeader and written by onClick.
	 */
	public Vector<Boolean> expanded = new Vector<Boolean>();
	public TopMenuView topMenu;
	/**
	 * Pixel height given to the nested route list; 0 means not yet measured, so the measuring loop
	 * in getView runs only until it is set.
	 */
	public int referHeight = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_agencies);

		// Without extras, or without either key, agencyId and agencyName keep their initial
		// values.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("id")) {
				this.agencyId = extras.getString("id");
			}

			if (extras.containsKey("name")) {
				this.agencyName = extras.getString("name");
			}

		}

		final String loadingBrandInfo = StringResources.loadingRouteInfo;

		// A new dialog is created only when none is showing. It cannot be cancelled the usual way,
		// but its key listener is this activity, so onKey handles the back key while loading.
		if (this.progressDialog == null || !this.progressDialog.isShowing()) {
			this.progressDialog = new ProgressDialog(AgenciesActivity.this, R.style.mzh_Dialog);
			this.progressDialog.setMessage(loadingBrandInfo);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnKeyListener(this);
			this.progressDialog.show();
		}

		this.topMenu = (TopMenuView) findViewById(R.id.tmvAgenciesMenu);
		if (this.topMenu == null) {
			System.out.println(this.logTag + "5:null");
		}

		this.topMenu.initView(this);
		// The mode index 23 is the same value onMenuClick checks before handling the back button.
		this.topMenu.showModeWithText(23, this.agencyName);
		this.topMenu.setMenuListener(this);

		RequestParams params = new RequestParams();
		params.put("id", this.agencyId);

		// Cancels any request still pending before replacing it, so only the newest request's
		// listener stays attached.
		if (this.request != null) {
			this.request.cancel();
			this.request = null;
		}

		this.request = new GetAgenciesRequest(this, params, ApiUrls.agenciesUrl);
		// The listener is attached before send so the result reaches loadListener.
		this.request.listener = this.loadListener;
		this.request.send();
	}

	/**
	 * Created as an instance initializer when the activity object is constructed, so it is already
	 * set when onCreate hands it to the request.
	 */
	BaseRequest.ResultListener loadListener = new AgenciesCallback(this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the pending request and closes the dialog so neither outlives the activity.
		this.cancelRequest();
		this.dismissProgress();
		super.onDestroy();
	}

	/**
	 * Parse server returning information.
	 * 
	 * @param resData
	 *            Server returned data.
	 * @return whether the agency data was parsed.
	 * @throws JSONException
	 */
	public final boolean parseDetail(Object resData) throws JSONException {

		// Never changes from true. The method returns false only for an error field or a missing
		// required key, and JSONException from malformed data goes to the caller.
		boolean result = true;
		JSONObject jsonObject = new JSONObject(resData.toString());

		/* Check result: a response carrying an error field is not parsed */
		if (!jsonObject.isNull("error")) {
			if (jsonObject.getInt("error") < 0) {
				return false;
			}
			return false;
		}

		// company, address and tc_intro are all required; if any is missing or null, nothing is
		// parsed and false is returned.
		if (jsonObject.isNull("company") || jsonObject.isNull("address") || jsonObject.isNull("tc_intro")) {
			return false;
		}

		// Setup all fields!
		JSONArray jaSelect;

		// The agency is built only when the company array has more than three entries. With three,
		// agency stays null but the method still goes on and can return true.
		if (jsonObject.isNull("company")) {
		} else {
			jaSelect = jsonObject.getJSONArray("company");
			if (jaSelect == null || jaSelect.length() <= 3) {
			} else {
				this.agency = new AgenciesBean(jaSelect.getString(0), jaSelect.getString(1),
						jaSelect.getString(2), jaSelect.getString(3), jsonObject.getString("address"),
						jsonObject.getString("tc_intro"));
			}
		}

		// Get all scenic names.
		if (jsonObject.isNull("scenicdata")) {
		} else {
			// scenicdata is an object keyed by scenic id whose values are arrays. The first string
			// of each non-empty array is the name, and an id already in the map keeps its earlier
			// name.
			JSONObject jsonScenics = jsonObject.getJSONObject("scenicdata");

			Iterator<?> keys = jsonScenics.keys();

			while (keys.hasNext()) {
				String key = keys.next().toString(); // Get scenic id
				jaSelect = jsonScenics.getJSONArray(key);

				if (jaSelect.length() > 0) {

					if (!this.scenicNames.containsKey(key)) {
						this.scenicNames.put(key, jaSelect.getString(0));
					}

				}
			}

		}

		// Unlike the keys above, "line" is read without a null check, so a missing key throws
		// JSONException out of this method.
		jaSelect = jsonObject.getJSONArray("line");
		StringBuffer sbTemp = new StringBuffer();

		if (jaSelect.length() > 0) {
			// Each line is an array read by position: element 4 is an array of scenic ids and
			// elements 0 to 8 are strings. Routes are appended to the existing vector, which
			// nothing here clears.
			for (int i = 0; i < jaSelect.length(); i++) {
				JSONArray jaLine = jaSelect.getJSONArray(i);
				// getJSONArray throws if element 4 is absent or not an array.
				JSONArray jaSpots = jaLine.getJSONArray(4);
				// Reset for each line so a line whose spots resolve to nothing gets an empty
				// summary, not the previous line's text.
				sbTemp.setLength(0);

				if (jaSpots != null && jaSpots.length() > 0) {
					if (this.scenicNames != null && this.scenicNames.size() > 0) {
						// The buffer is shared across lines and is cleared at the start of each
						// line and again here.
						sbTemp.setLength(0);
						int num = jaSpots.length();

						// Unknown ids are skipped. Example: spots ["s1","s9","s2"], where s9 is
						// not in scenicNames, give "A→B→" before the trim below, if s1 and s2 name
						// A and B.
						for (int j = 0; j < num; j++) {
							String spotName = this.scenicNames.get(jaSpots.getString(j));
							if (spotName != null) {
								sbTemp.append(spotName);
								sbTemp.append("→");
							}
						}

						if (sbTemp.length() > 0) {
							// The arrow is one character, so deleting the last character removes
							// the trailing separator and leaves "A→B".
							sbTemp.deleteCharAt(sbTemp.length() - 1);
						}
					}
				}

				if (jaLine != null && jaLine.length() > 0) {
					// The joined summary takes the place of raw element 4; a line with fewer than
					// nine elements throws JSONException here.
					this.routes.add(new RouteBean(jaLine.getString(0), jaLine.getString(1), jaLine.getString(2), jaLine
							.getString(3), sbTemp.toString(), jaLine.getString(5), jaLine.getString(6), jaLine
							.getString(7), jaLine.getString(8)));
				}
			}
		}

		return result;
	}

	/**
	 * Shows the load failure messages and reports the error.
	 */
	public final void showLoadFailed() {
		// Shows two toasts, then sends a text report through ErrorReporter.
		ToastController.showToast(this, StringResources.loadRouteInfoFailed, 3);
		ToastController.showToast(this, StringResources.serverUnstable, 3);
		(new ErrorReporter()).reportError(this.logTag + "获取旅行社详细数据失败");
	}

	/**
	 * Init list and adapters view.
	 */
	public final void setupList() {

		// Without parsed agency data the list is never found, filled or shown.
		if (this.agency == null) {
		} else {
			if (this.detailList == null) {
				this.detailList = (PinnedHeaderListView) findViewById(R.id.phlvDetailList);
			}

			if (this.detailAdapter != null) {
				this.detailAdapter = null;
			}

			// Titles and flags are created only on the first call, so later calls keep the user's
			// open or closed choices. Three titles and three true flags keep both vectors the same
			// length.
			if (this.titles == null) {
				this.titles = new Vector<String>();
				this.titles.add("旅行社信息");
				this.titles.add("旅行社描述");
				this.titles.add("相关线路");

				this.expanded.add(true);
				this.expanded.add(true);
				this.expanded.add(true);

				this.titleCount = this.titles.size();
			}

			// Inflated with the list as parent only for layout parameters and not attached. The
			// list receives it as the pinned header that configureHeader fills.
			View header = getLayoutInflater().inflate(R.layout.main_agencies_header, this.detailList, false);

			this.detailList.setHeaderView(header);
			this.detailList.setVisibility(View.VISIBLE);
			this.detailAdapter = new DetailAdapter(this);

			this.detailList.setAdapter(this.detailAdapter);
			// The adapter also listens to scrolling so it can move the pinned header as rows pass.
			this.detailList.setOnScrollListener(this.detailAdapter);

			// DetailAdapter.getView reads routeAdapter when it builds the route section, so it
			// must be set by the time rows are built.
			this.routeAdapter = new RouteAdapter(this, this.routes);
		}

	}

	/**
	 * Builds one row per section title. Every row inflates the same item layout and shows only the
	 * part that matches its title. It also fills the pinned header.
	 */
	public final class DetailAdapter extends BaseAdapter implements View.OnClickListener,
			AbsListView.OnScrollListener, PinnedHeaderListView.PinnedSectionAdapter {

		/**
		 * Inflater taken from the context passed to the constructor and used for every section
		 * row.
		 */
		private LayoutInflater inflater;

		public DetailAdapter(Context context) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			// Returns 1 when titles is empty and otherwise the number of titles, which is three
			// after setupList.
			return (AgenciesActivity.this.titles != null) && (0 == AgenciesActivity.this.titles.size()) ? 1
					: AgenciesActivity.this.titles.size();
		}

		@Override
		public final Object getItem(int position) {
			return 0 == AgenciesActivity.this.titles.size() ? null : AgenciesActivity.this.titles.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// With an empty title list, the recycled view is returned as is.
			if ((AgenciesActivity.this.titles != null) && (0 == AgenciesActivity.this.titles.size())) {
			} else {
				View view;

				// A recycled view is reused only when it is not a bare TextView; otherwise a fresh
				// item layout is inflated.
				if (convertView != null && !(convertView instanceof TextView)) {
					view = convertView;
				} else {
					view = this.inflater.inflate(R.layout.main_agencies_item, null, true);

					if (ThreesAndFours.debugLog) {
						if (null == view) {
							System.out.println(AgenciesActivity.this.logTag + "main_Agencies_Agencies_item null");
						}
					}
				}

				String slTitle = AgenciesActivity.this.titles.get(position);
				ViewGroup vgMain = (ViewGroup) view;
				// All four parts are hidden first so a recycled row never keeps another section's
				// body visible. Then the title bar is shown and the section is picked by comparing
				// the title text.
				if (AgenciesActivity.this.agency == null) {
				} else {
					LinearLayout llTitle = (LinearLayout) vgMain.findViewById(R.id.llItemTitle);
					llTitle.setVisibility(View.GONE);
					LinearLayout llAgencies = (LinearLayout) vgMain.findViewById(R.id.llAgencies);
					llAgencies.setVisibility(View.GONE);
					LinearLayout llAgenciesDesc = (LinearLayout) vgMain.findViewById(R.id.llAgenciesDesc);
					llAgenciesDesc.setVisibility(View.GONE);
					LinearLayout llAgenciesRefer = (LinearLayout) vgMain.findViewById(R.id.llAgenciesRefer);
					llAgenciesRefer.setVisibility(View.GONE);

					llTitle.setVisibility(View.VISIBLE);
					llTitle.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_bg));
					TextView tvTitle = (TextView) llTitle.findViewById(R.id.tvItemTitle);
					tvTitle.setText(slTitle);
					ImageView ivItemZoom = (ImageView) llTitle.findViewById(R.id.ivItemZoom);
					// The "more" icon marks an open section and is swapped for "less" below when
					// the section's flag is false. configureHeader uses the same mapping.
					ivItemZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_more));

					// Sections are matched against titles 0, 1 and 2 in order, so the first title
					// that matches decides which body is filled.
					if (slTitle.equals(AgenciesActivity.this.titles.get(0))) {

						if (AgenciesActivity.this.expanded.get(0)) {
							llAgencies.setVisibility(View.VISIBLE);
						} else {
							llAgencies.setVisibility(View.GONE);
							ivItemZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_less));
						}

						ImageView ivFace = (ImageView) llAgencies.findViewById(R.id.ivAgenciesFace);
						TextView tvAgenciesName = (TextView) llAgencies.findViewById(R.id.tvAgenciesName);
						TextView tvPhone = (TextView) llAgencies.findViewById(R.id.tvAgenciesPhone);
						TextView tvAddress = (TextView) llAgencies.findViewById(R.id.tvAgenciesAddress);

						if (AgenciesActivity.this.agency == null) {
							llAgencies.setVisibility(View.GONE);
							ivItemZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_less));
							llAgencies.setOnClickListener(null);
						} else {
							NetImage logo = AgenciesActivity.this.agency.getLogoImage();
							// The logo is stored as the view's tag, and the view is then given to
							// AsyncImageViewTask when the cache has no drawable for its path.
							ivFace.setTag(logo);

							if (logo != null) {
								Drawable localDraw = FootprintState.cacheManager.getCachedDrawable(logo.getPath(), 1, false);

								if (localDraw != null) {
									ivFace.setImageDrawable(localDraw);
								} else {
									AsyncImageViewTask asyncTask = new AsyncImageViewTask();
									asyncTask.execute(new ImageView[] { ivFace });
								}
							}

							tvAgenciesName.setText(AgenciesActivity.this.agency.getAgencyName());
							tvPhone.setText(Html.fromHtml(String.format(StringResources.phoneHtml,
									AgenciesActivity.this.agency.getPhone())));
							tvAddress.setText(Html.fromHtml(String.format(StringResources.addressHtml,
									AgenciesActivity.this.agency.getAddress())));
							llAgencies.setOnClickListener(AgenciesActivity.this);
						}

						// The body's tag is its index into expanded, and the title's tag is the
						// body itself. onClick follows these two tags to toggle the body and
						// record the new state.
						llAgencies.setTag(0);

						llTitle.setTag(llAgencies);
						llTitle.setOnClickListener(AgenciesActivity.this);

					} else if (slTitle.equals(AgenciesActivity.this.titles.get(1))) {
						TextView tvAgenciesDesc = (TextView) llAgenciesDesc.findViewById(R.id.tvAgenciesDesc);
						// The introduction text is rendered as HTML.
						tvAgenciesDesc.setText(Html.fromHtml(AgenciesActivity.this.agency.getIntroduction()));

						if (AgenciesActivity.this.expanded.get(1)) {
							llAgenciesDesc.setVisibility(View.VISIBLE);
						} else {
							llAgenciesDesc.setVisibility(View.GONE);
							ivItemZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_less));
						}

						llAgenciesDesc.setTag(1);
						llTitle.setTag(llAgenciesDesc);
						llTitle.setOnClickListener(AgenciesActivity.this);

					} else if (slTitle.equals(AgenciesActivity.this.titles.get(2))) {
						ListView lv = (ListView) llAgenciesRefer.findViewById(R.id.lvAgenciesRefer);

						// The nested list gets the shared route adapter and, through setListView,
						// that adapter's scroll listener each time this row is built.
						AgenciesActivity.this.routeAdapter.setListView(lv);
						lv.setAdapter(AgenciesActivity.this.routeAdapter);

						// Measures every route row once. measure(0, 0) passes unspecified specs,
						// so each row reports its natural height. The heights plus one divider
						// between each pair of rows become the list's height. Example: three rows
						// of 100 px and a 2 px divider give 300 + 2 × 2 = 304 before conversion.
						if (AgenciesActivity.this.referHeight == 0) {

							if (AgenciesActivity.this.routeAdapter != null) {
								int iCount = AgenciesActivity.this.routeAdapter.getCount();
								int totalHeight = 0;

								for (int i = 0; i < iCount; i++) {
									View listItem = AgenciesActivity.this.routeAdapter.getView(i, null, lv);
									listItem.measure(0, 0); // Calc width/height
									totalHeight += listItem.getMeasuredHeight();
								}

								ViewGroup.LayoutParams params = lv.getLayoutParams();

								float density = AgenciesActivity.this.getResources().getDisplayMetrics().density;
								// On screens denser than 1 the total goes through dpToPx with
								// density plus 0.2, otherwise through pxToDp with the raw density.
								if (density > 1) {
									int divideHeight = lv.getDividerHeight();
									params.height = StringUtils.dpToPx((float) (density + 0.2), totalHeight
											+ (divideHeight * (iCount - 1)));
									// Caching the height makes later rebuilds skip measuring, so
									// the height stays as first computed even if routes change.
									AgenciesActivity.this.referHeight = params.height;
								} else {
									int divideHeight = lv.getDividerHeight();
									params.height = StringUtils.pxToDp(density, totalHeight
											+ (divideHeight * (iCount - 1)));
									AgenciesActivity.this.referHeight = params.height;
								}

								lv.setLayoutParams(params);
							}
						}

						// The body's visibility follows the saved flag so a rebuilt row keeps the
						// user's choice.
						if (AgenciesActivity.this.expanded.get(2)) {
							llAgenciesRefer.setVisibility(View.VISIBLE);
						} else {
							llAgenciesRefer.setVisibility(View.GONE);
							ivItemZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_less));
						}

						llAgenciesRefer.setTag(2);
						llTitle.setTag(llAgenciesRefer);
						llTitle.setOnClickListener(AgenciesActivity.this);
					}
				}

				return vgMain;
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Keeps the pinned header in step with the first visible section.
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).updateHeader(firstVisibleItem);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public int getHeaderState(int position) {
			// The same header state is returned for every position.
			return 2;
		}

		@Override
		public void configureHeader(View header, final int position) {
			// Fills the pinned header with the title at position and sets its zoom icon from that
			// section's expanded flag.
			String title = (String) getItem(position);

			header.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_bg));
			header.setTag(1);
			TextView tvItemTitle = (TextView) header.findViewById(R.id.tvRouteHeaderTitle);

			if (tvItemTitle == null) {
				Log.e("xy-AgenciesActivity：", "tvRouteHeaderTitle==null");
			} else {
				tvItemTitle.setText(title);
			}

			ImageView ivRouteHeaderZoom = (ImageView) header.findViewById(R.id.ivRouteHeaderZoom);

			if (ivRouteHeaderZoom != null) {
				if (AgenciesActivity.this.expanded.get(position)) {
					ivRouteHeaderZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_more));
				} else {
					ivRouteHeaderZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_less));
				}
			}

		}
	}

	/**
	 * Holds a route row's child views so a recycled row skips findViewById. It is stored as the
	 * row's tag.
	 */
	public static final class RouteViewHolder {
		LinearLayout itemMain;
		FrameLayout coverView;
		ImageView coverImage;
		ImageView hotImage;
		LinearLayout dataLayout;
		LinearLayout titleLayout;
		TextView nameText;
		TextView priceText;
		TextView scenicText;
		TextView themeText;
		TextView dayTypeText;
	}

	/**
	 * Lists the routes vector in the nested list. It shows a placeholder image when there are no
	 * routes, and it fetches cover images into an image loader whose range preloadImages sets.
	 */
	public final class RouteAdapter extends BaseAdapter implements View.OnClickListener {
		final AgenciesActivity activity = AgenciesActivity.this;

		private final String logTag = "xy-RouteAdapter:";
		private Vector<RouteBean> routeList;

		private Context context;
		private LayoutInflater inflater;
		SyncImageLoader imageLoader;
		SyncImageLoader.ImageLoadListener imageCallback = new RouteImageLoadListener(this);
		/**
		 * The previous load range taken from the image loader's limits; -1 until preloadImages
		 * first records one.
		 */
		int loadedFirst = -1, loadedLast = -1;
		boolean loading = false;
		private ListView listView;

		public RouteAdapter(Context context, Vector<RouteBean> routes) {
			this.context = context;
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.routeList = routes;
			this.imageLoader = new SyncImageLoader();
		}

		public final void setListView(ListView listView) {
			this.listView = listView;
			this.listView.setOnScrollListener(this.scrollListener);
		}

		public final int getCount() {
			// An empty route list still reports one row, the placeholder built in getView.
			return (this.routeList != null) && (0 == this.routeList.size()) ? 1 : this.routeList.size();
		}

		public final Object getItem(int position) {
			return 0 == this.routeList.size() ? null : this.routeList.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {

			// With no routes, position 0 becomes a centered 150 × 100 px image with a 100 px top
			// margin. Any other position returns the recycled view.
			if (this.routeList == null || 0 == this.routeList.size()) {
				if (0 == position) {
					LinearLayout ll = new LinearLayout(this.context);
					ll.setGravity(Gravity.CENTER_HORIZONTAL);
					LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(150, 100, 0f);
					ivLp.setMargins(0, 100, 0, 0);
					ImageView iv = new ImageView(this.context);
					iv.setLayoutParams(ivLp);
					iv.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.collect_no_data));
					ll.addView(iv);

					return ll;
				} else {
					return convertView;
				}
			} else {
				RouteViewHolder holder;

				// Inflates when there is no view to recycle or it lacks a holder tag, for example
				// the untagged placeholder layout, so it is never treated as a route row.
				if ((convertView == null) || (convertView != null && convertView.getTag() == null)) {
					convertView = this.inflater.inflate(R.layout.agencies_route_list_item, null);
					holder = new RouteViewHolder();
					holder.itemMain = (LinearLayout) convertView.findViewById(R.id.llRouteItemMain);
					holder.itemMain.setOnClickListener(this);
					holder.coverView = (FrameLayout) holder.itemMain.findViewById(R.id.flCoverView);
					holder.coverView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_item_bg));
					holder.coverImage = (ImageView) holder.coverView.findViewById(R.id.ivCover);
					holder.hotImage = (ImageView) holder.coverView.findViewById(R.id.ivIsHot);
					holder.dataLayout = (LinearLayout) holder.itemMain.findViewById(R.id.llRouteData);
					holder.titleLayout = (LinearLayout) holder.dataLayout.findViewById(R.id.llRouteTitle);
					holder.nameText = (TextView) holder.titleLayout.findViewById(R.id.tvName);
					holder.priceText = (TextView) holder.titleLayout.findViewById(R.id.tvPrice);
					holder.scenicText = (TextView) holder.dataLayout.findViewById(R.id.tvScenic);
					holder.themeText = (TextView) holder.dataLayout.findViewById(R.id.tvTheme);
					holder.dayTypeText = (TextView) holder.dataLayout.findViewById(R.id.tvDayType);
					convertView.setTag(holder);
				} else {
					holder = (RouteViewHolder) convertView.getTag();
				}

				RouteBean item = this.routeList.get(position);

				if (null == holder.itemMain) {
				} else {
					// The bean tag is what onClick reads, and the listener is reset here because
					// recycled rows keep their old tag until now.
					holder.itemMain.setTag(item);
					holder.itemMain.setOnClickListener(this);
					Drawable localDraw;
					NetImage temp = item.getImage();

					if (temp != null) {
						// On a cache miss the placeholder image is shown and the cover view,
						// tagged with its position, is passed to the loader with that position and
						// the shared callback.
						holder.coverImage.setTag(position);
						localDraw = FootprintState.cacheManager.getCachedDrawable(temp.getPath(), 1, false);

						if (localDraw != null) {
							holder.coverImage.setImageDrawable(localDraw);
						} else {
							holder.coverImage.setImageResource(R.drawable.scenic_no_img);
							imageLoader.loadImage(holder.coverImage, position, temp, imageCallback, 1);
						}
					}

					// A positive duration shows the badge at level 0; otherwise a positive count
					// shows it at that level, for example count 3 gives level 3; otherwise the
					// badge is hidden.
					if (item.getDuration() > 0) {
						holder.hotImage.setImageLevel(0);
						holder.hotImage.setVisibility(View.VISIBLE);
					} else if (item.getCount() > 0) {
						holder.hotImage.setImageLevel(item.getCount());
						holder.hotImage.setVisibility(View.VISIBLE);
					} else {
						holder.hotImage.setVisibility(View.GONE);
					}

					holder.nameText.setText(item.getDestination());
					holder.priceText.setText("￥" + item.getCost());

					// The summary is the arrow-joined scenic names from parseDetail and is hidden
					// when no ids resolved.
					if (item.getSummary().length() == 0) {
						holder.scenicText.setVisibility(View.GONE);
					} else {
						holder.scenicText.setVisibility(View.VISIBLE);
						holder.scenicText.setText(Html.fromHtml(StringResources.routeSpotsLabel
								+ "<font color=\"#277fd1\">" + item.getSummary() + "</font>"));
					}

					if (item.getThemes() == null || item.getThemes().length() == 0) {
						holder.themeText.setVisibility(View.GONE);
					} else {
						holder.themeText.setVisibility(View.VISIBLE);
						holder.themeText.setText(Html.fromHtml(StringResources.travelTopicLabel
								+ "<font color=\"#277fd1\">" + item.getThemes() + "</font>"));
					}

					if (item.getMode().length() == 0) {
						holder.dayTypeText.setVisibility(View.GONE);
					} else {
						holder.dayTypeText.setVisibility(View.VISIBLE);
						holder.dayTypeText.setText(item.getMode());
					}

				}
			}

			return convertView;
		}

		@Override
		public final void onClick(View v) {

			switch (v.getId()) {
				case R.id.llRouteItemMain :
					Object bean = v.getTag();
					// Only a tag whose class is exactly RouteBean opens the detail screen, with
					// the route's origin value as "id" and request code 17, which onActivityResult
					// only logs.
					if (bean.getClass() == RouteBean.class) {
						RouteBean routePart = (RouteBean) bean;

						if (routePart != null) {
							Intent intent = new Intent("com.zenvitia.deal.RouteDetailActivity");
							Bundle bundle = new Bundle();
							bundle.putString("id", routePart.getOrigin());
							intent.putExtras(bundle);
							((Activity) this.context).startActivityForResult(intent, 17);
						}
					}
					break;
			}

		}

		AbsListView.OnScrollListener scrollListener = new AgenciesScrollListener(this);

		public final void preloadImages() {
			boolean needsRebind = false;
			// The loader's current start and stop limits are compared with the range recorded last
			// time to decide whether rows must be rebound.
			int pageLoadStart = this.imageLoader.startLimit;
			int pageLoadStop = this.imageLoader.stopLimit;

			final int firstIndex = this.listView.getFirstVisiblePosition();
			final int lastIndex = this.listView.getLastVisiblePosition();
			int firstLoad = 0;
			int lastLoad = 0;

			// Load three items beyond each edge of the visible range.
			if ((lastIndex + 3) >= getCount()) {
				lastLoad = getCount() - 1;
			} else {
				lastLoad = lastIndex + 3;
			}

			if ((firstIndex - 3) <= 0) {
				firstLoad = 0;
			} else {
				firstLoad = firstIndex - 3;
			}

			// Nothing is compared on the first pass or when the start limit is not positive.
			// Example: loadedFirst 6, start 4 and firstLoad 5 meet the first test, because 6 > 5
			// and 4 < 5.
			if (this.loadedFirst < 0 || (0 >= pageLoadStart)) {
			} else {
				if ((this.loadedFirst > (pageLoadStart + 1)) && (pageLoadStart < firstLoad)) {
					// Topmost clear.
					needsRebind = true;
				} else if ((this.loadedFirst <= pageLoadStart) && ((pageLoadStart - 1) > firstLoad)) {
					// Bottom clear.
					needsRebind = true;
				}
			}

			// The loader's limits become the recorded range only when its start is not negative.
			if (pageLoadStart >= 0) {
				this.loadedFirst = pageLoadStart;
				this.loadedLast = pageLoadStop;
			}

			// The new range is set before wakeWaiters is called.
			this.imageLoader.setLoadRange(firstLoad, lastLoad);
			SyncImageLoader.wakeWaiters();

			// Rebinding rebuilds the visible rows so covers outside the old range are requested
			// again.
			if (needsRebind) {
				this.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (ThreesAndFours.debugLog) {
			System.out.println(this.logTag + "requestCode:" + requestCode + "*-resultCode:" + resultCode);
		}
	}

	@Override
	public final void onMenuClick(int index, View view) {
		// Only menu mode 23, set in onCreate, is handled, and only its left button.
		if (23 == index) {

			switch (view.getId()) {

				case R.id.llLeftButton : // Back button click.

					if (ThreesAndFours.debugLog) {
						System.out.println(this.logTag + "点击返回。");
					}

					this.goBack();
					break;
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean flag;

		switch (keyCode) {
			default :
				flag = super.onKeyDown(keyCode, keyEvent);
				break;

			// Back is consumed here and leaves through goBack instead of the default finish.
			case KeyEvent.KEYCODE_BACK :
				this.goBack();
				flag = true;
				break;
		}

		return flag;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
			default :
				break;

			// Back while the dialog is up stops the request and closes the dialog but keeps the
			// activity open.
			case KeyEvent.KEYCODE_BACK :
				this.cancelRequest();
				dialog.dismiss();
				break;
		}

		return false;
	}

	private void goBack() {
		this.cancelRequest();
		// Tells the caller the screen closed with RESULT_CANCELED.
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	private void cancelRequest() {
		// Safe to call repeatedly: the reference is cleared after cancelling, so later calls do
		// nothing.
		if (AgenciesActivity.this.request != null) {
			AgenciesActivity.this.request.cancel();
			AgenciesActivity.this.request = null;
		}
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();

		switch (vid) {
			// Handles clicks on section title bars. The bar's tag is its section body, and the
			// body's tag is the section index into expanded.
			case R.id.llItemTitle :
				if (v.getTag() == null) {
					return;
				}

				LinearLayout llItemTitle = (LinearLayout) v;

				LinearLayout llMainView = (LinearLayout) v.getTag();
				int id = -1;

				if (llMainView != null && llMainView.getTag() != null) {
					String tagRec = llMainView.getTag().toString();

					// A tag that is not an integer leaves id at -1, so the body still toggles but
					// no flag is saved. Example: tag 2 updates expanded[2].
					if (StringUtils.isInteger(tagRec)) {
						id = Integer.parseInt(tagRec);
					}
				}

				ImageView ivItemZoom = (ImageView) llItemTitle.findViewById(R.id.ivItemZoom);

				if (llMainView == null || ivItemZoom == null) {
					if (ThreesAndFours.debugLog) {
						System.out.println(this.logTag + "llView:" + ((llMainView == null) ? "null" : "not")
								+ "tvItemZoom:" + ((ivItemZoom == null) ? "null" : "not"));
					}
				} else {
					// A visible body is hidden and shows the "less" icon; a hidden body is shown
					// and shows "more".
					if (llMainView.getVisibility() == View.VISIBLE) {
						llMainView.setVisibility(View.GONE);
						if (id >= 0) {
							this.expanded.set(id, false);
						}
						ivItemZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_less));
					} else {
						llMainView.setVisibility(View.VISIBLE);
						if (id >= 0) {
							this.expanded.set(id, true);
						}
						ivItemZoom.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.agencies_item_more));
					}
				}

				break;

			default :
				break;
		}
	}

	/**
	 * Shows the server-unstable toast, then closes the loading dialog.
	 */
	static void showServerUnstable(AgenciesActivity activity) {
		ToastController.showToast(activity, StringResources.serverUnstable, 4);
		activity.dismissProgress();
	}

	/**
	 * Closes the loading dialog, then shows the code toast for -6.
	 */
	static void showRequestError(AgenciesActivity activity) {
		activity.dismissProgress();
		ToastController.showCodeToast(activity, -6);
	}

	/**
	 * Shows the request-failed toast, then closes the loading dialog.
	 */
	static void showRequestFailed(AgenciesActivity activity) {
		ToastController.showToast(activity, StringResources.requestFailed, 4);
		activity.dismissProgress();
	}

	/**
	 * Clearing the field makes repeated calls harmless and lets onCreate's check see no dialog.
	 */
	final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

}
