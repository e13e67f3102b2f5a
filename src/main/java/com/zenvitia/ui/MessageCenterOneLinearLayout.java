/*
 * Builds one message-center row that shows either a system entry (icon, title, unread badge or
 * arrow) or a chat summary (avatar, message text with emoticons, unread count, time, blocked
 * marker, name). inflateView must run first, because it creates the inner views that setItemType,
 * setUnreadCount and bindMessage write to. setItemType picks which entry is visible. bindMessage
 * fills the chat entry from a MessageSummary and takes the avatar from the shared cache or loads
 * it asynchronously. Tapping the avatar starts a user-info activity for that user's id.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.NetImage;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;
import com.zenvitia.bean.MessageSummary;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.FootprintState;

/**
 *消息中心界面中显示一条消息总和的条目控件
 */
public class MessageCenterOneLinearLayout extends LinearLayout implements
        View.OnClickListener {

    /**
     * The inflated message_center_one layout; inflateView adds it to this row, and all the other
     * view fields are looked up inside it.
     */
    private LinearLayout rootView;
    /**
     * 系统消息条目
     */
    private LinearLayout messageItem;
    private ImageView messageIcon;
    private TextView messageTitle;
    private TextView messageCount;
    private ImageView nextArrow;

    /**
     * 一个用户聊天消息条目
     */
    private LinearLayout myMessageItem;
    private TextView friendMessage;
    private TextView friendMessageCount;
    /**
     * Its inner faceView image holds the avatar; bindMessage tags it and sets or loads the image,
     * and the outer view carries the user id for clicks.
     */
    UserFaceView faceView;
    private TextView timeText;
    private TextView shieldText;
    private TextView friendNameText;
    private TextView endLineText;

    String logTag = "yc-MessageCenterLinearLayout:";

    /**
     * constructor
     */
    public MessageCenterOneLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MessageCenterOneLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MessageCenterOneLinearLayout(Context context, int a) {
        super(context);
        this.context = context;
    }

    /**
     * Used by onClick to start the user-info activity; it is set by each constructor and again by
     * inflateView.
     */
    Context context;

    /**
     * 添加控件布局
     *
     * @param context
     */
    public final void inflateView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is null, so the attach flag has no effect; the inflated layout comes back
        // unattached and gets its params in addView below.
        rootView = (LinearLayout) inflater.inflate(R.layout.message_center_one,
                null, true);

        messageItem = (LinearLayout) rootView.findViewById(R.id.llMessageItem);
        messageIcon = (ImageView) rootView.findViewById(R.id.ivMessageItem);
        messageTitle = (TextView) rootView.findViewById(R.id.tvMessageItem);
        messageCount = (TextView) rootView.findViewById(R.id.tvMessageCount);
        messageCount.setBackgroundResource(R.drawable.message_count_bg);
        nextArrow = (ImageView) rootView.findViewById(R.id.ivMessageItemNext);
        myMessageItem = (LinearLayout) rootView
                .findViewById(R.id.llMyMessageItem);
        friendMessage = (TextView) rootView.findViewById(R.id.tvFriendMessage);
        friendMessageCount = (TextView) rootView
                .findViewById(R.id.tvFriendMessageCount);
        friendMessageCount.setBackgroundResource(R.drawable.message_count_bg);
        faceView = (UserFaceView) rootView.findViewById(R.id.ufvFace);
        faceView.setFaceStyle(context, 6, false);
        timeText = (TextView) rootView.findViewById(R.id.tvTime);
        shieldText = (TextView) rootView.findViewById(R.id.tvShiel);
        friendNameText = (TextView) rootView.findViewById(R.id.tvFriendName);
        endLineText = (TextView) rootView.findViewById(R.id.tvEndLine);

        addView(rootView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置显示视图的类型，主要分为系统消息和聊天消息。系统消息又分为提到我的、评论和系统通知
     *
     * @param type
     */
    public final void setItemType(int type) {
        // The end line is hidden first, so only type 5 shows it. Types 1 to 3 show the system
        // entry with their own title and icon, 4 and 5 show the chat entry, and any other value
        // changes nothing else.
        endLineText.setVisibility(View.GONE);
        switch (type) {
            case 1:
                messageItem.setVisibility(View.VISIBLE);
                myMessageItem.setVisibility(View.GONE);

                messageTitle.setText("提到我的");
                messageIcon.setImageResource(R.drawable.message_at_me);
                break;
            case 2:
                messageItem.setVisibility(View.VISIBLE);
                myMessageItem.setVisibility(View.GONE);
                messageTitle.setText("评论");
                messageIcon.setImageResource(R.drawable.message_disscuss);
                break;
            case 3:
                messageItem.setVisibility(View.VISIBLE);
                myMessageItem.setVisibility(View.GONE);
                messageTitle.setText("系统通知");
                messageIcon.setImageResource(R.drawable.message_system);
                break;
            case 4:
                messageItem.setVisibility(View.GONE);
                myMessageItem.setVisibility(View.VISIBLE);
                break;
            case 5:
                messageItem.setVisibility(View.GONE);
                myMessageItem.setVisibility(View.VISIBLE);
                endLineText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * set unread count message current type number.
     */
    public final void setUnreadCount(int count) {
        // A positive count replaces the arrow with a badge, for example 3 shows "3"; zero or a
        // negative count hides the badge and shows the arrow.
        if (count > 0) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText(count + "");
            nextArrow.setVisibility(View.GONE);
        } else {
            messageCount.setVisibility(View.GONE);
            nextArrow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 绑定数据
     *
     * @param summary
     */
    public final void bindMessage(MessageSummary summary) {
        String content = summary.getContent();
        // An empty content string is replaced with a fixed placeholder text before rendering.
        if (content.equals(""))
            content = "分享图片";
        // Emoticon tags are expanded to HTML, and Html.fromHtml asks imageGetter for each embedded
        // image.
        content = StringUtils.expandEmoticonTags(content);
        friendMessage.setText(Html.fromHtml(
                content, imageGetter, null));

        // The badge shows the raw unread string, but only when the number
        // StringUtils.extractFirstNumber takes from it is positive.
        int count = StringUtils.extractFirstNumber(summary.getUnreadCount());
        if (count > 0) {
            friendMessageCount.setText(summary.getUnreadCount());
            friendMessageCount.setVisibility(View.VISIBLE);
        } else {
            friendMessageCount.setVisibility(View.GONE);
        }

        if (faceView != null) {
            NetImage image = new NetImage(summary.getFaceUrl());
            // The URL's hash is stored as a tag on the image view and passed to loadImage as the
            // request key.
            int loadImageIndex = summary.getFaceUrl().hashCode();
            faceView.faceView.setTag(R.id.key_second,
                    Integer.valueOf(loadImageIndex));
            // On a cache hit the avatar is set at once; otherwise a default image is shown while
            // the loader fetches it and reports through loadCallback.
            Drawable cacheImage = FootprintState.cacheManager.getCachedDrawable(image.getPath(),
                    1, false);
            if (cacheImage != null) {
                faceView.faceView.setImageDrawable(cacheImage);
            } else {
                faceView.faceView.setImageResource(R.drawable.user_no_img);
                imageLoader.loadImage(faceView.faceView,
                        Integer.valueOf(loadImageIndex), image, loadCallback,
                        2);
            }
            // onClick reads this tag back as the user id for the intent.
            faceView.setTag(summary.getUserId());
            faceView.setOnClickListener(this);

            faceView.updateMarkIcon(summary.getUserId(), summary.getMarkType(),
                    summary.getMarkLevel(), summary.getMarkStatus());
        }
        // A time of "0" means there is none, so the label is cleared.
        if (!summary.getTime().equals("0")) {
            // 同一天显示时分，同一年显示月日，否则显示完整日期
            double time = FootprintUtils.parseTimeSeconds(summary.getTime(), "yyyy-MM-dd HH:mm:ss");
            String year = FootprintUtils.formatDate(time, "yyyy");
            String timeStr = FootprintUtils.formatDate(time, "yyyy-MM-dd");
            double now = System.currentTimeMillis();
            String nowYear = FootprintUtils.formatDate(now, "yyyy");
            String nowDay = FootprintUtils.formatDate(now, "yyyy-MM-dd");
            if (year.equals(nowYear)) {
                if (timeStr.equals(nowDay)) {
                    timeStr = FootprintUtils.formatDate(time, "HH:mm");
                } else {
                    timeStr = FootprintUtils.formatDate(time, "MM-dd");
                }
            }
            timeText.setText(timeStr);
        } else {
            timeText.setText("");
        }
        // An empty shield value clears the label; any other value shows the blocked marker.
        if (summary.getShield().equals("")) {
            shieldText.setText("");
        } else {
            shieldText.setText("（已屏蔽）");
        }
        friendNameText.setText(summary.getUserName());
    }

    private SyncImageLoader imageLoader = new SyncImageLoader();

    /**
     * Holds this row so the asynchronous avatar load can report back to it.
     */
    SyncImageLoader.ImageLoadListener loadCallback = new MessageImageListener(this);

    /*
     * 表情的Html支持
     */
    Html.ImageGetter imageGetter = new HtmlImageGetter(
            this);

    @Override
    public void onClick(View view) {
        // Only the avatar is handled; it starts an activity by action string and puts the tagged
        // user id under the extra "u".
        if (view.getId() == R.id.ufvFace) {
            String uid = (String) view.getTag();
            Intent intent = new Intent(
                    "com.zenvitia.deal.UserInfoActivity");
            Bundle b = new Bundle();
            b.putString("u", uid);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }

}
