/*
 * Builds a framed face view from one of seven layouts, holding the face, sex and mark image views.
 * setFaceStyle stores the style and calls inflateLayout, which drops the old children, inflates
 * the matching layout, looks up the child views and adds the result to this view. markView is
 * assigned in inflateLayout, so one of those two must run before updateMarkIcon, which then picks
 * the mark image or hides it.
 */
package com.zenvitia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

public class UserFaceView 
  extends LinearLayout
  implements View.OnClickListener
{
  public Context context;
  public int selectedIndex = -1;
  
  public ImageView faceView;
  public ImageView sexView;
  private LinearLayout contentView;
  private FaceClickListener listener;
  private String logTag = "yc-FaceDialog:";
  private int faceStyle = 0;
  FrameLayout faceFrame;
  FrameLayout faceLayout;
  public ImageView markView;
  
  public UserFaceView(Context context, AttributeSet attrs){
        super(context, attrs);
  }
  
  public UserFaceView(Context context) {
        super(context);
  }

  @SuppressLint("WrongViewCast")
  public final void inflateLayout(Context context)
  {
    this.context = context;
    // Clears the views from an earlier call, so inflating again replaces the content instead of
    // stacking it.
    removeAllViews();
    // This service name string is the value of Context.LAYOUT_INFLATER_SERVICE.
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    
    
    // Styles 0 to 6 each pick a layout; any other value leaves contentView as the previous call
    // set it, so on the first call, while contentView is still null, the style must be one of
    // these.
    if (this.faceStyle == 0)
    {
      this.contentView = ((LinearLayout)inflater.inflate(R.layout.user_face_view, null, true));
    }
    else if (this.faceStyle == 1)
    {
      this.contentView = ((LinearLayout)inflater.inflate(R.layout.user_face_view_68, null, true));
    }
    else if (this.faceStyle == 2)
    {
      this.contentView = ((LinearLayout)inflater.inflate(R.layout.user_face_view_40_38, null, true));
    }
    
    else if (this.faceStyle == 3)
    {
      this.contentView = ((LinearLayout)inflater.inflate(R.layout.user_face_view_54_54, null, true));
    }
    
    else if (this.faceStyle == 4)
    {
      this.contentView = ((LinearLayout)inflater.inflate(R.layout.user_face_view_46_46, null, true));
    }
    else if (this.faceStyle == 5)
    {
      this.contentView = ((LinearLayout)inflater.inflate(R.layout.user_face_view_36_36, null, true));
    }
    else if (this.faceStyle == 6)
    {
      this.contentView = ((LinearLayout)inflater.inflate(R.layout.user_face_view_42_42, null, true));
    }
    
    // Each layout must provide these ids; flFace and ivUserMark are dereferenced straight away.
    faceFrame = (FrameLayout)contentView.findViewById(R.id.flFace);
    faceFrame.setBackgroundResource(R.drawable.user_face_bg);
    faceView = ((ImageView)contentView.findViewById(R.id.ivFace));
    sexView = ((ImageView)contentView.findViewById(R.id.ivSex));
    faceLayout = (FrameLayout)contentView.findViewById(R.id.llFace);
    markView = (ImageView)contentView.findViewById(R.id.ivUserMark);
    markView.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.user_mark));
    // The tree was inflated without a parent, so it joins this view only here.
    addView(contentView);
  }
  
  public final void setFaceStyle(Context context,int style,boolean mymark)
  {
    this.faceStyle = style;
    // Inflating first matters: it replaces sexView, so the visibility change below acts on the new
    // view.
    inflateLayout(context);
    // With mymark false, sexView keeps the visibility its layout gives it.
    if(mymark){
    	sexView.setVisibility(VISIBLE);
    }
  }
  /**
   * The first matching mark wins, in this order: userId, sixandone, vip, yiren. userId, vip and yiren
   * must be non-null because equals is called on them; only sixandone may be null.
   */
  public final void updateMarkIcon(String userId,String sixandone,String vip,String yiren)
  {
	      if((userId).equals("10317")){
		  	  markView.setVisibility(VISIBLE);
		      markView.setImageResource(R.drawable.user_mark_official);
			  return;
	      }
	      if((sixandone!=null) && ((sixandone).equals("1"))){
		  	  markView.setVisibility(VISIBLE);
			  markView.setImageResource(R.drawable.user_mark_6and1);
			  return;
	      }
	      
	      if((vip).equals("1")){
		  	  markView.setVisibility(VISIBLE);
	          markView.setImageResource(R.drawable.user_mark_vip);
			  return;
		  }
		  if((yiren).equals("1")){
		  	markView.setVisibility(VISIBLE);
			markView.setImageResource(R.drawable.user_mark_daren);
			return;
		  }
		  
		//hidden	  
		markView.setVisibility(GONE);
	    // Resource id 0 removes the image, so no earlier mark remains if the view is shown again.
	    markView.setImageResource(0);
	}
  
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.llBack: 
      if (this.listener != null)
      {
        FaceClickListener faceListener = this.listener;
        int i = this.selectedIndex;
      }
      break;
    }
  }
  
  public interface FaceClickListener
  {
  }
  
}
