/*
 * Shows a paged, pull-to-refresh feed of SquareBean records in an XListView, in one of three modes
 * chosen by showType (0, 1 or 2). init inflates the layout, fills records from a per-mode cache
 * and builds the adapter. It also starts a thread that posts a message to handler after
 * initialDelay ms. fetchPage sends either a showPublicV4 SquareRequest (modes 0 and 1) or a
 * showFriendListV3 GetRecordRequest (mode 2), and both hand their results to requestCallback.
 * parseShowData and parseNextPage turn the JSON replies into records and move the paging cursors
 * (latestTime, recommendTime, lastId, limitId); parseShowData also writes the cache on a first
 * load. The refreshing flag blocks new refresh and load-more actions until finishLoad or a failure
 * method clears it.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.request.BaseRequest.ResultListener;
import com.calridor.config.ToastController;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.discuss.CacheController;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.Tips;
import com.zenvitia.request.GetRecordRequest;
import com.zenvitia.request.SquareRequest;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareLinearLayout extends LinearLayout implements XListView.OnRefreshListener, OnClickListener{

    public SquareLinearLayout(Context context) {
        super(context);
        // Both constructors only store context; init must still be called to inflate the content,
        // load the cache and schedule the first message.
        this.context = context;
    }
    
    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private final String logTag = "xy-SquareLinearLayout";
    /**
     * Milliseconds DelayThread waits before posting to handler; the same value, 2000, is the what
     * of that message.
     */
    public final int initialDelay = 2000;
    /**
     * Milliseconds TimeoutThread waits after a friend-list request is sent; 30000 is also the what
     * of the message it posts.
     */
    public final int timeoutMs = 30000;
    
    /**
     * Cleared when fetchPage sends a friend-list request and set by markResponded; TimeoutThread
     * reads it after its sleep to decide whether to post.
     */
    boolean responded = false;
    /**
     * At most one timer is kept: fetchPage interrupts the previous one before starting a new one,
     * so an older timer ends without posting.
     */
    TimeoutThread timeoutThread = null;
    
    String logPrefix = "yzl-SquareLinearLayout:";//输出log信息的前缀
    public Context context;//上下文句柄
    
    private LinearLayout contentView;//本视图的根View
    public String label;
    public LoadCallback loadCallback;//加载完成回调
    LinearLayout recordLayout;//记录列表布局
    public XListView recordListView;//微迹列表视图
    SquareAdapter adapter;//微迹信息列表适配器
    
    /**
     * 1-based page index; onRefresh resets it to 1 and onLoadMore increments it before fetchPage,
     * which sends it on friend-list requests.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * -1 means unknown. parseShowData sets it from the reply's tatol field, and onLoadMore and
     * finishLoad treat it as the last page number. The friend-list branch of fetchPage resets it
     * to -1, so that end check does not stop mode 2 loading until a parse sets it again.
     */
    private int totalCount = -1;
    
    public int showType = 0;//微迹显示类型，0,重新刷新，1，推荐，2，微友
    
    /**
     * The parse methods clear and append to this Vector in place; loadCache, which runs in init
     * before the adapter is built, may replace it with the cached Vector.
     */
    public Vector<SquareBean> records = new Vector<SquareBean>();//微迹信息列表
    
    private String latestTime = "";//切换到重新刷新的时间标签
    
    private String recommendTime = "";//请求ShowPublicV4接口时使用的第一页时间参数,全局变量,只要用到的地方就不要无缘无故修改他
    
    private String lastId = "";//切换到微友时请求所需要的ShowType=2时的参数
    
    public boolean isFirst = true;//用于标记是否第一次获取数据,用于数据第一次保存成功与否的判断依据
    CacheController recordCache;//数据缓存相关
    public DataListener listener;//数据监听事件
    int isNext;//解析时用到
    private int limitId = 0;//微友时用到
    /**
     * Kept so fetchPage can cancel an unfinished friend-list request before sending the next;
     * TimeoutThread also needs it non-null to post.
     */
    private GetRecordRequest friendListRequest = null;//微迹好友列表请求
    
    public void setLoadCallback(LoadCallback c){
        loadCallback = c;
    }
    
    public void setListener(DataListener li){
        listener = li;
    }
    
    /**
     * 初始化SquareLinearLayout
     * @param context 上文句柄
     * @param showType 微迹显示类型
     */
    public void init(Context context, int showType){
        // showType must be set before loadCache, which picks the cache slot from it.
        this.context = context;
        this.showType = showType;

        if (ThreesAndFours.debugLog) System.out.println(logPrefix + "广场ViewinitMyView()");
        
        LayoutInflater layoutInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //加装该layout的View
        contentView = (LinearLayout) layoutInflater.inflate(R.layout.square_linear_layout,null,true);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The cache controller must exist before loadCache runs.
        recordCache = new CacheController(context);
        
        //首先调用
        loadCache();
        // When the cache produced records, the list is built now so they can show at once;
        // initListView runs again below regardless, each call creating a new SquareAdapter over
        // the current records.
        if(records != null && records.size() != 0){
            DebugUtil.logError("journeyList != null && journeyList.size() != 0");
            initListView();
        }
        
        // Waits initialDelay (2000 ms) on a background thread and then posts an empty message with
        // what 2000 to handler, so init itself returns without sending a request.
        DelayThread dt = new DelayThread();
        dt.start();
        
        //初始化微迹列表
        initListView();
        
        // The inflated root is attached only after the list has been initialised.
        this.addView(contentView);
    }
    
    /**
     * 加载缓存中的内容
     * @return 是否从缓存中读到了记录
     */
    private boolean loadCache(){
        // Maps showType 0, 1, 2 to cache types 11, 12, 13; any other showType leaves -1. saveCache
        // uses the same mapping, so both methods read and write the same slot for a mode.
        int typetemp = -1;
        switch (showType) {
        case 0:
            typetemp = 11;
            break;
            
        case 1:
            typetemp = 12;
            break;
        
        case 2:
            typetemp = 13;
            break;
        }
        // A null stream means no cache entry; records then keeps its empty Vector and the check
        // below returns false.
        ObjectInputStream ois = recordCache.getCache(-1, 1, typetemp);
        boolean hasRecordCache = false;
        try {
            if(ois != null){
                // Unchecked cast: the cache is expected to hold what saveCache wrote, a Vector of
                // SquareBean.
                records = (Vector<SquareBean>)ois.readObject();
            }
            
            if (records != null && records.size() > 0) {
                hasRecordCache = true;
            } else {
                DebugUtil.logError("journeyList缓冲填充失败");
                // A null or empty cached list is replaced with a fresh empty Vector, so the
                // adapter is never built over null.
                records = new Vector<SquareBean>();
                hasRecordCache = false;
            }
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return hasRecordCache;
    }
        
        
    /**
    * 初始化记录列表视图
    */
    private void initListView(){
        recordLayout = (LinearLayout)contentView.findViewById(R.id.llRecordView);
        recordLayout.setVisibility(View.VISIBLE);
        
        recordListView = (XListView)recordLayout.findViewById(R.id.xlvRecordView);
        
        recordListView.setPullLoadEnable(true);//允许向下拉
        recordListView.setRefreshListener(this);//设置刷新回调
        recordListView.setVisibility(View.VISIBLE);
        recordListView.setDivider(null);
        recordListView.setCacheColorHint(0);//去除滑动时背景
        if (ThreesAndFours.debugLog && recordListView ==null){
            Log.e(logPrefix,"xlvRecordView为空");
        }else if(ThreesAndFours.debugLog && recordListView !=null){
            Log.e(logPrefix,"xlvRecordView不为空");
        }

        // The adapter is built over the records held at this moment; a new adapter replaces the
        // old one each time this runs.
        adapter = new SquareAdapter(context, records, recordListView);
        recordListView.setAdapter(adapter);
        // coverEnabled stays true until finishLoad turns it off after a load ends.
        adapter.coverEnabled = true;
    }
    
    /**
     * 请求各页的数据
     */
    public void fetchPage() {
        // Modes 0 and 1 both call showPublicV4 and differ only in which cursor is sent as lasttime
        // and in the message what, 201 or 202; both cursors are empty after onRefresh, which asks
        // for the newest records.
        if (showType == 0) {
            requestData("showPublicV4", latestTime, 201);//重新刷新		
        } else if ((showType == 1)) {
            requestData("showPublicV4", recommendTime, 202);//推荐
        } else if (showType == 2) {
            totalCount = -1;
            // Any earlier friend-list request is cancelled and dropped first, so only the newest
            // one is referenced by friendListRequest.
            if (friendListRequest != null) {
                friendListRequest.cancel();
                friendListRequest = null;
            }
            
            RequestParams params = new RequestParams();
            params.put("q", "showFriendListV3");
            params.put("t", "1");
            params.put("iscount", String.valueOf(0));
            params.put("page", String.valueOf(page));
            params.put("num", String.valueOf(pageSize));
            DebugUtil.printWithTag(logPrefix,"");
            DebugUtil.print("limitid: " + limitId);
            // limitid is 0 after onRefresh; parseNextPage sets it from element 17 of the first
            // record it adds to an empty list.
            params.put("limitid", String.valueOf(limitId));

            friendListRequest = new GetRecordRequest(context, params, ApiUrls.SERVER_URL);
            friendListRequest.listener = requestCallback;
            friendListRequest.send();
            // responded is cleared after send and before the timer starts; if markResponded runs
            // within timeoutMs, the timer posts nothing.
            responded = false;
            if (timeoutThread != null) {
                // interrupt the timeoutThread to stop it run
                timeoutThread.interrupt();
                timeoutThread = null;
            }
            timeoutThread = new TimeoutThread();
            timeoutThread.start();
        }
    }
    
    /**
     * Holds the latest showPublicV4 request; each requestData call replaces it.
     */
    SquareRequest dataRequest = null;//请求微迹请求
    
    /**
     * 向服务器发送一个请求
     * @param method 标注请求的方法
     * @param time 时间
     * @param requestType 标注请求的类型
     */
    private void requestData(String method, String time, int requestType){
        DebugUtil.printWithTag(logPrefix, "调用getSquateData");
        
        RequestParams params = new RequestParams();
        // showPublicV4 paging uses only lasttime, the subtitle of the last record held; page and
        // maxdate are sent only for other methods.
        if (method.equals("showPublicV4")) {
            params.put("lasttime", time);
            DebugUtil.printWithTag("xy-SquareLinearLayout", "showPublicV4,Time的值为:"+time);
        } else {
            // lastid is sent only in mode 2 and only after a parse has set it from the last
            // record.
            if (showType == 2 && !lastId.equals("")) {
                params.put("lastid", lastId);
            }
            
            // Page 1 has no upper time bound; later pages send maxdate, falling back to the
            // current time, so page 2 with a null time sends formatNow(), for example "2024-05-01
            // 08:30:00" in that format.
            if (page != 1) {
                if (time == null) {
                    time = formatNow();
                }
                params.put("maxdate", time);
            }
            DebugUtil.printWithTag("xy-SquareLinearLayout", "不是showPublicV4，Time的值为:"+time);
            params.put("page", String.valueOf(page));
        }
        
        DebugUtil.print(logPrefix + " time:" + time);
        params.put("q", method);
        params.put("t", "2");		
        params.put("num", String.valueOf(pageSize));
        params.put("show", String.valueOf(showType));
        
        // The request carries this Message with what set to requestType (201 for mode 0, 202 for
        // mode 1), so the request type travels with it.
        Message msgObj = Message.obtain();
        if (msgObj == null) {
            msgObj = new Message();
        }
        msgObj.what = requestType;
        
        dataRequest = new SquareRequest(context, params, ApiUrls.SERVER_URL, msgObj);
        dataRequest.listener = requestCallback;
        dataRequest.execute();
    }
    
    /**
     * 当请求微迹失败的时候进行的处理
     */
    public void onRequestFailed() {
        // Shows error tip -6, switches the list to the no-network icon and clears refreshing, then
        // finishLoad redraws the list; context must be a ThreesAndFours or the cast below throws.
        ToastController.showErrorTip(context, -6);
        refreshing = false;
        if (adapter != null){
            adapter.setLoadingResId(R.drawable.no_network_ico);
        }
        
        finishLoad();//停止刷新
        ((ThreesAndFours)context).checkUpdate();	
    }
    
    /**
     * 请求返回后标记已响应
     */
    boolean markResponded() {
        // Always returns true; its only effect is to stop a pending TimeoutThread from posting its
        // message.
        responded = true;
        return true;
    }
    
    /**
     * 加载失败时提示并停止刷新
     */
    void onLoadFailed() {
        // Unlike onRequestFailed, this dereferences adapter without a null check, so it must only
        // run after init has built the list.
        ToastController.showTip(context, Tips.LOAD_FAILED, 4);
        refreshing = false;
        adapter.setLoadingResId(R.drawable.no_network_ico);
        finishLoad();
        ((ThreesAndFours)context).checkUpdate();
    }
    
    /**
     * 响应失败时提示并停止刷新
     */
    void onResponseFailed() {
        // Same steps as onLoadFailed: tip, no-network icon, then finishLoad, which also shows or
        // hides the footer by page and totalCount.
        ToastController.showTip(context, Tips.LOAD_FAILED, 4);
        refreshing = false;
        adapter.setLoadingResId(R.drawable.no_network_ico);
        finishLoad();
        ((ThreesAndFours)context).checkUpdate();
    }
    
    /**
     * 执行微迹刷新的时候用到 
     * @param jsonString 请求成功后返回的JSON字符串
     * @return -1: data is empty, 0: server returned error, 1: no data or parse failed, 2: have data
     */
    public int parseShowData(String jsonString) {
        // ret starts at 1, so a JSONException, which is printed and not rethrown, returns 1;
        // records may by then hold part of the page.
        int ret = 1;
        try {
            JSONObject json = new JSONObject(jsonString.toString());
            // An error field wins over data; its value is read but only ret 0 is returned.
            if (!json.isNull("error")) {
                // server returned an error
                System.out.println(logPrefix + "json error");
                json.getInt("error");
                ret = 0;
            } else {
                if (!json.isNull("data")) {
                    // get record datalist
                    totalCount = json.getInt("tatol");//获取总数量
                    JSONArray dataList = json.getJSONArray("data");
                    
                    int length = dataList.length();
                    
                    //判断获取到的数据是否大于0
                    if (length > 0) {
                       // The first page after onRefresh (isFirst true) replaces the list and
                       // resets the cursors instead of appending; later pages append.
                       if(isFirst && records != null){
                           records.clear();
                           latestTime = "";
                           recommendTime = "";
                           lastId = "";
                       }
                        
                        for (int i = 0; i < length; i++) {
                            JSONArray item  = dataList.getJSONArray(i);
                            if (item != null && item.length() > 0) {
                                // Element 1 is the title, passed through expandEmoticonTags;
                                // element 19 is skipped, and elements 0–18 and 20–23 fill the bean
                                // in order, so each item needs at least 24 elements or getString
                                // throws.
                                String title = StringUtils.expandEmoticonTags(item.getString(1));
                                SquareBean sb = new SquareBean(item.getString(0),
                                        title,
                                        item.getString(2),
                                        item.getString(3),
                                        item.getString(4),
                                        item.getString(5),
                                        item.getString(6),
                                        item.getString(7),
                                        item.getString(8),
                                        item.getString(9),
                                        item.getString(10),
                                        item.getString(11),
                                        item.getString(12),
                                        item.getString(13),
                                        item.getString(14),
                                        item.getString(15),
                                        item.getString(16),
                                        item.getString(17),
                                        item.getString(18),
                                        item.getString(20),
                                        item.getString(21),
                                        item.getString(22),
                                        item.getString(23));
                                // classifyRecord picks the layout index the adapter reads back
                                // from the bean.
                                sb.setLayoutText(classifyRecord(sb));
                                // Skipped when records already contains an equal bean, so
                                // overlapping pages do not add the same entry twice.
                                if(!records.contains(sb)){
                                    records.add(sb);
                                }
                            }
                            
                            //如果是第一次执行的话，需要存储缓存
                            if(isFirst){
                                DebugUtil.logError("isFirst为true dataList.length()"+length+" i"+i);
                                if (length >= 10) {
                                    if(i == 9){
                                        //当获取到的条数大于等于10的时候就需要先存储了
                                        DebugUtil.logError("dataList.length()的长度大于等于10 开始保存缓存");
                                        saveCache();
                                    }
                                } else {
                                    if (i == length - 1) {
                                        DebugUtil.logError("dataList.length()的长度小于10，开始保存缓存");
                                        saveCache();
                                    }
                                }
                            }
                        }
                        
                        if (records != null && records.size() > 0) {
                            //显示类型不同，分别取出来存到单独的时间缓存中
                            SquareBean sb = records.get(records.size() - 1);
                            switch (showType) {
                            case 0:
                                latestTime = sb.getSubtitle();
                                DebugUtil.logErrorWithTag("xy-SquareLinearLayout","设置最新最后一条记录的时间"+latestTime);
                                break;
                            
                            case 1:
                                recommendTime = sb.getSubtitle();
                                DebugUtil.logErrorWithTag("xy-SquareLinearLayout","设置推荐最后一条记录的时间"+recommendTime);
                                break;
                            
                            case 2:
                                lastId = sb.getSquareId();
                                break;                              
                            default:
                                break;
                            }
                        }

                        
                        ret = 2;
                    } else {
                        // -1 means data was present but empty; 1 below means no data field.
                        ret = -1;
                    }
                } else {
                    // no data
                    ret = 1;
                }
            }
            
            // isFirst is cleared only after a page with data, so after an empty or failed first
            // page the next reply still replaces the list and writes the cache.
            if(2 == ret){
                if(isFirst){
                    isFirst = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
                
        return ret;
    }

    /**
     * 解析加载更多返回的数据包
     * @param jsonString 返回的http请求字符串
     * @return -1: error, 0: no data, 1: have data
     * @throws JSONException 解析异常
     */
    public int parseNextPage(String jsonString) throws JSONException {
        // Unlike parseShowData, JSONExceptions propagate to the caller. Branches are tested in
        // order error, isnext with data, mark, tatol; a reply matching none returns -1.
        int ret = -1;
        JSONObject json = new JSONObject(jsonString);
        // Any error field gives -1: negative errors return at once and others fall through to ret,
        // which is still -1.
        if (!json.isNull("error")) {
            int error = json.getInt("error");
            if (error < 0) {
                DebugUtil.printWithTag(logPrefix,"error大于0");
                return -1;
            }
            
        } else if (!json.isNull("isnext") && !json.isNull("data")) {
            isNext = json.getInt("isnext");
            
            if (records == null) {
                records = new Vector<SquareBean>();
            } else {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    records.clear();
                }
            }
            
            JSONArray dataList = json.getJSONArray("data");
            if (dataList.length() > 0) {		
                SquareBean sb;
                for (int i = 0; i < dataList.length(); i++) {		
                    JSONArray item  = dataList.getJSONArray(i);
                    
                    // Items are taken only when they have more than 7 elements and element 0 is 1;
                    // the reads below go to index 19, so a taken item must have at least 20
                    // elements or a JSONException leaves this method.
                    if (item != null && item.length() > 7) {
                        if (1 == item.getInt(0)) {
                            String dateTemp = item.getString(0);
                            String id = item.getString(1);//微迹id
                            String uid = item.getString(2);//用户id
                            String title = item.getString(3);//标题
                            String addTime = item.getString(4);//添加微迹时间
                            String mark = item.getString(5);				
                            String content = item.getString(6);//微迹内容
                            String milestone = item.getString(7);
                            String idAdress = item.getString(8);
                            String adress = item.getString(9);
                            String percent = item.getString(10);
                            String shareings = item.getString(11);
                            String replys = item.getString(12);
                            String source = item.getString(13);
                            String lon = item.getString(14);
                            String lat = item.getString(15);
                            String travelId = item.getString(16);
                            String sex = item.getString(17);
                            String state = item.getString(18);
                            String shareType = item.getString(19);
                            
                            // Of the values read, only id, title, addTime (twice), content,
                            // adress, uid and state are passed; the other arguments are fixed
                            // strings.
                            sb = new SquareBean(id, "", title, addTime, content, "", "", "", adress, uid, "", "", "", "1", addTime, "", "", "", state, "0", "", "", "0");
                            // Layout index 2 is set directly, the same index classifyRecord gives
                            // a record with state 1.
                            sb.setLayoutText("2");
                            
                            if(!records.contains(sb)){
                                records.add(sb);
                            }
                            
                            // limitId comes from element 17 of the item that makes records hold
                            // exactly one entry, which on page 1 is the first item added, and is
                            // sent as limitid on later friend-list requests.
                            if (records.size() == 1) {
                                limitId = item.getInt(17);
                            }
                            
                            DebugUtil.printWithTag(logPrefix,"下标三（标题）为:" + item.getString(3)
                                    +"下标六（内容）为:" +item.getString(6));
                        }
                    }
                }				
                ret = 1;
            } else {
                ret = 0;//data length 0
                DebugUtil.printWithTag(logPrefix,"data长度为0");
            }
        } else if (!json.isNull("mark")) {
            // mark above zero counts as success (1); zero or less gives -1.
            if (json.getInt("mark") > 0) {
                ret = 1;
            } else {				
                ret = -1;
            }
        } else if (!json.isNull("tatol")) {
            String tatol = json.getString("tatol");  
            // A tatol of "0" means no records (0); any other tatol value in this branch gives -1.
            if (tatol.equals("0")) {
                ret = 0;
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    private void saveCache() {
        int typetemp = -1;
        switch (showType) {
        case 0:
            typetemp = 11;
            break;
            
        case 1:
            typetemp = 12;
            break;
        
        case 2:
            typetemp = 13;
            break;
        }
        
        // Updates this mode's existing entry or inserts a new one, in both cases writing the whole
        // current records list.
        boolean hasCache = recordCache.hasCache(-1, 1, typetemp, -1);
        
        if (hasCache) {
            DebugUtil.logError("更新缓存");
            recordCache.updateCache(-1, -1, 1, typetemp, records);
        } else {
            DebugUtil.logError("插入新的缓存");
            recordCache.addCache(-1, 1, typetemp, records, -1);
        }
    }
    
    boolean refreshing = false;
    @Override
    public void onRefresh() {
        // The image cache and loading icon are reset even when a refresh is already running.
        adapter.clearImageCache();

        adapter.setLoadingResId(R.drawable.loading_ico);
        
        DebugUtil.printWithTag(logTag, "refreshing的值为:"+refreshing);
        // A refresh while refreshing is set only stops the pull animation, so overlapping
        // refreshes and load-mores never send a second request.
        if (!refreshing) {
            recordListView.initRefreshTime();
            refreshing = true;
            if (recordListView != null) recordListView.footerView.hide();
            DebugUtil.printWithTag(logPrefix, "调用向上刷新");
            
            // Resetting page, cursors, limitId and isFirst makes the next reply parse as a fresh
            // first page: the list is replaced and the cache rewritten.
            page = 1;
            if (records == null) {
                records = new Vector<SquareBean>();
            }
            
            latestTime = "";
            recommendTime = "";
            lastId = "";
            isFirst = true;
            limitId = 0;
            
            recordListView.setSelection(0);
            fetchPage();
        } else {
            recordListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!refreshing) {
            refreshing = true;
            
            DebugUtil.printWithTag(logTag, "调用向下加载更多");
            
            //判断当前页和总数量
            if ((page >= totalCount) && (totalCount != -1)) {
                //说明已经下一页了
                recordListView.footerView.hide();
                recordListView.onLoadFinished();
                refreshing = false;
            } else {
                // page is advanced before fetchPage; friend-list requests send it, while
                // showPublicV4 requests rely on the lasttime cursor. When page has reached a known
                // totalCount, such as page 5 of 5, the branch above ends loading with no request.
                page++;
                fetchPage();
            }
        } else {
            // A load-more while refreshing is set only resets the footer.
            recordListView.resetFooterState();
        }
    }
    
    void finishLoad() {
        DebugUtil.printWithTag(logPrefix, "调用onLoad");
        // loadCallback is called without a null check, so setLoadCallback must be called before
        // any load ends; context must be a ThreesAndFours for the checkUpdate cast.
        loadCallback.onLoad();
        refreshing = false;
        
        ((ThreesAndFours)context).checkUpdate();

        if (adapter == null) {
            DebugUtil.printWithTag(logPrefix, "raAdapter为空");
        } else {
            // Turns off the adapter's cover after a load ends and asks it to redraw with the
            // current records.
            adapter.coverEnabled = false;
            adapter.pendingRefresh = true;
            
            adapter.notifyDataSetChanged();
            
            recordListView.stopRefresh();
            recordListView.onLoadFinished();
            recordListView.initRefreshTime();

            // Same end test as onLoadMore: the footer hides once page reaches a known totalCount,
            // for example page 2 with totalCount 2, and shows while totalCount is -1.
            if ((page >= totalCount) && (totalCount != -1)) {
                //说明已经下一页了
                recordListView.footerView.hide();
            } else {
                recordListView.footerView.show();
            }

            refreshing = false;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
        
    
    /**
     * remove record data from list and refresh list
     * @param index remove record index
     */
    public void removeRecord(int index) {
        // Out-of-range indexes, negatives included, remove nothing, but the adapter is still told
        // to redraw.
        if(index >= 0 && records.size() > index ){
            records.remove(index);
        }
        
        if (adapter != null) {
            if(ThreesAndFours.debugLog)Log.e(logPrefix,"适配器不为空");
            adapter.notifyDataSetChanged();
        }	
    }
            
    /**
     * 获取当前系统时间，重新刷新使用
     * @return 返回当前系统时间的字符串，格式为“yyyy-MM-dd HH:mm:ss”
     */
    public static String formatNow() {
        // A new SimpleDateFormat is made per call and formats in the device's default time zone;
        // requestData sends the result as maxdate.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowDateTime = myFmt2.format(new Date());
        return nowDateTime;
    }
    
    /**
     * 分类微迹信息
     * @param rec 微迹信息
     * @return 分类的界面索引
     */
    public static String classifyRecord(SquareBean rec){
        // Returns "2" for state 1 whatever the type, "0" for type 1 with state 0, "1" for type 2
        // with state 0, and "" otherwise, for example state 0 with type 3. getState must not be
        // null since equals is called on it; a null type is checked.
        String result = "";
                
        if(rec.getState().equals("1")){
            result = "2";
        }else if(rec.getType() != null && rec.getType().equals("1") && rec.getState().equals("0")){
            result = "0";
        }else if(rec.getType() != null && rec.getType().equals("2") && rec.getState().equals("0")){
            result = "1";
        }

        return result;
    }
    
    /**
     * 准备刷新适配器
     */
    public void refreshAdapter(){
       
       DebugUtil.printWithTag(logPrefix,"准备刷新适配器");
        if (adapter != null) {
            // Unlike finishLoad, leaves the list's refresh and footer state alone and only asks
            // the adapter to redraw.
            adapter.pendingRefresh = true;
            adapter.notifyDataSetChanged(); 
        } else {
            DebugUtil.logErrorWithTag(logPrefix, "刷新适配器，适配器为空");
        }
    }
    
    /**
     * Waits timeoutMs (30000 ms) after a friend-list request is sent. If nothing has called
     * markResponded and a friend-list request has been created by then, it posts an empty message whose
     * what is 30000 to the handler. Interrupting the thread during the sleep ends it without
     * posting anything.
     */
    class TimeoutThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                sleep(timeoutMs);
            } catch (InterruptedException e) {
                DebugUtil.printWithTag(logPrefix, "计时线程被打断");
                return;
            }
            
            // Both fields are read from this background thread; the message goes through handler,
            // so whatever it triggers runs on the handler's thread.
            if (!responded && friendListRequest != null) {
                handler.sendEmptyMessage(timeoutMs);
            }
        }
    }
    
    /**
     * Started by init; after initialDelay (2000 ms) it posts an empty message with what 2000 to
     * handler. An interrupt only prints the trace, and the message is still posted.
     */
    class DelayThread extends Thread{
        @Override
        public void run() {
            super.run();
            DebugUtil.printWithTag(logPrefix,"进入DelayGetData,开始休眠");
            try {
                sleep(initialDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            DebugUtil.printWithTag(logPrefix,"休眠完毕，开始获取数据");
            handler.sendEmptyMessage(initialDelay);
        }
    }
    
    /**
     * Receives what 2000 from DelayThread and what 30000 from TimeoutThread; neither thread
     * touches the views itself.
     */
    Handler handler = new SquareHandler(this);
    
    /**
     * SquareRequest的请求返回结果之后调用这个监听
     */
    ResultListener requestCallback = new SquareResponseListener(this);
    
    /**
     * finishLoad calls onLoad each time it runs, including from the three failure methods, before
     * the adapter is redrawn.
     */
    public interface LoadCallback {
        public void onLoad();
    }
    
    /**
     * Declares no methods; setListener only stores it.
     */
    public interface DataListener{
        
    }
}
