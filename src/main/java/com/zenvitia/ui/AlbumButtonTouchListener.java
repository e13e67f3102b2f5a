/*
 * Gives the album row of an AvatarTypeDialog a pressed look while a finger is down and restores
 * the normal look when it lifts. On ACTION_DOWN it swaps the row background, the icon and the
 * caption color to the selected resources. On ACTION_UP it swaps all three back to the unselected
 * ones. Any other action leaves the current look in place.
 */
package com.zenvitia.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

final class AlbumButtonTouchListener implements View.OnTouchListener {
    /**
     * The dialog whose albumLayout, albumIcon and albumNote views are restyled on every touch, so
     * those fields must be set before the first touch arrives.
     */
    final AvatarTypeDialog dialog;

    AlbumButtonTouchListener(AvatarTypeDialog avatarTypeDialog) {
        dialog = avatarTypeDialog;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable mDrawable = null;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 选择相册时，设置相册背景样式
            mDrawable = ThreesAndFours.loadDrawable(R.color.faceTypeSelBg);
            this.dialog.albumLayout.setBackgroundDrawable(mDrawable);
            
            // 相册图标样式
            mDrawable = ThreesAndFours.loadDrawable(R.drawable.album_btn_down);
            this.dialog.albumIcon.setImageDrawable(mDrawable);
            
            // 相册文字样式
            this.dialog.albumNote.setTextColor(ThreesAndFours
                    .getColorStateListRes(R.color.faceTypeSelTypeface));
            break;
        case MotionEvent.ACTION_UP:
            // 相册背景样式
            mDrawable = ThreesAndFours.loadDrawable(R.color.faceTypeNoSelBg);
            this.dialog.albumLayout.setBackgroundDrawable(mDrawable);
            
            // 相册图标样式
            mDrawable = ThreesAndFours.loadDrawable(R.drawable.album_btn);
            this.dialog.albumIcon.setImageDrawable(mDrawable);
            
            // 相册文字样式
            this.dialog.albumNote.setTextColor(ThreesAndFours
                    .getColorStateListRes(R.color.faceTypeNoSelTypeface));
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs.
        // ACTION_UP reaches this listener only if that view consumes the gesture, for example
        // because it is clickable.
        return false;
    }
}
