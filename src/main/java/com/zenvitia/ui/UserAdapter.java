/*
 * Binds a vector of UserInfoBean rows into an XListView of user cards, each showing avatar, credit
 * level, sex, nickname, follow and fan counts and a follow-state button. getView inflates or
 * reuses a row through ViewHolder, tags the row with the user id and the button with its position,
 * and loads avatars from the cache or through SyncImageLoader, whose callbacks go to
 * UserImageLoadListener. onClick reads those tags back: a row opens a user page or the main
 * activity's view 1, and a button asks the UserLinearLayout to follow or unfollow. The constructor
 * installs UserScrollListener, which pauses and resumes image loading around scrolling.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;

import java.util.Vector;

public final class UserAdapter extends BaseAdapter implements View.OnClickListener{
    private final String logTag = "xy-UserAdapter:";
    Context context;
    private Vector<UserInfoBean> users;
    private LayoutInflater inflater;
    /**
     * Package-visible so UserScrollListener can read the first and last visible positions when
     * scrolling stops.
     */
    XListView listView;
    /**
     * Compared with each row's id to find the current user's own row. It stays "" when
     * AppConfig.userInfo is null at construction.
     */
    private String selfId = "";// 当前用户的ID
    /** 加载动画图标id */
    private int loadingIconRes = R.drawable.loading_ico;

    /**
     * Changes the drawable of the empty-list placeholder. It takes effect the next time getView
     * builds that placeholder row.
     */
    public final void setLoadingIcon(final int i) {
        loadingIconRes = i;
    }

    
    /**
     * Placeholder image size in dp. The constructor replaces both values with pixels from
     * StringUtils.dpToPx at the screen density.
     */
    private int itemWidth = 150;
    private int itemHeight = 160;

    /**
     * 图片异步加载器
     */
    SyncImageLoader imageLoader = new SyncImageLoader();
    /**
     * Receives the follow and unfollow requests raised by button clicks, together with the row
     * position.
     */
    private UserLinearLayout parentLayout;
    
    // 列表滚动监听器
    private AbsListView.OnScrollListener scrollListener = new UserScrollListener(this);
    /**
     * Passed to every loadImage call. It applies an avatar only while the ImageView's tag still
     * equals the requested position, because rows are recycled.
     */
    SyncImageLoader.ImageLoadListener imageLoadListener = new UserImageLoadListener(this);
    
    /**
     * 构造函数
     */
    public UserAdapter(Context context, Vector<UserInfoBean> items, XListView listview,
            UserLinearLayout parentLayout) {
    	super();
    	// selfId is read once here. onClick additionally compares against the current
    	// AppConfig.userInfo, so an id that becomes available later is still recognised.
    	if (AppConfig.userInfo != null) {
			selfId = AppConfig.userInfo.getUserIdOrDefault();
		}
        this.listView = listview;
        this.context = context;
        // Density converts the dp sizes below. It is read once, so the sizes are fixed for the
        // adapter's lifetime.
        float density = context.getResources().getDisplayMetrics().density;

        this.itemWidth = StringUtils.dpToPx(density, this.itemWidth);
        this.itemHeight = StringUtils.dpToPx(density, this.itemHeight);

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.users = items;
        this.parentLayout = parentLayout;
        // Attaching the scroll listener here ties pausing and the visible load range to this
        // adapter's imageLoader.
        this.listView.setOnScrollListener(scrollListener);
    }


    @Override
    public int getCount() {
        // A null vector gives no rows. An empty vector still gives one row, so getView can draw
        // the loading placeholder at position 0.
        if (this.users == null) {
            return 0;
        } else if (this.users.size() == 0) {
            return 1;
        }
        return this.users.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no bean behind it, so an empty list yields null.
        if (this.users.size() == 0) {
            return null;
        } else {
            return this.users.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // 检查列表是否有数据
        if (this.users == null || this.users.size() == 0) {
            view = convertView;
            if (position == 0) {
                LinearLayout mLl = new LinearLayout(context);
                mLl.setGravity(Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        this.itemWidth, this.itemHeight, 0);
                // The top margin of 100 is in raw pixels, unlike the dp-converted image size.
                lp.setMargins(0, 100, 0, 0);
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(lp);
                iv.setImageResource(this.loadingIconRes);
                mLl.addView(iv);
                view = mLl;
            }
            return view;
        }

        ViewHolder viewHolder = null;

        // A recycled view without a ViewHolder tag, such as the placeholder layout, is not reused,
        // and a fresh row is inflated instead.
        if (view == null || view.getTag() == null) {
            view = this.inflater.inflate(R.layout.main_user_item, null);
            viewHolder = new ViewHolder();
            viewHolder.relationItem = (LinearLayout) view
                    .findViewById(R.id.llRelationItem);
            viewHolder.relationItem.setOnClickListener(this);
            viewHolder.faceView = (UserFaceView) view.findViewById(R.id.ufvFace);
            viewHolder.levelIcon = (ImageView) view.findViewById(R.id.ivLevel);

            viewHolder.contentLayout = (LinearLayout) viewHolder.relationItem
                    .findViewById(R.id.llContent);
            viewHolder.nameText = (TextView) viewHolder.contentLayout
                    .findViewById(R.id.tvName);

            viewHolder.numLayout = (LinearLayout) viewHolder.contentLayout
                    .findViewById(R.id.llNumView);
            viewHolder.attentionNumText = (TextView) viewHolder.numLayout
                    .findViewById(R.id.tvAttentionNum);
            viewHolder.fansNumText = (TextView) viewHolder.numLayout
                    .findViewById(R.id.tvFansNum);

            viewHolder.buttonLayout = (LinearLayout) viewHolder.relationItem
                    .findViewById(R.id.llButton);
            viewHolder.typeIcon = (ImageView) viewHolder.buttonLayout
                    .findViewById(R.id.ivType);
            viewHolder.noteText = (TextView) viewHolder.buttonLayout
                    .findViewById(R.id.tvNote);
            // The mark ImageView from the row is assigned to the face view before the holder is
            // tagged, so every holder carries a face view with its mark image attached.
            viewHolder.faceView.markView = (ImageView) viewHolder.relationItem.findViewById(R.id.ivMark);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final UserInfoBean user = this.users.get(position);

        // A null user returns the view as inflated or recycled, without binding anything.
        if (user == null || viewHolder.relationItem == null) {
            return view;
        }

        String sId = user.getUserIdOrDefault();

        // The row tag holds the user id string, which onClick casts back to String.
        viewHolder.relationItem.setTag(sId);

        // 头像
        viewHolder.faceView.setFaceStyle(this.context, 3, true);
        viewHolder.faceView.updateMarkIcon(user.getUserIdOrDefault(), user.getPushCount(), user.getSinaAuthExpire()
                ,user.getQqAuthExpire());
        
        // 置信等级
        Drawable mDrawable = ThreesAndFours.loadDrawable(R.xml.user_level);
        viewHolder.levelIcon.setImageDrawable(mDrawable);
        // The credit value chooses which level of the user_level drawable is shown.
        viewHolder.levelIcon.setImageLevel(user.getCredit());

        // 头像
        NetImage mNetImage = user.getFaceInfo();
        // The default image and this position's tag are set before loading, so a recycled view
        // shows no stale avatar and late callbacks for an older position fail the tag check.
        viewHolder.faceView.faceView.setImageResource(R.drawable.user_no_img);
        viewHolder.faceView.faceView.setTag(position);
        if (mNetImage != null) {
            // A cached drawable is applied at once. Only a cache miss goes to the asynchronous
            // loader.
            Drawable d = FootprintState.cacheManager.getCachedDrawable(mNetImage
                    .getPath(), 2, false);
            if (d != null) {
                viewHolder.faceView.faceView.setImageDrawable(d);
            }else {
                this.imageLoader.loadImage(viewHolder.faceView.faceView,
                        position, mNetImage, this.imageLoadListener,
                        2);
            }
        }

        // 性别
        mDrawable = ThreesAndFours.loadDrawable(R.xml.user_sex);
        viewHolder.faceView.sexView.setImageDrawable(mDrawable);
        // The sex icon's level is taken from getVipLevel.
        viewHolder.faceView.sexView.setImageLevel(user.getVipLevel());

        // 昵称
        viewHolder.nameText.setText(user.getNickname());
        
        
        viewHolder.nameText.setTextColor(ThreesAndFours
				.getColorRes(R.color.cancelTypeface));

        // getSign and getIntro supply the follow and fan count strings here; UserHandler adjusts
        // the intro value after follow changes.
        String sAttentionNum = user.getSign();
        String sFansNum = user.getIntro();
        
        // 如果数字大于一万，显示xxw+的格式
    	int count = StringUtils.extractFirstNumber(sAttentionNum);
    	// Counts above 10000 are shortened to whole ten-thousands by integer division, so 123456
    	// becomes "12w+". Exactly 10000 keeps its original text.
    	if (count > 10000) {
    		sAttentionNum = (count/10000) + "w+";
		}
    	
    	count = StringUtils.extractFirstNumber(sFansNum);
    	if (count > 10000) {
    		sFansNum = (count/10000) + "w+";
		}

        viewHolder.attentionNumText.setText(StringResources.followTab + sAttentionNum);

        viewHolder.fansNumText.setText(StringResources.fansTab + sFansNum);

        // 用tag存储position
        viewHolder.buttonLayout.setTag(position);

        // 如果是自己，设置成个人中心页面
        if (sId.equals(this.selfId)) {
            // For the current user the button loses its background and click listener and its icon
            // and text are hidden. The row click still works.
            viewHolder.relationItem.setOnClickListener(this);
            viewHolder.buttonLayout.setBackgroundResource(0);
            viewHolder.buttonLayout.setOnClickListener(null);
            viewHolder.typeIcon.setVisibility(View.GONE);
            viewHolder.noteText.setVisibility(View.GONE);
        }else {
            viewHolder.relationItem.setOnClickListener(this);
            viewHolder.typeIcon.setVisibility(View.VISIBLE);
            viewHolder.noteText.setVisibility(View.VISIBLE);
            
            // 关注状态按钮
            mDrawable = ThreesAndFours.loadDrawable(R.drawable.relation_type_bg);
            viewHolder.buttonLayout.setBackgroundDrawable(mDrawable);
            viewHolder.buttonLayout.setOnClickListener(this);

            mDrawable = ThreesAndFours.loadDrawable(R.xml.relation_type);
            viewHolder.typeIcon.setImageDrawable(mDrawable);
            
            // Negative levels show icon level 0, but the switch below still sees the raw value and
            // falls to default.
            if (user.getLevel() < 0) {
				viewHolder.typeIcon.setImageLevel(0);
			} else {
				viewHolder.typeIcon.setImageLevel(user.getLevel());
			}

            viewHolder.noteText.setTextColor(ThreesAndFours
                    .getColorRes(R.color.defineTypeface));

            // Levels 1 and 2 show unfollow with the cancel color and selector. Level 3 and any
            // other value show follow, but only 3 sets the add color, so other values keep
            // defineTypeface.
            switch (user.getLevel()) {
                case 1:
                    viewHolder.noteText.setText(StringResources.unfollow);
                    viewHolder.noteText.setTextColor(this.context.getResources()
                            .getColor(R.color.relationAttentionCancel));
                    viewHolder.buttonLayout.setBackgroundResource(R.xml.relation_cancel_bg_selector);
                    break;
                case 2:
                    viewHolder.noteText.setText(StringResources.unfollow);
                    viewHolder.noteText.setTextColor(this.context.getResources()
                            .getColor(R.color.relationAttentionCancel));
                    viewHolder.buttonLayout.setBackgroundResource(R.xml.relation_cancel_bg_selector);
                    break;
                case 3:
                    viewHolder.noteText.setText(StringResources.addFollow);
                    viewHolder.noteText.setTextColor(this.context.getResources()
                            .getColor(R.color.relationAttentionAdd));
                    viewHolder.buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                    break;
                default:
                    viewHolder.noteText.setText(StringResources.addFollow);
                    viewHolder.buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                    break;
            }
        }
        return view;
    }

    /**
     * 优化ViewHolder,需要用静态内部类来声明ViewHolder的各个控件
     */
    private static final class ViewHolder {
        // 整个item
        /** 将此View里面的各个控件整合在一起 */
        LinearLayout relationItem;

        // 头像图标
        /** 头像图标 */
        UserFaceView faceView;
        
        // 用户等级图标
        /** 用户等级图标 */
        ImageView levelIcon;

        // 中间内容布局
        /** 中间内容布局 */
        LinearLayout contentLayout;

        // 用户名
        /** 用户名 */
        TextView nameText;

        // 数字显示
        /** 数字显示框 */
        LinearLayout numLayout;

        // 关注数
        /** 关注数 */
        TextView attentionNumText;

        // 粉丝数
        /** 粉丝数 */
        TextView fansNumText;

        // 状态
        /** 状态按钮布局 */
        LinearLayout buttonLayout;

        // 状态图标
        /** 状态图标 */
        ImageView typeIcon;

        // 状态说明
        /** 状态说明 */
        TextView noteText;
    }

    //点击用户列表
	@Override
	public void onClick(View src) {
	    // Row clicks carry the user id tag and button clicks carry the position tag, both set in
	    // getView.
	    int id = src.getId();
	    if (id == R.id.llRelationItem) {
	        String sUserId = (String)src.getTag();
	        
	        boolean bSelfTab = false;
	        // 如果点击的是自己，显示个人中心
	        if (sUserId.equals(selfId) && this.context.getClass() == ThreesAndFours.class) {
	            bSelfTab = true;
	        }else if(AppConfig.userInfo != null
	            && sUserId.equals(AppConfig.userInfo.getUserIdOrDefault())) {
	            bSelfTab = true;
	        }else {
	            bSelfTab = false;
	        }
	        
	        if (bSelfTab) {
                // 如果主activity，调用相关方法直接显示我的Tab
                if (this.context.getClass() == ThreesAndFours.class) {
                    ThreesAndFours T3 = (ThreesAndFours) this.context;
                    T3.showView(1);
                }else {
                    // 否则，启动我的Activity
                    Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("u", sUserId);
                    intent.putExtras(mBundle);
                    ((Activity) this.context).startActivity(intent);
                }
            }else if(sUserId != null && sUserId.length() >0
                        && !sUserId.equals(selfId)){
                Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
                Bundle mBundle = new Bundle();
                mBundle.putString("u", sUserId);
                intent.putExtras(mBundle);
                ((Activity) this.context).startActivity(intent);
            }
	    }else if(id == R.id.llButton) {
	        if (src.getTag() != null) {
	            // The follow action goes ahead only when requireLogin returns true for this
	            // activity.
	            boolean bLogin = ThreesAndFours.requireLogin((Activity)this.context);
	            if (bLogin) {
                    Integer i = (Integer) src.getTag();
                    // The Integer tag is the position from getView. It is used directly as the
                    // vector index and passed on to requestFollow.
                    UserInfoBean user = this.users.get(i);
                    
                    if (user != null && AppConfig.userInfo != null && AppConfig.userInfo
                            .getUserIdOrDefault().equals(user.getUserIdOrDefault())) {
                        ToastController.showToast(context, "不能关注自己", 4);
                        return;
                    }
                    
                    if (user != null) {
                        // Mirrors getView's switch: levels 1 and 2 send "0" from the unfollow
                        // button, while 3 and any other value send "1" from the follow button.
                        switch(user.getLevel()) {
                            case 1:
                                this.parentLayout.requestFollow(user.getUserIdOrDefault(), "0", i);
                                break;
                            case 2:
                                this.parentLayout.requestFollow(user.getUserIdOrDefault(), "0", i);
                                break;
                            case 3:
                                this.parentLayout.requestFollow(user.getUserIdOrDefault(), "1", i);
                                break;
                            default:
                                this.parentLayout.requestFollow(user.getUserIdOrDefault(), "1", i);
                                break;
                        }
                    }
                }
            }
	        
	    }
	    
	}

}
