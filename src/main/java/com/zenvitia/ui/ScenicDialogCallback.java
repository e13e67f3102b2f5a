/*
 * Handles the two buttons of the delete-favorite confirmation that ScenicAdapter opens. It reads
 * the pending scenic index, and the dialog to close, through the adapter's dialog field.
 */
package com.zenvitia.ui;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

/**
 * 回调类
 *
 */
final class ScenicDialogCallback implements OkCancelDialog.OkCancelClickListener {
    ScenicAdapter adapter;
    
    ScenicDialogCallback(ScenicAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onDialogClick(int resultCode, View v) {
        // Only result code 13, the code ScenicAdapter gives the delete dialog, is handled. Any
        // other code or button id does nothing.
        if(resultCode== 13) {
            int id = v.getId();
            if(id == R.id.tvCancel) {
                if(ThreesAndFours.debugLog)
                    System.out.println("xy-ScenicAdapter:点击取消");
                
                adapter.dialog.dismiss();
            }
            else if(id == R.id.tvDefine) {
                // Confirm passes the scenic index stored in the dialog to deleteFavorite. The list
                // itself is not changed here.
                if(ThreesAndFours.debugLog)
                    System.out.println("xy-ScenicAdapter:点击确定");
                //发出请求删除对应的列表项
                adapter.scenicLayout.deleteFavorite(adapter.dialog.getPosition());
                
                adapter.dialog.dismiss();
            }
        }
    }
}
