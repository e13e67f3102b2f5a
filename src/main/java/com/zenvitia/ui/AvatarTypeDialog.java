/*
 * A title-less dialog that offers two avatar sources, an album row and a camera row, and reports
 * clicks to a registered TypeSelectListener. The constructor only stores the context. All views
 * are looked up and styled in onCreate from the dialog_user_edit_face layout, so the view fields
 * stay null until the dialog is created. The close icon and both option rows share this dialog as
 * their click listener, so every click ends in onClick. onClick forwards the current selectedType
 * together with the clicked view, and the receiver tells the choices apart by that view. The back
 * key dismisses the dialog.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

/**
 * 头像类型对话框
 *
 */
public final class AvatarTypeDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts at -1. Only setDefaultType changes it (to 7), and onClick passes on whatever value it
     * holds.
     */
    public int selectedType = -1;
    
    public Context context;
    
    LinearLayout albumLayout, cameraLayout;
    
    ImageView albumIcon, cameraIcon; 
    
    TextView albumNote, cameraNote;
    
    /**
     * Receives every click from the dialog; while it is null, clicks do nothing.
     */
    private TypeSelectListener typeListener;
    
    public final void setTypeListener(TypeSelectListener typeListener) { this.typeListener = typeListener; }
    
    public AvatarTypeDialog(Context context) {
        // Applies the mzh_Dialog theme; no views exist yet at this point.
        super(context, R.style.mzh_Dialog);
        
        this.context = context;
    }
    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to come before setContentView, because window features cannot
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_edit_face);
        
        LinearLayout editfaceView = (LinearLayout) findViewById(R.id.llEditFaceViw);
        editfaceView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.dialog_user_bg_shape));
        //标题栏文字设置
        FrameLayout titleView = (FrameLayout) findViewById(R.id.flTitleView);
        TextView tvTitle = (TextView)titleView.findViewById(R.id.tvTitle);
        tvTitle.setText(StringResources.modifyAvatar);
        //关闭按钮设置
        ImageView ivClose = (ImageView) titleView.findViewById(R.id.ivFaceViewClose);
        ivClose.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.close_btn_selector));
        ivClose.setOnClickListener(this);
        
        LinearLayout faceTypeView = (LinearLayout) findViewById(R.id.llFaceTypeView);
        faceTypeView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.user_face_type_shape));
        
        // Both option rows start with the not-selected background colour and text colour.
        albumLayout = (LinearLayout) faceTypeView.findViewById(R.id.llFaceAlbumView);
        albumLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.color.faceTypeNoSelBg));
        albumLayout.setOnClickListener(this);
        albumIcon = (ImageView) albumLayout.findViewById(R.id.ivFaceAlbumIco);
        albumIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.album_btn));
        albumNote = (TextView) albumLayout.findViewById(R.id.tvFaceAlbumNote);
        albumNote.setText(StringResources.chooseFromAlbum);
        albumNote.setTextColor(ThreesAndFours.getColorStateListRes(R.color.faceTypeNoSelTypeface));
        
        // The row has both a click listener and a touch listener. The click only reaches onClick
        // if this touch listener does not consume the event.
        albumLayout.setOnTouchListener(new AlbumButtonTouchListener(this));
        
        cameraLayout = (LinearLayout) faceTypeView.findViewById(R.id.llFaceCameraView);
        cameraLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.color.faceTypeNoSelBg));
        cameraLayout.setOnClickListener(this);
        cameraIcon = (ImageView) cameraLayout.findViewById(R.id.ivFaceCameraIco);
        cameraIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.camera_btn));
        cameraNote = (TextView) cameraLayout.findViewById(R.id.tvFaceCameraNote);
        cameraNote.setText(StringResources.takePhoto);
        cameraNote.setTextColor(ThreesAndFours.getColorStateListRes(R.color.faceTypeNoSelTypeface));
        
        cameraLayout.setOnTouchListener(new CameraButtonTouchListener(this));
    }
    
    /**
     * 设置默认选择
     */
    public final void setDefaultType() { selectedType = 7; }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The same value is sent for the close, album and camera views, so the receiver must look
        // at v to know which one was pressed.
        if(typeListener != null)
            typeListener.onTypeSelected(selectedType, v);
    }
    
    
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {    
          // Back dismisses the dialog here, and the key event still goes on to the default Dialog
          // handling below.
          case KeyEvent.KEYCODE_BACK:   
            dismiss();
            break;  
        }  
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 类型选择监听器
     *
     */
    public interface TypeSelectListener {
        public void onTypeSelected(int selectedType, View v);
    }
}
