/*
 * Lets the user move one record to another journey. On creation it requests the user's journey
 * list and reads the record id and its current journey id from the launching intent. The journeys
 * are drawn as tappable rows: tapping one stores its id in journeyId and redraws the list, so only
 * the matching row shows the check mark and blue text. The right menu button sends a save request
 * only when the chosen id is non-empty and differs from the starting one; otherwise it just
 * closes. parseJourneys turns a list response into SquareBean entries.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.request.AddRecordRequest;
import com.zenvitia.request.GetJourneyListRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterRecordJourneyActivity extends Activity implements View.OnClickListener, TopMenuView.MenuClickListener {
	private TopMenuView topMenu;
	private String journeyId;
	/**
	 * Set only when the intent's jId is non-empty; the save button compares the current choice
	 * against it to skip a save that would change nothing.
	 */
	private String initialJourneyId;
	private String recordId;
	ListView journeyList;
	JourneyListAdapter journeyAdapter;
	Vector<SquareBean> journeys;
	/**
	 * Kept so that a request still in flight can be cancelled before a new one replaces it.
	 */
	public  GetJourneyListRequest recordRequest;
	private AddRecordRequest saveRequest;
	
	private final String logTag = "yzl-AlterRecordJourney";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_alter_belongs_journey);
		topMenu = (TopMenuView) findViewById(R.id.tmvAlterRecordBelongsJourney);
		topMenu.initView(this);
		// Mode 325 is the same id that onMenuClick switches on, so this menu's button clicks land
		// in its case 325 branch.
		topMenu.showMode(325);
		topMenu.setMenuListener(this);
		
		
		if(ThreesAndFours.DEBUG)
			Log.e(logTag, "用户id是"+AppConfig.userInfo.getUserIdOrDefault());
		// Asks for every journey of the current user in one call. The listener it gets is already
		// set, because the responseListener field initializer runs at construction, before
		// onCreate.
		RequestParams param = new RequestParams();
		 param.put("q", "showAll");
		 param.put("t", "2");
		 param.put("num", "0");
		 param.put("page", "0");
		 param.put("u", AppConfig.userInfo.getUserIdOrDefault());
		 if(recordRequest != null)
		 {
			 recordRequest.cancel();
			 recordRequest = null;
		 }
		 recordRequest = new GetJourneyListRequest(AlterRecordJourneyActivity.this, param, 325, ApiUrls.journeyUrl);
		 recordRequest.listener = responseListener;
		 recordRequest.send();
		 Intent intent = getIntent();
		 // getExtras() is dereferenced here and below, so the launching intent must carry a
		 // bundle; jId is the record's current journey.
		 journeyId = intent.getExtras().getString("jId");	
		 
		if(journeyId != null && journeyId.length() != 0)
			initialJourneyId = journeyId;
		if(intent.getExtras().containsKey("idInt"))
			recordId = intent.getExtras().getString("idInt");
		if(ThreesAndFours.DEBUG)
			Log.e(logTag, "获取到的旅程id是 "	+journeyId);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public final boolean parseJourneys(Object res) throws JSONException
    {
    	// Returns true only for a non-empty data array or a positive mark. An error key, an empty
    	// data array, or none of the three keys gives false. Keys are checked in the order error,
    	// data, mark, so a response carrying both error and data counts as an error.
    	boolean ok = false;
    	JSONObject result = new JSONObject(res.toString());
    	
    	if (!result.isNull("error"))
    	{
    		int error = result.getInt("error");
    		if(error >= 0)
    		{
    			
    		}			
    	}
    	else if(!result.isNull("data"))
    	{
    		//加载旅程
    		JSONArray list = result.getJSONArray("data");
			if (list.length() > 0)
			{
				// Created lazily and never cleared, so each successful call appends to the entries
				// already held.
				if(journeys == null)
				{
					journeys = new Vector<SquareBean>();
				}
				JSONArray data;
				for(int i=0;i<list.length();i++)
				{
					// Each element must itself be an array whose position 0 is the journey id and
					// position 1 its display name. For example, [["7","Beach"]] yields one
					// SquareBean with id "7" shown as "Beach". An empty inner array is skipped.
					data = list.getJSONArray(i);
					if(ThreesAndFours.DEBUG) Log.e(logTag, "数据是"+data.toString());
					if (data == null || data.length() <= 0)
						continue;
					SquareBean item = new SquareBean();
					item.setSquareId(data.getString(0));
					item.setUserName(data.getString(1));
					
					journeys.add(item);
				}
				ok = true;
			}
    	}
		else if(!result.isNull("mark"))
		{
			int mark = result.getInt("mark");
			if (mark > 0)
			{
				ok = true;
			}
		}
    	return ok;
    }
	@Override
	public final void onMenuClick(int id, View view) {
		switch(id){
		case 325:
			if (view.getId() == R.id.llLeftButton) 
			{
				finish();
			}
			else if (view.getId() == R.id.llRightButton) 
			{
				// There is nothing to save when no journey is chosen or the choice equals the
				// starting journey, so the screen closes without a request; the break leaves the
				// switch.
				if(journeyId == null || journeyId.length() == 0 || journeyId.equals(initialJourneyId))
				{
					finish();
					break;
				}
				// id is the record being moved and colid the journey it moves to.
				RequestParams param = new RequestParams();
				param.put("q", "mobile");
				param.put("t", "1");
				param.put("id", recordId);
				param.put("colid", journeyId);
				if(ThreesAndFours.DEBUG){
					Log.e(logTag, "id的值为 "+recordId+" jId的值为 "+journeyId);
				}
				if(saveRequest != null)
				{
				 saveRequest.cancel();
				 saveRequest = null;
				}
				saveRequest = new AddRecordRequest(AlterRecordJourneyActivity.this, param, ApiUrls.journeyUrl);
				saveRequest.listener = this.responseListener;
				saveRequest.send();
			}
		}
	}
	/**
	 * This one listener object serves both the journey list request and the save request.
	 */
	BaseRequest.ResultListener responseListener = new AlterRecordCallback(this);
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llMain:
			// The tag holds the journey id set in getView. Storing it and notifying the adapter
			// redraws every row, so the highlight moves to the tapped one.
			journeyId = (String)view.getTag();
			if(ThreesAndFours.DEBUG) 
				Log.e(logTag, "llmain被点击 tag"+view.getTag());
			journeyAdapter.notifyDataSetChanged();
			break;
		}
	}
	final class JourneyListAdapter extends BaseAdapter 
    {
		private LayoutInflater inflater;
        public final int getCount() 
        {
            if (journeys == null || journeys.size() <= 0)
            	return 0;
            
            return journeys.size();
        }

        public final Object getItem(int position) 
        {
        	if (journeys == null || journeys.size() <= 0)
            	return null;
            
            return journeys.get(position);
        }

        public final long getItemId(int position) 
        {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent)
        {
        	
        	// A new row is inflated on every call and convertView is not reused. Each row is
        	// tagged with its journey id so onClick can tell which one was tapped.
        	SquareBean item = journeys.get(position);
        	
        	if(inflater == null) inflater = LayoutInflater.from(AlterRecordJourneyActivity.this);
        	
        	View view = inflater.inflate(R.layout.record_alter_belongs_journey_item, null);
        	LinearLayout llMain = (LinearLayout)view.findViewById(R.id.llMain);
        	llMain.setTag(item.getSquareId());
        	llMain.setOnClickListener(AlterRecordJourneyActivity.this);
        	TextView tvJourneyName = (TextView)view.findViewById(R.id.tvJourneyName);
        	tvJourneyName.setText(item.getUserName());
        	ImageView ivSelected = (ImageView)view.findViewById(R.id.ivSelected);
        	if(ThreesAndFours.DEBUG)
        		Log.e(logTag, "id和name是"+item.getSquareId()+" "+item.getUserName()+" jId "+journeyId);
        	// Compared with the current selection, so at first the row of the intent's jId is
        	// marked; a null journeyId marks no row.
        	if(item.getSquareId().equals(journeyId))
        	{
        		ivSelected.setVisibility(View.VISIBLE);
        		tvJourneyName.setTextColor(Color.parseColor("#277fd1"));
        	}
        	else
        	{
        		ivSelected.setVisibility(View.GONE);
        		tvJourneyName.setTextColor(Color.parseColor("#444444"));
        	}
        	return view;
		}
    }
}
