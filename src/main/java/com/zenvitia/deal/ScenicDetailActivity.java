/*
 * Shows the detail screen for one scenic spot. onCreate reads the spot's names, id and type from
 * the intent extras, shows a progress dialog and sends a ScenicDetailRequest whose responses go to
 * responseListener. parseScenicDetail fills scenicInfo, the picture URL arrays, recordCount and
 * cityId. refreshList then builds the section titles and expansion flags and binds
 * SectionListAdapter to the pinned-header list. The adapter reads those activity fields directly,
 * so they must be filled before refreshList binds it. Taps on section titles, map icons and the
 * top menu go through onClick and onMenuClick, which toggle sections, open other activities or
 * start the favorite request, whose reply parseCollectResult reads.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.RouteBean;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.AddFavouriteRequest;
import com.zenvitia.request.ScenicDetailRequest;
import com.zenvitia.ui.PinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * show the detail of the scenic
 * 显示景点详情
 *
 */
public class ScenicDetailActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener {
	
	//调试标签
	private final String logTag="xy-ScenicDetailActivity："; 
	//景点英文名称
	private String enName;
	//景点中文名称
	private String gbName;
	//请求类型参数
	private String typeParam="2";
	/**
	 * Related routes; nothing in this activity reads or fills it.
	 */
	public Vector<RouteBean> relatedItems=null;//与景点相关线路
	/**
	 * Built by parseScenicDetail from si_intropic; null when that array is empty, and then the
	 * intro grid is not set up.
	 */
	public Vector<NetImage> introImages=null;//图片列表
	/**
	 * Same URLs as introImages, kept as plain strings in server order.
	 */
	public String introPicUrls[];
	/**
	 * Full-size photo URLs, one per pic_list entry; entries with fewer than four elements leave a
	 * null slot, which is still counted in the photo title.
	 */
	public String picUrls[];
	/**
	 * Thumbnail URLs parallel to picUrls. Both arrays must be non-empty before the photo screen
	 * opens.
	 */
	public String smallPicUrls[];
	/**
	 * Stays 0 when record_count is not an integer. The review section is only clickable when it is
	 * above 0.
	 */
	public int recordCount=0;//点评数量
	/**
	 * Null until parseScenicDetail finds si_id, si_name and si_subname. Most click paths check it
	 * first.
	 */
	ScenicBean scenicInfo;//景点详情信息
	private String scenicId="";//景点Sid
	/**
	 * Holds the nine-digit id found in cityIdTable, or "" when no match is found. refreshList adds
	 * the weather section only when this is longer than five characters.
	 */
	String cityId="";
	/**
	 * One string of "name:nine-digit-id" pairs with no separators, searched by regex in
	 * parseScenicDetail. For example, looking up "南京" matches "南京:101190101" and yields 101190101.
	 * Any occurrence of the name followed directly by a colon matches, so the first such
	 * occurrence wins; "朝阳" appears twice and resolves to 101010300.
	 */
	String cityIdTable="北京:101010100朝阳:101010300顺义:101010400怀柔:101010500通州:101010600昌平:101010700" +
			"延庆:101010800丰台:101010900石景山:101011000大兴:101011100房山:101011200密云:101011300门头沟:101011400" +
			"平谷:101011500八达岭:101011600佛爷顶:101011700汤河口:101011800密云上甸子:101011900斋堂:101012000霞云岭:101012100" +
			"北京城区:101012200海淀:101010200天津:101030100宝坻:101030300东丽:101030400西青:101030500北辰:101030600蓟县:101031400" +
			"汉沽:101030800静海:101030900津南:101031000塘沽:101031100大港:101031200武清:101030200宁河:101030700上海:101020100宝山:101020300" +
			"嘉定:101020500南汇:101020600浦东:101021300青浦:101020800松江:101020900奉贤:101021000崇明:101021100徐家汇:101021200闵行:101020200" +
			"金山:101020700石家庄:101090101张家口:101090301承德:101090402唐山:101090501秦皇岛:101091101沧州:101090701衡水:101090801邢台:101090901" +
			"邯郸:101091001保定:101090201廊坊:101090601郑州:101180101新乡:101180301许昌:101180401平顶山:101180501信阳:101180601" +
			"南阳:101180701开封:101180801洛阳:101180901商丘:101181001焦作:101181101鹤壁:101181201濮阳:101181301周口:101181401" +
			"漯河:101181501驻马店:101181601三门峡:101181701济源:101181801安阳:101180201合肥:101220101芜湖:101220301淮南:101220401" +
			"马鞍山:101220501安庆:101220601宿州:101220701阜阳:101220801亳州:101220901黄山:101221001滁州:101221101淮北:101221201" +
			"铜陵:101221301宣城:101221401六安:101221501巢湖:101221601池州:101221701蚌埠:101220201杭州:101210101舟山:101211101" +
			"湖州:101210201嘉兴:101210301金华:101210901绍兴:101210501台州:101210601温州:101210701丽水:101210801衢州:101211001" +
			"宁波:101210401重庆:101040100合川:101040300南川:101040400江津:101040500万盛:101040600渝北:101040700" +
			"北碚:101040800巴南:101040900长寿:101041000黔江:101041100万州天城:101041200万州龙宝:101041300涪陵:101041400开县:101041500" +
			"城口:101041600云阳:101041700巫溪:101041800奉节:101041900巫山:101042000潼南:101042100垫江:101042200梁平:101042300" +
			"忠县:101042400石柱:101042500大足:101042600荣昌:101042700铜梁:101042800璧山:101042900丰都:101043000武隆:101043100" +
			"彭水:101043200綦江:101043300酉阳:101043400秀山:101043600沙坪坝:101043700永川:101040200福州:101230101泉州:101230501" +
			"漳州:101230601龙岩:101230701晋江:101230509南平:101230901厦门:101230201宁德:101230301莆田:101230401三明:101230801" +
			"兰州:101160101平凉:101160301庆阳:101160401武威:101160501金昌:101160601嘉峪关:101161401酒泉:101160801天水:101160901" +
			"武都:101161001临夏:101161101合作:101161201白银:101161301定西:101160201张掖:101160701广州:101280101惠州:101280301" +
			"梅州:101280401汕头:101280501深圳:101280601珠海:101280701佛山:101280800肇庆:101280901湛江:101281001江门:101281101" +
			"河源:101281201清远:101281301云浮:101281401潮州:101281501东莞:101281601中山:101281701阳江:101281801揭阳:101281901" +
			"茂名:101282001汕尾:101282101韶关:101280201南宁:101300101柳州:101300301来宾:101300401桂林:101300501梧州:101300601" +
			"防城港:101301401贵港:101300801玉林:101300901百色:101301001钦州:101301101河池:101301201北海:101301301崇左:101300201" +
			"贺州:101300701贵阳:101260101安顺:101260301都匀:101260401兴义:101260906铜仁:101260601毕节:101260701六盘水:101260801" +
			"遵义:101260201凯里:101260501昆明:101290101红河:101290301文山:101290601玉溪:101290701楚雄:101290801普洱:101290901" +
			"昭通:101291001临沧:101291101怒江:101291201香格里拉:101291301丽江:101291401德宏:101291501景洪:101291601大理:101290201" +
			"曲靖:101290401保山:101290501呼和浩特:101080101乌海:101080301集宁:101080401通辽:101080501阿拉善左旗:101081201鄂尔多斯:101080701" +
			"临河:101080801锡林浩特:101080901呼伦贝尔:101081000乌兰浩特:101081101包头:101080201赤峰:101080601南昌:101240101上饶:101240301" +
			"抚州:101240401宜春:101240501鹰潭:101241101赣州:101240701景德镇:101240801萍乡:101240901新余:101241001九江:101240201" +
			"吉安:101240601武汉:101200101黄冈:101200501荆州:101200801宜昌:101200901恩施:101201001十堰:101201101神农架:101201201" +
			"随州:101201301荆门:101201401天门:101201501仙桃:101201601潜江:101201701襄樊:101200201鄂州:101200301孝感:101200401" +
			"黄石:101200601咸宁:101200701成都:101270101自贡:101270301绵阳:101270401南充:101270501达州:101270601遂宁:101270701" +
			"广安:101270801巴中:101270901泸州:101271001宜宾:101271101内江:101271201资阳:101271301乐山:101271401眉山:101271501" +
			"凉山:101271601雅安:101271701甘孜:101271801阿坝:101271901德阳:101272001广元:101272101攀枝花:101270201银川:101170101" +
			"中卫:101170501固原:101170401石嘴山:101170201吴忠:101170301西宁:101150101黄南:101150301海北:101150801果洛:101150501" +
			"玉树:101150601海西:101150701海东:101150201海南:101150401济南:101120101潍坊:101120601临沂:101120901菏泽:101121001" +
			"滨州:101121101东营:101121201威海:101121301枣庄:101121401日照:101121501莱芜:101121601聊城:101121701青岛:101120201" +
			"淄博:101120301德州:101120401烟台:101120501济宁:101120701泰安:101120801西安:101110101延安:101110300榆林:101110401" +
			"铜川:101111001商洛:101110601安康:101110701汉中:101110801宝鸡:101110901咸阳:101110200渭南:101110501太原:101100101" +
			"临汾:101100701运城:101100801朔州:101100901忻州:101101001长治:101100501大同:101100201阳泉:101100301晋中:101100401" +
			"晋城:101100601吕梁:101101100乌鲁木齐:101130101石河子:101130301昌吉:101130401吐鲁番:101130501库尔勒:101130601阿拉尔:101130701" +
			"阿克苏:101130801喀什:101130901伊宁:101131001塔城:101131101哈密:101131201和田:101131301阿勒泰:101131401阿图什:101131501" +
			"博乐:101131601克拉玛依:101130201拉萨:101140101山南:101140301阿里:101140701昌都:101140501那曲:101140601日喀则:101140201" +
			"林芝:101140401台北:101340101高雄:101340201台中:101340401海口:101310101三亚:101310201东方:101310202临高:101310203" +
			"澄迈:101310204儋州:101310205昌江:101310206白沙:101310207琼中:101310208定安:101310209屯昌:101310210琼海:101310211" +
			"文昌:101310212保亭:101310214万宁:101310215陵水:101310216西沙:101310217南沙岛:101310220乐东:101310221五指山:101310222" +
			"琼山:101310102长沙:101250101株洲:101250301衡阳:101250401郴州:101250501常德:101250601益阳:101250700娄底:101250801" +
			"邵阳:101250901岳阳:101251001张家界:101251101怀化:101251201黔阳:101251301永州:101251401吉首:101251501湘潭:101250201" +
			"南京:101190101镇江:101190301苏州:101190401南通:101190501扬州:101190601宿迁:101191301徐州:101190801淮安:101190901" +
			"连云港:101191001常州:101191101泰州:101191201无锡:101190201盐城:101190701哈尔滨:101050101牡丹江:101050301佳木斯:101050401" +
			"绥化:101050501黑河:101050601双鸭山:101051301伊春:101050801大庆:101050901七台河:101051002鸡西:101051101鹤岗:101051201" +
			"齐齐哈尔:101050201大兴安岭:101050701长春:101060101延吉:101060301四平:101060401白山:101060901白城:101060601辽源:101060701" +
			"松原:101060801吉林:101060201通化:101060501沈阳:101070101鞍山:101070301抚顺:101070401本溪:101070501丹东:101070601" +
			"葫芦岛:101071401营口:101070801阜新:101070901辽阳:101071001铁岭:101071101朝阳:101071201盘锦:101071301大连:101070201" +
			"锦州:101070701";
	//收藏请求工具类
	private AddFavouriteRequest favoriteTask;
	//景点详情页面类型
	int scenicType=0;
	
	//景点详情请求工具类
	private ScenicDetailRequest detailTask;
	/**
	 * Looked up lazily in refreshList and reused on later calls.
	 */
	PinnedHeaderListView listView;
	SectionListAdapter listAdapter;
	/**
	 * Built once in refreshList: "" for the info block at index 0, then intro, traffic, an
	 * optional weather entry, photos and shares, giving 5 or 6 titles.
	 */
	public Vector<String> sectionTitles=null;
	/**
	 * Either 5 or 6. getView uses it to tell whether the photo and share titles sit at indexes 3–4
	 * or 4–5.
	 */
	public int sectionCount=0;
	/**
	 * Holds one more entry than sectionTitles, and a title at position p reads its flag at p+1.
	 * The intro title at position 1 uses index 2, and the traffic title at position 2 uses index
	 * 3.
	 */
	public Vector<Boolean> sectionExpanded=new Vector<Boolean>();
	/**
	 * Starts at 100 and is replaced in refreshList by StringUtils.dpToPx using the display
	 * density. The intro grid and ImageAdapter cells use the converted value.
	 */
	public int imageSize=100;
	/** Called when the activity is first created. */
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_scenic_detail);  
		FootprintState.cacheManager.clearCache(1,true);//清除缓存
		
		// Extras may be absent. Each key is read only if present, so missing keys leave enName and
		// gbName null, scenicId "" and scenicType 0.
		Bundle hostBundle=getIntent().getExtras();
		//参数不为空
		if(hostBundle!=null){
			//景点英文名称
			if(hostBundle.containsKey("en_name")){
				enName=hostBundle.getString("en_name"); 
			}
			//景点中文名称
			if(hostBundle.containsKey("gb_name")){
				gbName=hostBundle.getString("gb_name");
			}
			//景点ID
			if(hostBundle.containsKey("id")){
				scenicId=hostBundle.getString("id");
			}
			//景点详情页面类型
			if(hostBundle.containsKey("type")){
				scenicType=hostBundle.getInt("type");
			}
		}
		// The dialog is non-cancelable. It is closed by dismissProgress, which onDestroy and the
		// failure helpers call, or by the back key through onKey.
		showProgress(StringResources.loadingSpotInfo);
		
		topMenu=(TopMenuView)findViewById(R.id.tmvScenicDetailMenu);
		if(topMenu==null){
			System.out.println(logTag+"5:null");
		}
		//初始化顶部导航
		topMenu.initView(this);
		// Mode 17 is the same mode onMenuClick checks for, so the menu's left and right buttons
		// reach that handler.
		topMenu.showModeWithText(17, gbName);
		topMenu.setMenuListener(this);
		
		RequestParams params=new RequestParams();
		params.put("en_name", enName);
		params.put("type", typeParam);
		// The sid parameter is sent only for a non-null, non-empty id. en_name and type are always
		// put, even when enName is null.
		if(! "".equals(scenicId) && scenicId!=null){
			params.put("sid", scenicId);
		}
		
		// Cancels any earlier detail request before replacing it, so only the latest one is held.
		if(detailTask!=null){
			detailTask.cancel();
			detailTask=null;
		}
		DebugUtil.printWithTag(logTag, "获取景点的参数为："+params.toString());
		detailTask=new ScenicDetailRequest(this,params,ApiUrls.url40);
		// The listener is set before execute, so a reply that arrives early still reaches the
		// handler.
		detailTask.listener=responseListener;
    	detailTask.execute();
    }

    @Override
    protected void onDestroy() {
    	// Pending requests are cancelled and the dialog is closed here, so no reply or dialog
    	// outlives the activity.
    	super.onDestroy();
		cancelRequests();
		dismissProgress();
    }
    
    /**
     * 发出收藏景点的请求
     */
    private void requestFavorite()
    {
    	// Needs scenicInfo to be non-null because its id is read. The onMenuClick path checks this
    	// before calling.
    	RequestParams params=new RequestParams();
    	params.put("t","13");
		params.put("id", scenicInfo.getScenicId());
		
		// Any earlier favorite request is cancelled first. Like the detail request, it reports to
		// the shared responseListener.
		if(favoriteTask!=null)
    	{
    		favoriteTask.cancel();
    		favoriteTask=null;
    	}
		favoriteTask=new AddFavouriteRequest(this, params,ApiUrls.url40);
		favoriteTask.listener=responseListener;
		favoriteTask.send();
    }
    
    /**
     * Set by showAlreadyCollected and showCollectSuccess. onMenuClick and onActivityResult check
     * it to avoid sending a second favorite request.
     */
    private boolean favorited=false;
    /**
     * 解析收藏请求的返回信息
     * @param result 请求返回结果
     * @return
     * @throws JSONException 
     */
    public final boolean parseCollectResult(Object result) throws JSONException{
    	// Returns true only when "rlt" is present and not negative. An rlt of -102 sets favorited
    	// and shows the already-favorited toast; any other negative value shows the failure toast.
    	// A missing or null "rlt" returns false with no toast. For example, {"rlt":-102} returns
    	// false with favorited now true. A non-JSON result throws JSONException. The success toast
    	// is not shown here.
    	boolean collected=false;
    	JSONObject respondJson=new JSONObject(result.toString());
		if(!respondJson.isNull("rlt")){
			int rltValue=respondJson.getInt("rlt");
			if(rltValue<0){
				if(rltValue==-102){//景点已经收藏过
					showAlreadyCollected();
				}else{//其他收藏失败信息
					showCollectFailed();
				}
			}else{//收藏成功
				collected=true;
			}
		}
		return collected;
    }
    
    /**
     * 收藏不成功
     * 
     */
    public final void showCollectFailed(){
		// The toasts use distinct trailing arguments (4, 3, 2) for failure, already-favorited and
		// success.
		ToastController.showToast(this, StringResources.favoriteFailed, 4);
    }
    
    /**
     * 已经收藏过
     */
    private void showAlreadyCollected(){
    	favorited = true;
    	ToastController.showToast(this, StringResources.alreadyFavorited, 3);
    }
    
    /**
     * 收藏成功
     * 
     */
    public final void showCollectSuccess(){
    	favorited = true;
		ToastController.showToast(this, StringResources.favoriteSuccess, 2);
    }
    
    /**
     * 解析景点详情数据
     * @param result 景点详情数据
     * @return
     * @throws JSONException 
     */
    public final boolean parseScenicDetail(Object result) throws JSONException{
    	// Returns true only when "error" is absent and si_id, si_name and si_subname are all
    	// non-null. An "error" below 0 returns false early. An "error" of 0 or more skips the else
    	// branch and falls through to the final false, so {"error":0} also yields false. Every
    	// other getString or getJSONArray key read here throws JSONException when it is missing,
    	// and that exception leaves the method.
    	JSONObject scenicDetailJson;
    	scenicDetailJson=new JSONObject(result.toString());
    	//判断是否存在错误
    	if(!scenicDetailJson.isNull("error")){
    		if(scenicDetailJson.getInt("error")<0){
        		return false;
    		}
    	}else{
    		//判断是否存在景点基本信息
    		if(!scenicDetailJson.isNull("si_id") && !scenicDetailJson.isNull("si_name") && !scenicDetailJson.isNull("si_subname")){
    			scenicInfo=new ScenicBean(scenicDetailJson.getString("si_id"), 
						scenicDetailJson.getString("si_name"), 
						scenicDetailJson.getString("si_subname"),
						scenicDetailJson.getString("si_enname"), 
						scenicDetailJson.getString("si_address"), 
						scenicDetailJson.getString("si_ticket"), 
						scenicDetailJson.getString("si_ticketinfo"), 
						scenicDetailJson.getString("si_opentime"), 
						scenicDetailJson.getString("si_traffic"),
						scenicDetailJson.getString("si_pic"), 
						scenicDetailJson.getString("si_intro"), 
						scenicDetailJson.getString("si_longitude"), 
						scenicDetailJson.getString("si_latitude"), 
						scenicDetailJson.getString("si_itudetype"), 
						scenicDetailJson.getString("si_area"), 
						scenicDetailJson.getString("si_starlevel"), 
						scenicDetailJson.getString("si_type"), 
						scenicDetailJson.getString("si_tag"), 
						scenicDetailJson.getString("si_hot"), 
						scenicDetailJson.getString("si_hit"),
						scenicDetailJson.getString("ai_name"),
						scenicDetailJson.getString("ai_type"),
						scenicDetailJson.getString("st_name"),
						scenicDetailJson.getString("si_longitude2"),
						scenicDetailJson.getString("si_latitude2")
						);
				// A non-integer count leaves recordCount at its previous value instead of failing
				// the parse.
				String recordCountStr=scenicDetailJson.getString("record_count");
				if(StringUtils.isInteger(recordCountStr)){
					//点评数量
					recordCount=Integer.parseInt(recordCountStr);
				}
				//获取景点图片数量
				JSONArray picArray=scenicDetailJson.getJSONArray("si_intropic");
				// When the array is empty, introImages and introPicUrls keep their earlier values.
				if(picArray!=null){
					//数量不为0
					int length=picArray.length();
        			if(length>0){
        				//提取URL
						introImages=new Vector<NetImage>();
						//获取直接提取URL
						introPicUrls=new String[length];
						for (int index=0; index<length; index++) 
						{ 
							introImages.add(new NetImage(picArray.getString(index)));
							introPicUrls[index]=picArray.getString(index);
						}
        			}
				}
				//获取景点游记图片数量
				if(!scenicDetailJson.isNull("pic_list")){
					// Each pic_list entry is itself an array: element 2 is the full image and
					// element 3 the thumbnail. For example, ["a","b","full.jpg","small.jpg"] puts
					// full.jpg in picUrls and small.jpg in smallPicUrls.
					JSONArray recordPicArray=scenicDetailJson.getJSONArray("pic_list");
					int length=recordPicArray.length();
        			if(recordPicArray.length()>0){
        				picUrls=new String[length];
        				smallPicUrls=new String[length];
        				for (int index=0; index<length; index++){
        					JSONArray picItem=recordPicArray.getJSONArray(index);
        					// Entries with four or fewer elements are skipped, leaving null at
        					// that index in both arrays.
        					if(picItem!=null && picItem.length()>3){
        						picUrls[index]=picItem.getString(2);
        						smallPicUrls[index]=picItem.getString(3);
        					}
        				}
        			}
				}
				DebugUtil.printWithTag(logTag, "城市："+scenicInfo.getOpenTime());
				// The value of getOpenTime is used as the city name for the lookup. When it is
				// empty, cityId stays "" and the weather section is left out.
				if(scenicInfo.getOpenTime().length()>0){
					//获取城市ID
					Pattern pattern=Pattern.compile(Pattern.quote(scenicInfo.getOpenTime())+"[:]([\\d]{9})");
					Matcher matcher=pattern.matcher(cityIdTable);
					if(matcher.find() && matcher.groupCount()>0){
						cityId=matcher.group(1);
						DebugUtil.printWithTag(logTag, "获得城市id:"+cityId);
					}else{
						DebugUtil.logErrorWithTag(logTag, "获取不到城市id，城市名:"+scenicInfo.getOpenTime());
					}
				}
				// A failed city lookup still counts as success; only the weather section depends
				// on it.
				return true;
    		}else{
    			return false;
    		}
    	}
		return false;
    }
    
    /**
     * 加载景点不成功
     * 
     */
    public final void showLoadError(){
		ToastController.showToast(this, StringResources.loadSpotInfoFailed, 3);
    	
    }
    
    /**
     * 显示菜单列表
     */
    public final void refreshList(){
		//转换为详情页面类型
		scenicType=scenicInfo.getSortOrder();
		//景点中文名称为空
		if(gbName==null || "".equals(gbName)){
			//获取景点名称
			DebugUtil.logError("gbName "+scenicInfo.getCategory());
			// When no Chinese name came in the extras, the title falls back to scenicInfo's
			// category text.
			gbName=scenicInfo.getCategory();
			//更新标题
			topMenu.setCenterText(gbName);
		}
		
		// Converted in place, so later grid cells use this pixel value.
		imageSize=StringUtils.dpToPx(getResources().getDisplayMetrics().density, imageSize);
		if(ThreesAndFours.debugLog){
			System.out.println(logTag+"大小:"+imageSize);
		}
    	// Builds titles and flags only on the first call; later calls reuse them and only rebuild
    	// the header and adapter.
    	if(scenicInfo!=null){
    		if(listView==null){
    			listView=(PinnedHeaderListView)findViewById(R.id.phlvDetailList);
    		}
    		if(listAdapter!=null){
    			listAdapter=null;
    		}
    		if(sectionTitles==null){
    			sectionTitles=new Vector<String>();
    			sectionTitles.add("");
    			sectionTitles.add("景点介绍");
    			sectionTitles.add("交通指南");
    			// Four flags are added here against three titles. This keeps the flag index one
    			// above the title index, as onClick and getView expect.
    			sectionExpanded.add(true);
    			sectionExpanded.add(true);
    			sectionExpanded.add(true);
    			sectionExpanded.add(true);
    			//城市ID有效时显示天气预报
    			if(cityId.length()>5){
        			sectionTitles.add("天气预报");
        			sectionExpanded.add(true);
    			}else{
    				if(ThreesAndFours.debugLog){
    					System.out.println(logTag+"cityId:"+cityId);
    				}
    			}
    			sectionTitles.add("景点美图");
    			sectionTitles.add("网友分享");
    			sectionExpanded.add(true);
    			sectionExpanded.add(true);
    			//列表项数量
    			sectionCount=sectionTitles.size();
    		}
    		//设置头部区域
            View headerView=getLayoutInflater().inflate(R.layout.main_scenic_detail_header, listView, false);
            // The header view is inflated again on each call and given to the list for pinning.
            listView.setHeaderView(headerView);
            listView.setVisibility(View.VISIBLE);
            //创建Adapter
    		listAdapter=new SectionListAdapter(this);
    		//设置Adapter
    		listView.setAdapter(listAdapter);
    		//设置滚动监听
    		listView.setOnScrollListener(listAdapter);
    		
    	}
    }
	
    @Override
	public void onClick(View arg0) {
		int id=arg0.getId();
		if(ThreesAndFours.debugLog){
			if(arg0.getTag()!=null){
				System.out.println(logTag+"点击："+arg0.getTag().toString());
			}
		}
		// The traffic and "this" icons build the same map intent. Traffic sends type 1 plus
		// datatype, while the location icon sends type 2 without datatype. Both use request code
		// 19.
		if(id==R.id.ivScenicTraffic){//点击查看交通
			if(scenicInfo!=null){
				// Longitude comes from getBanner and latitude from getNotice; the map opens only
				// when both are non-empty.
				String longitude=scenicInfo.getBanner();
				String latitude=scenicInfo.getNotice();
				if(longitude.length()>0 && latitude.length()>0){
					Intent mapIntent=new Intent("com.zenvitia.deal.ScenicAmapActivity");
					// The Amap activity is the default. The Gmap activity is chosen when the saved
					// map type is "gmap", or when the spot's type or kind is 3 and
					// StringUtils.isPlayServicesAvailable reports true.
					if(PlaceRecordUtil.getMapType(this).equals("gmap")){
						//使用谷歌地图
						mapIntent =new Intent("com.zenvitia.deal.ScenicGmapActivity");
					}else if((scenicType==3 || scenicInfo.getKind()==3) && StringUtils.isPlayServicesAvailable(this)){
						//支持谷歌地图API
						mapIntent =new Intent("com.zenvitia.deal.ScenicGmapActivity");
					}
					Bundle bundle=new Bundle();
					bundle.putString("longitude", longitude);
					bundle.putString("latitude", latitude);
					bundle.putString("name", scenicInfo.getCategory());
					bundle.putString("id", scenicInfo.getScenicId());
					bundle.putInt("type", 1);
					bundle.putInt("datatype", scenicType);
					mapIntent.putExtras(bundle);
					startActivityForResult(mapIntent, 19);
				}
			}
		}else if(id==R.id.ivScenicThis){//点击查看位置
			if(scenicInfo!=null){
				String longitude=scenicInfo.getBanner();
				String latitude=scenicInfo.getNotice();
				if(longitude.length()>0 && latitude.length()>0){
					Intent mapIntent=new Intent("com.zenvitia.deal.ScenicAmapActivity");
					if(PlaceRecordUtil.getMapType(this).equals("gmap")){
						//使用谷歌地图
						mapIntent =new Intent("com.zenvitia.deal.ScenicGmapActivity");
					}else if((scenicType==3 || scenicInfo.getKind()==3) && StringUtils.isPlayServicesAvailable(this)){
						//支持谷歌地图API
						mapIntent =new Intent("com.zenvitia.deal.ScenicGmapActivity");
					}
					Bundle bundle=new Bundle();
					bundle.putString("longitude", longitude);
					bundle.putString("latitude", latitude);
					bundle.putString("name", scenicInfo.getCategory());
					bundle.putString("id", scenicInfo.getScenicId());
					bundle.putInt("type", 2);
					
					mapIntent.putExtras(bundle);
					startActivityForResult(mapIntent, 19);
				}
			}
		}else if(id==R.id.llItemTitle ){
			if(arg0.getTag()!=null){
				String tagStr=arg0.getTag().toString();
				if(tagStr.length()==1 && StringUtils.isInteger(tagStr)){
					//按title按钮时
					int titleIndex=Integer.parseInt(tagStr);
					switch (titleIndex) {
					case 4://天气预报
						Intent weatherIntent=new Intent("com.zenvitia.deal.WeatherActivity");
						Bundle bundle=new Bundle();
						bundle.putString("city", scenicInfo.getOpenTime());
						bundle.putString("cityId", cityId);
						//设置返回的数据
						weatherIntent.putExtras(bundle);
						startActivityForResult(weatherIntent, 20);
						break;
					case 5://打开景点美图
						// The photo screen opens only when both URL arrays are non-empty.
						// Otherwise the tap does nothing.
						if(smallPicUrls!=null && smallPicUrls.length>0
								&& picUrls!=null && picUrls.length>0){
							Intent intent=new Intent("com.zenvitia.deal.ScenicPhotoActivity");
							Bundle bundle2=new Bundle();
							bundle2.putStringArray("smallPicList",smallPicUrls );
							bundle2.putStringArray("picList", picUrls);
							//进入游记点击查看图片
							intent.putExtras(bundle2);
							startActivityForResult(intent, 21);
						}
						break;
					case 6://打开网友点评
						Intent recordIntent=new Intent("com.zenvitia.deal.ScenicRecordActivity");
						Bundle bundle3=new Bundle();
						bundle3.putString("id", scenicInfo.getScenicId());
						//进入网友点评页面
						recordIntent.putExtras(bundle3);
						startActivityForResult(recordIntent, 22);
						break;
					default:
						break;
					}
				}else{//按介绍、交通的标题按钮时
					// The content layout's own tag (2 or 3) is the sectionExpanded index. Storing
					// the new state there makes getView redraw the same state when the row is
					// rebound.
					LinearLayout titleLayout=(LinearLayout)arg0;
					LinearLayout contentLayout=(LinearLayout)arg0.getTag();
					int itemIndex=-1;
					if(contentLayout!=null && contentLayout.getTag()!=null){
						String indexTag=contentLayout.getTag().toString();
						if(StringUtils.isInteger(indexTag)){
							itemIndex=Integer.parseInt(indexTag);
						}
					}
					ImageView zoomView=(ImageView)titleLayout.findViewById(R.id.ivItemZoom);
					if(contentLayout!=null && zoomView!=null){
						// Collapsing shows the "less" icon and expanding shows the "more" icon,
						// the same icons getView picks from the flag.
						if(contentLayout.getVisibility()==View.VISIBLE){
							contentLayout.setVisibility(View.GONE);
							if(itemIndex>0){
								sectionExpanded.set(itemIndex, false);
							}
							zoomView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_less));
						}else{
							contentLayout.setVisibility(View.VISIBLE);
							if(itemIndex>0){
								sectionExpanded.set(itemIndex, true);
							}
							zoomView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_more));
						}
					}else{
						if(ThreesAndFours.debugLog){
							System.out.println(logTag+"llView:"+(contentLayout==null?"null":"not")+"tvItemZoom:"+(zoomView==null?"null":"not"));
						}
					}
				}
			}
		}
	}
    
	/**
	 * 动作处理后返回
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	if(ThreesAndFours.debugLog){
    		System.out.println(logTag+"requestCode:"+requestCode+"*-resultCode:"+resultCode);
    	}
    	// Continues only for request code 3 with a result other than RESULT_CANCELED. Unlike the
    	// menu path, it shows no progress dialog before sending.
    	if(resultCode==RESULT_CANCELED || requestCode!=3){
    		return ;
    	}else{
    		// 添加到收藏
    		if(!favorited){
    			requestFavorite();
    		}else{
				showAlreadyCollected();
			}
    	}
    }

	/**
	 * 点击事件处理
	 */
	@Override
	public final void onMenuClick(int mode, View view) {
		// Only mode 17, the mode set in onCreate, is handled. The left button leaves with
		// RESULT_CANCELED; the right button runs the favorite flow once
		// ThreesAndFours.requireLogin returns true.
		if(mode==17){
			int id=view.getId();
			if(id==R.id.llLeftButton){//点击左侧按钮
				if(ThreesAndFours.debugLog){
					System.out.println(logTag+"点击返回。");
				}
				exitWithCancel();
			}else if(id==R.id.llRightButton){//点击右侧按钮
				if(ThreesAndFours.debugLog){
					System.out.println(logTag+"点击收藏。");
				}
				//判断是否登录
		    	if(ThreesAndFours.requireLogin(this)){
		    		//点击收藏
		    		if(scenicInfo==null){
						//信息不完整
		    			ToastController.showToast(this, "景点信息不完整，请刷新后重试", 4);
		    		}else if(!favorited){
		    			//发出收藏景点请求
		    			showProgress("收藏中，请稍后……");
			    		// The dialog is shown only if none is already visible, so this message
			    		// does not replace a loading dialog that is still open.
			    		requestFavorite();
					}else{
						showAlreadyCollected();
					}
				}
			}
		}
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always cancels requests and finishes with RESULT_CANCELED instead of the default
		// back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exitWithCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回键处理
	 */
    @Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	// The progress dialog is non-cancelable, so this handler is what lets back close it; it
    	// also cancels both requests. It returns false, so the event stays unconsumed.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		cancelRequests();
    		dialog.dismiss();
    	}
		return false;
	}
    
    /**
     * Cancelling before finish keeps late replies from reaching an activity that is finishing.
     */
    private void exitWithCancel(){
    	cancelRequests();
    	setResult(RESULT_CANCELED);
		finish();
    }
    
    /**
     * 取消所有请求
     */
    private void cancelRequests(){
		// The task references are kept after cancel. onCreate and requestFavorite cancel again
		// before replacing them.
		if(favoriteTask!=null){
			favoriteTask.cancel();
		}
        if(detailTask!=null){
			detailTask.cancel();
		}
    }
    
    /**
	 * 响应监听
	 */
    BaseRequest.ResultListener responseListener=new ScenicDetailResponseHandler(this);
    
    /**
     * 顶部导航栏
     */
    public TopMenuView topMenu;
    
    //进度条
  	private ProgressDialog progressDialog;
  	/**
  	 * A new dialog is built only when none exists or the current one is hidden. While one is
  	 * showing, the call does nothing, including not changing its message.
  	 */
  	private void showProgress(String message){
  		if(progressDialog==null || (!progressDialog.isShowing())){
			progressDialog=new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
    }
    
    /**
     * The reference is nulled so the next showProgress builds a fresh dialog.
     */
    final void dismissProgress(){
      	if(progressDialog!=null){
      		progressDialog.dismiss();
      		progressDialog=null;
      	}
    }
    
    /**
     * 提示请求失败并关闭进度条
     */
    final void showRequestFailed(){
    	// Each failure helper shows its toast and then closes the progress dialog.
    	ToastController.showToast(this, StringResources.requestFailedText, 4);
    	dismissProgress();
    }
    
    /**
     * 按状态码提示并关闭进度条
     */
    final void showStatusMessage(){
    	ToastController.showStatusToast(this, -6);
    	dismissProgress();
    }
    
    /**
     * 提示返回结果错误并关闭进度条
     */
    final void showResultError(){
    	ToastController.showToast(this, StringResources.resultErrorText, 4);
    	dismissProgress();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so MobclickAgent sees matching pause and resume events.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
     * Adapter for getting photos to our imageview
     */
    public final class ImageAdapter extends BaseAdapter {
    	/**
    	 * Square ImageView cells imageSize pixels wide for the intro grid, one per NetImage.
    	 */
    	private Context context;
    	private Vector<NetImage> photos;
    	
    	public ImageAdapter(Context c, Vector<NetImage> images) 
    	{
    		context = c;
    		photos = images;
    	}
    	
    	// ---returns the number of images---
    	public final int getCount() 
    	{
    		return photos.size();
    	}
    	
    	// ---returns the ID of an item---
    	public final Object getItem(int position) 
    	{
    		// Returns the position itself, not the NetImage.
    		return position;
    	}
    	
    	public final long getItemId(int position) 
    	{
    		return position;
    	}
    	
    	// ---returns an ImageView view---
    	public final View getView(int position, View convertView, ViewGroup parent) 
    	{
    		ImageView image = null;
    		// A recycled cell keeps its size and scale type, so only a new cell sets them.
    		if (convertView == null) 
    		{
    			image = new ImageView(context);
    			image.setLayoutParams(new GridView.LayoutParams(imageSize, imageSize));
    			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		} 
    		else 
    		{
    			image = (ImageView) convertView;
    		} 
    		
    		final NetImage img = photos.get(position);
    		if(img != null){
				// The tag is replaced on every bind, including on recycled cells, before the
				// cached drawable is applied or the async task starts.
				image.setTag(img);
	    		//在缓存中有图片
				Drawable imagedDrawable=FootprintState.cacheManager.getCachedDrawable(img.getPath(), 1, false);
	    		//获取图片成功
				if(imagedDrawable!=null){
					image.setImageDrawable(imagedDrawable);
	    		}else{//异步加载图片
	    			new AsyncImageViewTask().execute(image);
	    		}
    		}
    		return image;
    	}
    }
    
    /**
	 * 拉伸列表
	 *
	 */
	 public final class SectionListAdapter extends BaseAdapter implements
    		View.OnClickListener, AbsListView.OnScrollListener, PinnedHeaderListView.PinnedSectionAdapter {
		 
		 /**
		  * Draws each entry of sectionTitles as one row. Row 0 is the info block and later rows
		  * are titled sections. It also supplies the pinned-header state and contents.
		  */
		 private LayoutInflater inflater=null;
		
		    public SectionListAdapter(Context context)
		    {
		    	inflater = (LayoutInflater)context
		          .getSystemService("layout_inflater");
		    }
		    
		    /**
			 * 获取列表数量
			 */
	    	public int getCount()
	    	{
	    		// After refreshList this returns 5 or 6, the number of section titles.
	    		if(sectionTitles==null || sectionTitles.size()!=0){
	    			return sectionTitles.size();
	    		}else{
	    			//添加显示内容
	    			return 1;
	    		}
	    	}
	
	    	/**
			 * 获取项
			 */
	    	public Object getItem(int position)
	    	{
	    		//列表项没有初始化完成
	    		if(sectionTitles.size()==0){
	    			return null;
	    		}
	    		// Returns the section title string at that position; configureHeader casts it back
	    		// to String.
	    		return sectionTitles.get(position);
	    	}
	
	    	/**
			 * 获取项ID
			 */
	    	public long getItemId(int position)
	    	{
	    		return position;
	    	}

			/**
			 * 获取视图
			 */
	    	@Override
			public View getView(int position, View convertView, ViewGroup parent) 
	    	{
	    		if(sectionTitles==null || sectionTitles.size()!=0){
	    			// Rows are re-inflated when there is no view to reuse or the recycled view is
	    			// a TextView.
	    			if(convertView==null || (convertView instanceof TextView)){
	    				convertView=inflater.inflate(R.layout.main_scenic_detail_item, null,true);
	    				if(ThreesAndFours.debugLog && convertView==null){
	    					System.out.println(logTag+"main_SecenicDetail_SecenicDetail_item null");
	    				}
	    			}
					
					//在此函数中转化view备用
					View resultItemView=convertView;
					// Sections are told apart by comparing this title with the entries of
					// sectionTitles, not by the position number.
					String title_text=sectionTitles.get(position);
					
					//当前列表项的内容
					ScenicBean sceneicData=scenicInfo;
					if(sceneicData!=null){
						//景点标题栏目
						LinearLayout titleLayout=(LinearLayout)resultItemView.findViewById(R.id.llItemTitle);
						// All five sub-layouts are hidden first because a recycled row may still
						// show the previous section's parts. Each branch then shows only its own.
						titleLayout.setVisibility(View.GONE);
						//景点信息内容
						LinearLayout infoLayout=(LinearLayout)resultItemView.findViewById(R.id.llScenicInfo);
						infoLayout.setVisibility(View.GONE);
						//景点其他内容
						LinearLayout basicInfoLayout=(LinearLayout)resultItemView.findViewById(R.id.llScenicOther);
						basicInfoLayout.setVisibility(View.GONE);
						//景点介绍选项
						LinearLayout introLayout=(LinearLayout)resultItemView.findViewById(R.id.llScenicIntro);
						introLayout.setVisibility(View.GONE);
						//景点交通选项
						LinearLayout trafficLayout=(LinearLayout)resultItemView.findViewById(R.id.llScenicTraffic);
						trafficLayout.setVisibility(View.GONE);
						//第一项显示景点基本信息
						if(title_text.equals(sectionTitles.get(0))){
							infoLayout.setVisibility(View.VISIBLE);
		    				infoLayout.setBackgroundDrawable(ThreesAndFours.
		    						loadDrawable(R.xml.scenic_detail_cover_shape));
		    				
		    				//景点图片
		    				FrameLayout coverLayout=(FrameLayout)infoLayout.findViewById(R.id.flScenicCover);
							//景点图片
							ImageView scenicImage=(ImageView)coverLayout.findViewById(R.id.ivScenicImg);
							scenicImage.setTag(sceneicData.getThumbnail());
							
							NetImage urlImg=sceneicData.getThumbnail();
							if(urlImg!=null){
				    			//在缓存中有图片
								Drawable imagedDrawable=FootprintState.cacheManager.getCachedDrawable(urlImg.getPath(), 1, false);
				    			//获取图片成功
								if(imagedDrawable!=null){
				    				scenicImage.setImageDrawable(imagedDrawable);
				    			}else{//异步加载图片
				    				new AsyncImageViewTask().execute(scenicImage);
				    			}
							}
							
							//景点名称
							TextView nameText=(TextView)coverLayout.findViewById(R.id.tvScenicName);
							nameText.setText(sceneicData.getPhone());
							//景点城市
		    				TextView cityText=(TextView)infoLayout.findViewById(R.id.tvScenicCity);
	    					cityText.setText(Html.fromHtml(String.format(StringResources.regionLabel, sceneicData.getOpenTime())));
	    					//景点类型
	    					TextView typeText=(TextView)infoLayout.findViewById(R.id.tvScenicTypeStr);
	    					typeText.setText(Html.fromHtml(String.format(StringResources.spotTypeLabel, sceneicData.getWebsite())));
	    					//景点地址
	    					TextView addressText=(TextView)infoLayout.findViewById(R.id.tvScenicAddress);
	    					addressText.setText(Html.fromHtml(String.format(StringResources.spotAddressLabel, sceneicData.getDistrict())));
	    					//景点门票
	    					TextView ticketText=(TextView)infoLayout.findViewById(R.id.tvScenicTicket);
	    					// The ticket value decides the label: "-1" shows the free label, "0"
	    					// hides the line, and anything else shows the value with "元". For
	    					// example, "50" shows 50元.
	    					if(sceneicData.getPhotoUrl().equals("-1")){
	    						ticketText.setText(Html.fromHtml(String.format(StringResources.ticketPriceLabel, StringResources.free)));
	    					}else{
	    						if(sceneicData.getPhotoUrl().equals("0")){
	    							ticketText.setVisibility(View.GONE);
	    						}else{
	    							ticketText.setText(Html.fromHtml(String.format(StringResources.ticketPriceLabel, sceneicData.getPhotoUrl()+"元")));
	    						}
	    					}
	    					//景点门票情况
	    					TextView ticketInfoText=(TextView)infoLayout.findViewById(R.id.tvScenicTicketInfo);
	    					if(sceneicData.getVideoUrl().equals("")){
	    						ticketInfoText.setVisibility(View.GONE);
	    					}else{
	    						ticketInfoText.setText(Html.fromHtml(String.format(StringResources.ticketInfoLabel, sceneicData.getVideoUrl())));
	    					}
	    					//景点开放时间
	    					TextView otherInfoText=(TextView)infoLayout.findViewById(R.id.tvScenicOtherTime);
	    					if(sceneicData.getDescription().equals("")){
	    						otherInfoText.setVisibility(View.GONE);
	    					}else{
	    						otherInfoText.setText(Html.fromHtml(String.format(StringResources.openingHoursLabel, sceneicData.getDescription())));
	    					}
	    					//景点纠错
	    					TextView reportText=(TextView)infoLayout.findViewById(R.id.tvScenicReport);
	    					// The cast holds because Html.fromHtml returns a Spanned text that
	    					// this code treats as Spannable.
	    					reportText.setText((Spannable)Html.fromHtml("温馨提示：您可以对景点信息"
	    								+"<font color=\"#ff6600\"><a href=\"补充与纠错\">补充与纠错</a></font>"));
	    					reportText.setMovementMethod(LinkMovementMethod.getInstance());
	    					reportText.setOnClickListener(ScenicDetailActivity.this);

	    					CharSequence text = reportText.getText();
	    					// Copies the text and clears its spans, then puts a LinkClickSpan over
	    					// the exact range of each former URLSpan. The link text is therefore
	    					// handled by LinkClickSpan instead of URLSpan.
	    					if(text instanceof Spannable){
	    					    int end = text.length();
	    					    Spannable sp = (Spannable)reportText.getText();
	    					    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
	    					    SpannableStringBuilder style=new SpannableStringBuilder(text);
	    					    style.clearSpans();
	    					    for(URLSpan url : urls){
	    					        url.getURL();
	    					        LinkClickSpan myURLSpan = new LinkClickSpan(ScenicDetailActivity.this);
	    					        style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    					    }
	    					    reportText.setText(style);
	    					}
	    				}else{
	    					titleLayout.setVisibility(View.VISIBLE);
	    					titleLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_bg));
	    					//标题文本
	    					TextView partLine=(TextView)titleLayout.findViewById(R.id.tvItemTitle);
	    					partLine.setText(title_text);
	    					ImageView zoomIcon=(ImageView)titleLayout.findViewById(R.id.ivItemZoom);
	    					// The "more" icon is the default. Collapsed sections switch it to
	    					// "less" below.
	    					zoomIcon.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_more));

	    					ImageView arrowIcon=(ImageView)titleLayout.findViewById(R.id.ivItemRight);
	    					arrowIcon.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_right));
	    					//景点介绍
	    					if(title_text.equals(sectionTitles.get(1))){
	    	    				/**
	    						 * 	景点介绍区域
	    						 */
	    						if(sectionExpanded.get(2)){
	    							introLayout.setVisibility(View.VISIBLE);
	    						}else{
	    							introLayout.setVisibility(View.GONE);
	    							zoomIcon.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_less));
	    						}
	    						if(introImages!=null && introImages.size()>0){
	    							//景点介绍图片
			    					GridView introImageList=(GridView)introLayout.findViewById(R.id.gvScenicImage);
			    					introImageList.setVisibility(View.VISIBLE);
			    					//图片区域的尺寸
			    					int imageAreaWith=6+introImages.size()*(imageSize+6);
			    					introImageList.setLayoutParams(new LinearLayout.LayoutParams(
					    					imageAreaWith,
					    					imageSize));
				    				introImageList.setColumnWidth(imageSize);
				    				introImageList.setHorizontalSpacing(6);
				    				introImageList.setVerticalSpacing(6);
				    				introImageList.setStretchMode(GridView.NO_STRETCH);
				    				introImageList.setNumColumns(introImages.size());
				    				introImageList.setAdapter(new ImageAdapter(ScenicDetailActivity.this,introImages));
				    				introImageList.setOnItemClickListener(new ScenicDetailItemClickListener(ScenicDetailActivity.this));
	    						}
	    						//景点介绍文本
	    						TextView introText=(TextView)introLayout.findViewById(R.id.tvScenicIntro);
	    						introText.setText(Html.fromHtml(scenicInfo.getTips()));
	    						
	    						// Links the title to its content so onClick can toggle it. The
	    						// content's tag of 2 names its sectionExpanded index.
	    						titleLayout.setTag(introLayout);
	    						titleLayout.setOnClickListener(ScenicDetailActivity.this);
	    						introLayout.setTag(2);
	    					}else if(title_text.equals(sectionTitles.get(2))){
	    						/**
	    						 * 	交通指南区域
	    						 */
	    						if(sectionExpanded.get(3)){
	    							trafficLayout.setVisibility(View.VISIBLE);
	    						}else{
	    							trafficLayout.setVisibility(View.GONE);
	    							zoomIcon.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_less));
	    						}
	    						
	    						//交通指南描述
	    						String transportStr=scenicInfo.getTransport();
	    						//停车位置描述
	    						String otherStr=scenicInfo.getFacilities();
	    						//查看实时路况
	    						ImageView trafficIcon=(ImageView)trafficLayout.findViewById(R.id.ivScenicTraffic);
	    						//查看我的位置
	    						ImageView thisIcon=(ImageView)trafficLayout.findViewById(R.id.ivScenicThis);
	    						//经纬度不为空
	    						if(transportStr.trim().length()>0 && otherStr.trim().length()>0 
	    								&& (!(transportStr.equals("0")||otherStr.equals("0"))) && (!(transportStr.equals("0.0")||otherStr.equals("0.0")))){
	    							//显示实时路况
	    							trafficIcon.setVisibility(View.VISIBLE);
	    							trafficIcon.setOnClickListener(ScenicDetailActivity.this);
	    							//查看我的位置
	    							thisIcon.setVisibility(View.VISIBLE);
	    							thisIcon.setOnClickListener(ScenicDetailActivity.this);
	    							//判断地图类型
	    							if(PlaceRecordUtil.getMapType(ScenicDetailActivity.this).equals("gmap")){
										//谷歌地图，保持显示
	    								thisIcon.setVisibility(View.VISIBLE);
		    							thisIcon.setOnClickListener(ScenicDetailActivity.this);
									}else if(StringUtils.isPlayServicesAvailable(ScenicDetailActivity.this)){
										//支持谷歌地图API
										thisIcon.setVisibility(View.VISIBLE);
		    							thisIcon.setOnClickListener(ScenicDetailActivity.this);
									}else{
										//高德地图
										if(scenicType==3 || scenicInfo.getKind()==3){
											//谷歌地图标识不支持
											thisIcon.setVisibility(View.GONE);
											thisIcon.setOnClickListener(null);
										}
									}
	    						}else{
	    							//不显示实时路况
	    							trafficIcon.setVisibility(View.GONE);
	    							trafficIcon.setOnClickListener(null);
	    							//查看我的位置
	    							thisIcon.setVisibility(View.GONE);
	    							thisIcon.setOnClickListener(null);
	    						}
	    						TextView trafficText=(TextView)trafficLayout.findViewById(R.id.tvScenicTraffic);
	    						trafficText.setText(Html.fromHtml(scenicInfo.getGuide()));
	    						
	    						titleLayout.setTag(trafficLayout);
	    						titleLayout.setOnClickListener(ScenicDetailActivity.this);
	    						// With no guide text and no map icons, the traffic content stays
	    						// hidden even when its flag says expanded.
	    						if(scenicInfo.getGuide().trim().length()<=0 && trafficIcon.getVisibility()==View.GONE){
	    							//没有交通指南内容
	    							trafficLayout.setVisibility(View.GONE);
	    						}
	    						trafficLayout.setTag(3);
	    					}else if(sectionCount==6 && title_text.equals(sectionTitles.get(3))){
	    						/**
	    						 * 天气预报区域
	    						 */
	    						if(ThreesAndFours.debugLog){
	    							System.out.println(logTag+"处理天气预报");
	    						}
	    						zoomIcon.setVisibility(View.GONE);
	    						arrowIcon.setVisibility(View.VISIBLE);
	    						
	    						titleLayout.setTag(4);
	    						titleLayout.setOnClickListener(ScenicDetailActivity.this);
	    					}else if((sectionCount==6 && title_text.equals(sectionTitles.get(4)))
	    							|| (sectionCount==5 && title_text.equals(sectionTitles.get(3)))){
	    						/**
	    						 * 景点美图区域
	    						 */
	    						if(picUrls!=null && picUrls.length>0){
	    							partLine.setText(title_text+"("+picUrls.length+"张)");
	    							titleLayout.setOnClickListener(ScenicDetailActivity.this);
	    						}else{
	    							partLine.setText(title_text+"(0张)");
	    							titleLayout.setOnClickListener(null);
	    						}
	    						zoomIcon.setVisibility(View.GONE);
	    						arrowIcon.setVisibility(View.VISIBLE);
	    						
	    						titleLayout.setTag(5);
	    					}else if((sectionCount==6 && title_text.equals(sectionTitles.get(5)))
	    							|| (sectionCount==5 && title_text.equals(sectionTitles.get(4)))){
	    						/**
	    			    		 *景点网友点评
	    			    		 */
	    			    		//显示点评数量
	    						partLine.setText(title_text+"("+recordCount+"条)");
	    						//隐藏展开按钮
	    						zoomIcon.setVisibility(View.GONE);
	    						//设置为进入箭头
	    						arrowIcon.setVisibility(View.VISIBLE);
	    						
	    						if(recordCount>0){
	    							titleLayout.setOnClickListener(ScenicDetailActivity.this);
	    						}else{
	    							titleLayout.setOnClickListener(null);
	    						}
	    						titleLayout.setTag(6);
	    					}
						}
					}
			        return resultItemView;
	    		}else{
	    			// Reached only when sectionTitles is empty, and then the view passed in is
	    			// returned unchanged.
	    			return convertView;
	    		}
	    	}

	    	/**
	    	 * 处理点击事件
	    	 */
	    	@Override
			public void onClick(View v)
	    	{
	    		v.getId();
	    	}

			/**
			 * 监听滚动事件
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Passes the first visible row so the list can update its pinned header.
				if (view instanceof PinnedHeaderListView){
				    ((PinnedHeaderListView)view).updateHeader(firstVisibleItem);
				}
			}

			/**
			 * Interface definition for a callback to be invoked when the list
			 * or grid has been scrolled. 被调用的滚动回调
			 * 
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public int getHeaderState(int position) {
				
				int headerState=0;
				// Returns 0 for the first row or an empty list and 2 for every later row, so the
				// info block at position 0 is the only row given 0.
				if(getCount()==0 || position<=0){
					headerState=0;
				}else{
					headerState=2;
				}
			    return headerState;
			}

			@Override
			public void configureHeader(View header, int position) {
				String little_Head = (String)getItem(position);
			    // Nothing is changed for the info block's empty title. Other titles get the
			    // section background, their text and an icon chosen from the title+1 expansion
			    // flag.
			    if(!little_Head.equals(sectionTitles.get(0))){
			    	//设置背景
			    	header.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_detail_item_bg));
					header.setTag(1);
					
					TextView tvDetail=((TextView)header.findViewById(R.id.tvScenicHeaderTitle));
				    if(tvDetail!=null){
				    	tvDetail.setText(little_Head);
				    }
					ImageView zoomIcon=(ImageView)header.findViewById(R.id.ivScenicHeaderZoom);
					if(zoomIcon!=null){
						//根据展开情况变换图标
						if(sectionExpanded.get(position+1)){
							//展开
							zoomIcon.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.route_detail_item_more));
						}else{
							//收缩
							zoomIcon.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.route_detail_item_less));
						}
					}
			    }
			}
	}
}
