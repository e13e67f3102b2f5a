/*
 * A LinearLayout that inflates a pull-to-refresh record list, fetches pages of records from the
 * server and parses them into three Vectors shared with RecordAdapter. It can also cache the
 * accumulated data per jid. init must be called first: it creates the context-dependent objects
 * and sends the first request. Each request carries requestCallback, and static helpers take the
 * layout as an argument so callbacks can update it. onRefresh restarts at page 1, onLoadMore
 * advances pages until totalPages is reached, and finishLoad ends either one and clears the
 * loading flag.
 */
package com.zenvitia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.common.DateTime;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.discuss.CacheController;
import com.zenvitia.request.GetRecordListRequest;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordLinearLayout extends LinearLayout implements View.OnClickListener, XListView.OnRefreshListener {

    public Context context;

    String logTag = "xyz-RecordLinearLayout:";

    /**
     * Created in init and used only by cacheData.
     */
    CacheController recordCache;

    /**
     * One-based page sent as the "page" parameter. onRefresh and reloadSilently reset it to 1, and
     * onLoadMore increments it.
     */
    private int pageNumber = 1;

    /**
     * Page count derived from "tatol" at 10 records per page. It stays 0 until a response carries
     * it, so onLoadMore at page 1 sees 1 >= 0 and sends nothing.
     */
    private int totalPages = 0;

    /**
     * 是否允许自动缓存数据
     */
    public boolean cacheEnabled = true;
    /**
     * 列表类型，决定请求数据的方式
     */
    public int recordType = 0;

    /**
     * Built up by parseResponse and handed to RecordAdapter in init. records and recordKeys get
     * one entry per parsed item. recordPics gets an entry only when the banner URL passes its
     * filter, so its indices need not match records.
     */
    public Vector<ItemInfo> records = new Vector<ItemInfo>();
    public Vector<String> recordKeys = new Vector<String>();
    public Vector<NetImage> recordPics = new Vector<NetImage>();

    public XListView listView;
    public RecordAdapter recordAdapter;
    /**
     * Only type-2 requests are stored here, so the previous one can be cancelled before a new one
     * is sent.
     */
    private GetRecordListRequest requestTask = null;
    /**
     * Single listener attached to every request that requestData sends.
     */
    BaseRequest.ResultListener requestCallback = new RecordSaveCallback(this);
    /**
     * Set from the "col" array and copied into each item parsed after it.
     */
    String columnTitle;
    private String columnSubtitle;
    String category = "";
    /**
     * Holds the response's "error" value, or -208 when "col" is empty.
     */
    int errorCode;
    boolean dataReady = false;

    private String jid;

    LinearLayout contentView;
    private LinearLayout recordView;

    // 以下静态方法供请求回调使用
    static void showErrorAndNotify(RecordLinearLayout layout) {
        // Unlike showCodeAndFinish, this does not call finishLoad, so the loading flag and the
        // list's refresh state stay as they are.
        ToastController.showTip(layout.context, StringResources.ERROR_MESSAGE, 4);
        layout.notifyStatusChanged();
    }

    static boolean markDataReady(RecordLinearLayout layout) {
        // Only this helper sets dataReady, and its result is always true.
        layout.dataReady = true;
        return true;
    }

    static void showCodeAndFinish(RecordLinearLayout layout) {
        // finishLoad also calls notifyStatusChanged, so listeners receive two status calls for
        // this path.
        ToastController.showCode(layout.context, -6);
        layout.notifyStatusChanged();
        layout.finishLoad();
    }

    static void showFailureAndNotify(RecordLinearLayout layout) {
        ToastController.showTip(layout.context, StringResources.ERROR_MESSAGE, 4);
        layout.notifyStatusChanged();
    }

    public RecordLinearLayout(final Context context) {
        super(context);
    }

    public RecordLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化控件
     */
    public final void init(final Context context, final int typeOfJourney, final String jid) {
        // Must run before any method that uses context, listView, recordAdapter or recordCache,
        // because the constructors create none of them.
        this.context = context;
        this.recordCache = new CacheController(context);

        DebugUtil.printWithTag(logTag, "工具栏内容标示-" + typeOfJourney);

        // recordType chooses the request form in requestData. jid is sent as "id" and, in
        // cacheData, parsed as an integer cache key.
        this.recordType = typeOfJourney;
        this.jid = jid;

        DebugUtil.printWithTag(logTag, "从RecordActivity获取到的Jid的值是： " + jid);

        DebugUtil.printWithTag(logTag, "记录ViewinitMyView()");

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect and the inflated root is returned. It is
        // added to this layout only at the end of init.
        this.recordView = (LinearLayout) inflater.inflate(R.layout.record_linear_layout, null,
                true);
        recordView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        if (recordView == null) {
            throw new AssertionError("recordVG为空");
        }
        // 找出需要操作的元素
        this.contentView = (LinearLayout) (recordView.findViewById(R.id.llRecordView));
        this.contentView.setVisibility(View.VISIBLE);
        this.listView = (XListView) (this.contentView.findViewById(R.id.xlvRecordView));
        this.listView.setPullLoadEnable(true);// 允许上拉加载更多
        this.listView.setRefreshListener(this);
        this.listView.setVisibility(View.VISIBLE);
        this.listView.setDivider(null);// 去除分割线
        this.listView.setCacheColorHint(0);
        // The adapter is built over this layout's three Vectors. parseResponse appends to those
        // same objects, and the refresh methods clear them in place.
        this.recordAdapter = new RecordAdapter(this.context, records, this.recordKeys,
                this.recordPics, this.listView, this.recordType);
        this.listView.setAdapter(recordAdapter);
        // The request is sent only after listView and recordAdapter are assigned, so a callback at
        // any later point finds both set.
        requestData();
        this.addView(recordView);
        if (ThreesAndFours.debugLog) {
            System.out.println(this.logTag + "记录ViewinitData()");
        }
    }

    /**
     * Types 2 and 3 send the same parameters to ApiUrls.RECORD_URL: 10 records, the current page
     * and jid as id. Type 2 cancels and replaces its stored request, while type 3 keeps no handle
     * to what it sends. Any other type sends nothing.
     */
    private void requestData() {

        DebugUtil.printWithTag(logTag, "开始获取数据");
        RequestParams mRequestParams = new RequestParams();
        if (this.recordType == 1) {

        } else if (this.recordType == 2) {
            mRequestParams.put("q", "showOne");
            mRequestParams.put("t", "2");
            // 数据量;
            mRequestParams.put("num", "10");
            // 页码;
            mRequestParams.put("page", "" + this.pageNumber);
            mRequestParams.put("id", jid);
            // 获取数据
            if (requestTask != null) {
                requestTask.cancel();
                requestTask = null;
            }
            requestTask = new GetRecordListRequest(this.context, mRequestParams,
                    316, ApiUrls.RECORD_URL);
            requestTask.listener = requestCallback;
            requestTask.send();
        } else if (this.recordType == 3) {

            mRequestParams.put("q", "showOne");
            mRequestParams.put("t", "2");
            mRequestParams.put("num", "10");
            // 页码;
            mRequestParams.put("page", "" + this.pageNumber);
            mRequestParams.put("id", jid);

            // 获取数据
            GetRecordListRequest request = new GetRecordListRequest(this.context, mRequestParams,
                    316, ApiUrls.RECORD_URL);
            request.listener = requestCallback;
            request.send();
        }

    }

    /**
     * Appends the response's items to the shared Vectors. It returns false on a non-null "error",
     * an empty "col", a missing "tatol" or a tatol of 0, and true otherwise, even when "data" is
     * absent. JSONException covers malformed text and short item arrays; numeric columns can throw
     * NumberFormatException.
     */
    public final boolean parseResponse(Object obj) throws JSONException {
        // obj.toString() must yield the raw JSON text of the response.
        JSONObject response = new JSONObject(obj.toString());

        // Any non-null "error" stops parsing with errorCode set, whatever its sign.
        if (!response.isNull("error")) {
            this.errorCode = response.getInt("error");
            if (errorCode >= 0) {
                DebugUtil.printWithTag(logTag, "返回了false3");
            }
            return false;
        }

        // These checks only replace a null Vector. Existing Vectors are kept and appended to, so
        // they are emptied only by onRefresh and reloadSilently.
        if (records == null) {
            this.records = new Vector<ItemInfo>();

        } else {
            if (records != null && this.cacheEnabled) {
                DebugUtil.logError("rbList.clear");
            }
        }
        if (recordKeys == null) {
            this.recordKeys = new Vector<String>();
        } else {
            if (recordKeys != null && this.cacheEnabled) {
            }
        }
        if (this.recordPics == null) {
            this.recordPics = new Vector<NetImage>();
        } else {
            if (recordPics != null && this.cacheEnabled) {
            }

        }

        // Index 1 becomes the start-date text and the title later passed to textCallback, index 2
        // the end-date text and index 3 the category; index 0 is not read.
        if (!response.isNull("col")) {
            JSONArray colArray = response.getJSONArray("col");
            DebugUtil.printWithTag(logTag, "col集合的长度是:" + colArray.length());
            if (colArray.length() > 0) {
                columnTitle = colArray.getString(1);
                columnSubtitle = colArray.getString(2);
                category = colArray.getString(3);
            } else {
                this.errorCode = -208;
                DebugUtil.printWithTag(logTag, "返回了false1");
                return false;
            }

        }

        if (!response.isNull("tatol")) {
            JSONArray dataList;
            // Example: a tatol of 25 gives 25 / 10 = 2, plus 1 for the remainder of 5, so
            // totalPages is 3. A tatol of 20 gives exactly 2.
            int tatol = response.getInt("tatol");
            totalPages = tatol / 10;
            if (tatol % 10 > 0) {
                totalPages++;
            }
            if (tatol == 0) {

                // A zero total hides the load-more footer and returns false without touching the
                // Vectors.
                this.listView.footerView.hide();
                DebugUtil.printWithTag(logTag, "返回了false4 tatol为零");
                return false;
            }
            this.listView.footerView.show();
            if (!response.isNull("data")) {
                dataList = response.getJSONArray("data");

                // city stays empty unless at least one non-empty item is parsed, in which case
                // textCallback receives the column title instead.
                String city = "";
                if (dataList.length() > 0) {
                    for (int i = 0; i < (dataList.length()); i++) {
                        JSONArray itemArray = dataList.getJSONArray(i);
                        // Empty item arrays add nothing, but the cache check below still runs for
                        // their index.
                        if (itemArray != null && itemArray.length() > 0) {
                            ItemInfo info = new ItemInfo();
                            info.setName(itemArray.getString(0));
                            info.setRemark(itemArray.getString(1));
                            info.setMainImage(new NetImage(itemArray.getString(2)));
                            info.setSubtitle(itemArray.getString(3));
                            info.setBrief(itemArray.getString(4));// 经纬度

                            // Column 4 holds "longitude,latitude". For example, "116.4, 39.9"
                            // splits into 116.4 and 39.9 after trimming.
                            if (itemArray.getString(4) != null && itemArray.getString(4).length() > 0) {
                                String[] LNGLAT = itemArray.getString(4).split(",");
                                info.setLongitude(Double.valueOf(LNGLAT[0].trim()));
                                info.setLatitude(Double.valueOf(LNGLAT[1].trim()));
                            }
                            info.setStartDate(columnTitle);
                            info.setEndDate(columnSubtitle);
                            city = columnTitle;
                            info.setAddressLine(itemArray.getString(5));
                            info.setDistrict(itemArray.getString(6));
                            info.setCity(itemArray.getString(7));
                            info.setProvince(itemArray.getString(8));
                            info.setGeo(new DateTime(itemArray.getString(9)));
                            info.setPostalCode(itemArray.getString(10));
                            // Columns 11 and 13 must be integer text, or Integer.valueOf throws
                            // NumberFormatException.
                            info.setMinPrice(Integer.valueOf(itemArray.getString(11)));

                            info.setMaxPrice(itemArray.getString(12));
                            info.setQuantity(Integer.valueOf(itemArray.getString(13)));

                            info.setBanner(new NetImage(itemArray.getString(15)));
                            info.setThumbnail(new NetImage(itemArray.getString(16)));
                            // When column 17 is "0", only column 18 is copied. Any other value
                            // also copies columns 17, 19, 21, 27, 29, 31, 33 and 34, which the
                            // photo branch below reads back.
                            if (!itemArray.getString(17).equals("0")) {
                                info.setContent(itemArray.getString(17));
                                info.setDetailUrl(itemArray.getString(18));
                                info.setOrderStatus(itemArray.getString(19));
                                info.setPublishTime(itemArray.getString(21));
                                info.setUpdateTime(itemArray.getString(27));
                                info.setExpireTime(itemArray.getString(29));
                                info.setSummary(itemArray.getString(31));
                                info.setThumb(itemArray.getString(33));
                                info.setExtraInfo(itemArray.getString(34));
                            } else {
                                info.setDetailUrl(itemArray.getString(18));
                            }

                            // Column 15 goes into recordPics only when it is neither empty nor the
                            // fixed URL tested here.
                            if (!itemArray.getString(15).equals("")
                                    && !itemArray.getString(15).equals("http://images.example")) {
                                this.recordPics.add(new NetImage(itemArray.getString(15)));
                            }
                            this.recordKeys.add(itemArray.getString(3));
                            Vector<String> list_little_photos = new Vector<String>();
                            Vector list_bigphotos = new Vector();

                            Vector<String> list_original_b_photos = new Vector<String>();
                            Vector<String> list_original_s_photos = new Vector<String>();
                            DebugUtil.logError("开始塞两张原图进去");
                            // With no content, content "0" or an empty expire time (column 29),
                            // the thumbnail and banner URLs (columns 2 and 15) seed the little and
                            // big lists. Otherwise columns 27 and 29 seed the original small and
                            // big lists, if column 27 is usable.
                            if (info.getContent() == null
                                    || info.getContent().equals("0")
                                    || info.getExpireTime() == null
                                    || "".equals(info.getExpireTime())) {

                                DebugUtil.logError("分析数据原图 " + itemArray.getString(15));
                                if (!"http://images.example".equals(itemArray.getString(15))) {
                                    list_little_photos.add(itemArray.getString(2));
                                    list_bigphotos.add(itemArray.getString(15));
                                }

                            } else {// 原图在old图库中
                                DebugUtil.logError("分析数据---1 OldRecordPhoto" + info.getExpireTime());
                                if ((!"".equals(itemArray.getString(27)))
                                        && (!"http://images.example".equals(itemArray.getString(27)))) {
                                    list_original_s_photos.add(itemArray.getString(27));
                                    list_original_b_photos.add(itemArray.getString(29));
                                }
                            }

                            // Columns 36 and 38 are passed to PhotoUtils.parseImageUrls together
                            // with each pair of lists, after the seed URLs added above.
                            PhotoUtils.parseImageUrls(itemArray.getString(36), list_little_photos,
                                    list_bigphotos);
                            PhotoUtils.parseImageUrls(itemArray.getString(38), list_original_b_photos,
                                    list_original_s_photos);
                            for (int j = 0; j < list_bigphotos.size(); j++) {
                                DebugUtil.logError("list_original_b_photos[" + j + "]:"
                                        + ((String) list_bigphotos.get(j)));
                            }
                            info.setAttachments(list_little_photos);
                            info.setPhotos(list_bigphotos);
                            info.setVideos(list_original_b_photos);
                            info.setFiles(list_original_s_photos);

                            records.add(info);
                        }

                        // Caching runs inside the loop and saves all accumulated Vectors, not just
                        // this page. It fires at i = 9 for more than 10 items and at the last
                        // index otherwise. Example: 7 items save once after i = 6, and exactly 10
                        // items take the second branch and save after i = 9.
                        if (this.cacheEnabled) {// 如果此次获取的数据允许被缓存
                            if (dataList.length() > 10) {// 如果此次获取的数据已经超过一页
                                if ((i == 9)) {// 此次获取的数据恰好为一页
                                    DebugUtil.logError("dataList.length()的长度大于等于10 开始保存缓存");
                                    HashMap<String, Object> parmp = new HashMap<String, Object>();
                                    parmp.put("rbPicList", this.recordPics);
                                    parmp.put("rbStrList", this.recordKeys);
                                    parmp.put("rbList", this.records);

                                    // 缓存数据
                                    cacheData(parmp);
                                }
                            } else {// 如果此次获取的数据没有超过一页
                                if ((i == (dataList.length() - 1))) {// 此次获取的数据恰好已经到结尾
                                    DebugUtil.logError("dataList.length()的长度小于10，开始保存缓存");
                                    HashMap<String, Object> parmp = new HashMap<String, Object>();
                                    parmp.put("rbPicList", this.recordPics);
                                    parmp.put("rbStrList", this.recordKeys);
                                    parmp.put("rbList", this.records);
                                    // 缓存数据
                                    cacheData(parmp);
                                }
                            }
                        }

                    }

                    // refreshLoaders runs only when "data" had entries; notifyDataSetChanged
                    // happens separately, in finishLoad.
                    if (recordAdapter != null) {
                        recordAdapter.refreshLoaders();
                    }

                }
                if (textCallback != null) {
                    textCallback.onText(city);
                }
            }

        } else {
            DebugUtil.printWithTag(logTag, "返回了false2");
            return false;
        }
        return true;
    }

    /**
     * Keeps refresh and load-more from overlapping. Each sets it when it starts. finishLoad clears
     * it, and so does onLoadMore when no page is left.
     */
    private boolean loading = false;

    /**
     * 下拉刷新
     */
    @Override
    public final void onRefresh() {

        // While a load is running, a refresh only stops the list's load-more state. Otherwise it
        // clears all data, restarts at page 1, re-enables caching and sends a new request.
        if (!loading) {
            loading = true;

            if (this.listView != null) {
                this.listView.footerView.hide();
            }
            // 清楚缓存并从头发起新的请求
            DebugUtil.printWithTag(logTag, "调用向上刷新");
            this.pageNumber = 1;
            if (this.recordPics == null) {
                this.recordPics = new Vector<NetImage>();
            } else {
                // Clearing in place keeps the same Vector objects that were given to RecordAdapter
                // in init.
                this.recordPics.clear();
            }

            if (this.recordKeys == null) {
                this.recordKeys = new Vector<String>();
            } else {
                this.recordKeys.clear();
            }

            if (this.records == null) {
                this.records = new Vector<ItemInfo>();
            } else {
                this.records.clear();
            }
            if (recordAdapter != null) {
                recordAdapter.setLoadingIcon(0);
            }
            this.cacheEnabled = true;
            requestData();
        } else {
            listView.stopLoadMore();
        }

    }

    /**
     * 清除数据并回到第一页，不发起请求
     */
    public final void reloadSilently() {

        // Same reset as onRefresh, but no request is sent. loading stays true until finishLoad
        // runs, so until then onRefresh and onLoadMore take their busy branches.
        if (!loading) {
            loading = true;

            if (this.listView != null) {
                this.listView.footerView.hide();
            }
            // 清除已有数据
            DebugUtil.printWithTag(logTag, "调用向上刷新");
            this.pageNumber = 1;
            if (this.recordPics == null) {
                this.recordPics = new Vector<NetImage>();
            } else {
                this.recordPics.clear();
            }

            if (this.recordKeys == null) {
                this.recordKeys = new Vector<String>();
            } else {
                this.recordKeys.clear();
            }

            if (this.records == null) {
                this.records = new Vector<ItemInfo>();
            } else {
                this.records.clear();
            }
            if (recordAdapter != null) {
                recordAdapter.setLoadingIcon(0);
            }
            this.cacheEnabled = true;
        } else {
            listView.stopLoadMore();
        }

    }

    /**
     * 下拉列表加载更多
     */
    @Override
    public final void onLoadMore() {

        if (!loading) {
            loading = true;

            // 在请求更多的时候不清除缓存

            DebugUtil.printWithTag(logTag, "调用向下加载更多");
            // Example: with totalPages 3, pages 1 and 2 advance to 2 and 3 and send requests. At
            // page 3 the footer is hidden and nothing is sent.
            if (this.pageNumber >= totalPages) {

                this.listView.footerView.hide();
                this.listView.onLoadFinished();
                loading = false;
            } else {
                if (recordAdapter != null) {
                    recordAdapter.setLoadingIcon(0);
                }
                pageNumber++;
                requestData();
            }
        } else {
            // A load-more while busy only resets the footer.
            listView.resetFooterState();
        }

    }

    /**
     * Ends a refresh or load-more: it notifies the listener, refreshes the adapter, stops the
     * list's indicators and hides the footer on the last page. It clears loading last so another
     * load can start.
     */
    final void finishLoad() {
        notifyStatusChanged();
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
        // 结束刷新状态
        listView.stopRefresh();
        listView.onLoadFinished();
        listView.initRefreshTime();

        if (this.pageNumber >= this.totalPages) {// 如果当前已经是最后一页，则隐藏更多条目
            this.listView.footerView.hide();
        }
        loading = false;
    }

    /**
     * 定义当点击事件发生时承担响应工作的方法。
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public static interface StatusListener {
        public void onStatusChanged(int status, String events);
    }

    public StatusListener statusListener;

    final void notifyStatusChanged() {
        // Always reports status 0 with an empty event string.
        if (this.statusListener != null) {
            this.statusListener.onStatusChanged(0, "");
        }
    }

    public final void setStatusListener(final StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public static interface TextCallback {
        public void onText(String title);
    }

    /**
     * Optional; receives the column title, or an empty string, after "data" is parsed.
     */
    TextCallback textCallback = null;

    public final void setTextCallback(final TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    /**
     * 将本次获取的数据缓存
     *
     * @param parmp 本次获取的request数据，是一个封装
     */
    @SuppressLint("UseValueOf")
    private void cacheData(HashMap<String, Object> parmp) {
        // 已有缓存则更新，否则插入新的缓存
        if (this.recordCache.hasCache(-1, 4, -1, new Integer(jid).intValue())) {
            // jid is converted with new Integer for every cache call, so a non-numeric jid throws
            // NumberFormatException before the cache is reached. An existing entry for that key is
            // updated with the map.
            DebugUtil.logError("更新缓存");
            this.recordCache.updateCache(-1, new Integer(jid).intValue(), 4, -1, parmp);
        } else {
            DebugUtil.logError("插入新的缓存");
            // No entry exists yet, so the map of the three current Vectors is added under the same
            // jid key.
            this.recordCache.addCache(-1, 4, -1, parmp, new Integer(jid).intValue());
        }
    }

}
