/*
 * Tracks which of three tab TextViews is current and reports changes through TabSelectListener.
 * Clicks on the tabs, wired up in onFinishInflate, go to onClick, which calls select to move the
 * top_tab background from the old child to the new one and then passes the new index to the
 * listener. As an animation listener, onAnimationEnd turns the current tab's text white, copies
 * currentIndex into lastIndex and also notifies the listener. currentIndex starts at 0 and is
 * shared by all these paths.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

import java.util.ArrayList;

public class UserInfoTabView
  extends LinearLayout
  implements View.OnClickListener, Animation.AnimationListener
{
  public TabSelectListener listener;
  private String logTag = "xy-UserInfoTabView:";
  public ArrayList<View> tabs = null;
  @SuppressWarnings("unused")
private int pendingIndex = 0;
  private int currentIndex = 0;
  @SuppressWarnings("unused")
private int prevIndex = 0;
  @SuppressWarnings("unused")
private int nextIndex = 0;
  public int lastIndex = 0;
  TextView colTab,footTab,recordTab;
  
  public UserInfoTabView(Context context, AttributeSet attrs){
        super(context, attrs);
	}
  
  public UserInfoTabView(Context context) {
        super(context);
	}

  @Override
  protected void onFinishInflate() {
	  super.onFinishInflate();
	  // The layout must contain these three ids; each tab then reports its clicks to this view.
	  recordTab = (TextView) findViewById(R.id.tvRecord);
	  colTab = (TextView) findViewById(R.id.tvCol);
	  footTab = (TextView) findViewById(R.id.tvFootPrint);
	  recordTab.setOnClickListener(this);
	  colTab.setOnClickListener(this);
	  footTab.setOnClickListener(this);
  }
  
//选项卡的回调
  public static abstract interface TabSelectListener
  {
    public abstract void onTabSelected(int tabIndex);
  }

@Override
public void onAnimationEnd(Animation animation) {

	//区分出不同 textview 文字颜色 的变化. 暂时用 index 解决
	int index = currentIndex;				
	System.out.println("测试:点击了"+index);
	// Only the current tab's text is set to white here; the other tabs keep their present color.
	switch(index) {
	case 0:
		if(recordTab!=null)recordTab.setTextColor(Color.WHITE);
		break;
	case 1:
		colTab.setTextColor(Color.WHITE);
		if(colTab!=null)colTab.setTextColor(Color.WHITE);
		break;
	case 2:
		footTab.setTextColor(Color.WHITE);
		if(footTab!=null) footTab.setTextColor(Color.WHITE);
		break;
	}
	
    // lastIndex is updated only here, not by select or onClick.
    lastIndex = this.currentIndex;
	
    if (this.listener != null)
      listener.onTabSelected(currentIndex);
}

@Override
public void onAnimationRepeat(Animation animation) {
}

@Override
public void onAnimationStart(Animation animation) {
}
  
  /** Makes the tab at this index (0 records, 1 journeys, 2 footprints) current: only it has the top_tab background. */
  public void select(int index) {
	  // The old tab is cleared before the new one is set, so select(currentIndex) leaves that tab
	  // highlighted. Child positions must match the tab indexes; going from 2 to 0 clears child 2
	  // and marks child 0.
	  getChildAt(currentIndex).setBackgroundResource(0);
	  getChildAt(index).setBackgroundResource(R.drawable.top_tab);
	  currentIndex = index;
  }

   @Override
  public void onClick(View v) {
	  // Tapping the tab that is already current does nothing. Any other tab is selected and
	  // the listener is told its index.
	  int id = v.getId();
	  System.out.println(logTag+"点击了tab View 中的:"+id);
	  	//i=0
	    if (id == R.id.tvRecord) {
	    	if(ThreesAndFours.debugLog) Log.e(logTag, "tvRecord currIndex="+currentIndex);
	        if (currentIndex != 0) {
	        	if(ThreesAndFours.debugLog) System.out.println("切换到随手记");
	        	select(0);
	            // select has already updated currentIndex, so the listener gets the new index.
	            if (listener != null)
	            	listener.onTabSelected(currentIndex);	
	        }
	    }else if (id == R.id.tvCol) {	//1
	    	if(ThreesAndFours.debugLog) Log.e(logTag, "tvCol currIndex=" + currentIndex);
	        if (currentIndex != 1) {
	        	if(ThreesAndFours.debugLog) System.out.println("切换到旅程");
	        	select(1);
	            if (listener != null)
	            	listener.onTabSelected(currentIndex);
	        }
	    }else if (id == R.id.tvFootPrint) {	//2
	    	if(ThreesAndFours.debugLog) Log.e(logTag, "tvFootPrint currIndex=" + currentIndex);
	        if (currentIndex != 2) {
	        	if(ThreesAndFours.debugLog) System.out.println("切换到足迹");
	        	select(2);
	            if (listener != null)
	            	listener.onTabSelected(currentIndex);
	        }
	    }
}
  
  
}
