/*
 * Gives the camera row of an AvatarTypeDialog a pressed look while a finger is down and restores
 * the normal look when it lifts. ACTION_DOWN applies the selected background, the camera_btn_down
 * icon and the selected caption color. ACTION_UP applies the unselected ones again. Moves and any
 * other actions change nothing.
 */
package com.zenvitia.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

final class CameraButtonTouchListener implements View.OnTouchListener {
    /**
     * Source of the cameraLayout, cameraIcon and cameraNote views, which are read on each touch
     * and must already be set by the time the user touches the row.
     */
    final AvatarTypeDialog dialog;

    CameraButtonTouchListener(AvatarTypeDialog avatarTypeDialog) {
        dialog = avatarTypeDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable mDrawable = null;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 选择相机时，设置相机背景样式
            mDrawable = ThreesAndFours.loadDrawable(R.color.faceTypeSelBg);
            this.dialog.cameraLayout.setBackgroundDrawable(mDrawable);
            
            // 相机图标样式
            mDrawable = ThreesAndFours.loadDrawable(R.drawable.camera_btn_down);
            this.dialog.cameraIcon.setImageDrawable(mDrawable);
            
            // 相机文字样式
            this.dialog.cameraNote.setTextColor(ThreesAndFours
                    .getColorStateListRes(R.color.faceTypeSelTypeface));
            break;
        case MotionEvent.ACTION_UP:
            // 相机背景样式
            mDrawable = ThreesAndFours.loadDrawable(R.color.faceTypeNoSelBg);
            this.dialog.cameraLayout.setBackgroundDrawable(mDrawable);
            
            // 相机图标样式
            mDrawable = ThreesAndFours.loadDrawable(R.drawable.camera_btn);
            this.dialog.cameraIcon.setImageDrawable(mDrawable);
            
            // 相机文字样式
            this.dialog.cameraNote.setTextColor(ThreesAndFours
                    .getColorStateListRes(R.color.faceTypeNoSelTypeface));
            break;
        }
        // false keeps the event available to the view itself. If that view does not consume
        // ACTION_DOWN, later events, including ACTION_UP, never arrive here and the pressed look
        // stays.
        return false;
    }
}
