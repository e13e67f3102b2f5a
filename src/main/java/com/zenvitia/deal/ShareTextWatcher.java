/*
 * Text watcher for the share screen that rechecks the whole content field after each edit. Illegal
 * characters show the thirdPartyEmoji toast and set uploading to true; otherwise uploading is set
 * back to false. The text count is updated in both cases.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;

final class ShareTextWatcher implements TextWatcher{

	final RecordShareActivity activity;

	ShareTextWatcher(RecordShareActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void afterTextChanged(Editable s) {
        // The check reads contentEdit's current text rather than the Editable passed in, so the
        // full field is tested each time.
        if (StringUtils.containsIllegalChars(this.activity.contentEdit.getText()
                .toString())) {
            if (ThreesAndFours.DEBUG)
                Log.e(this.activity.logTag, "包含有emoji字符");
            ToastController.showToast(this.activity,
                    StringResources.thirdPartyEmoji,
                    4);
            // uploading is rewritten on every edit, so deleting the offending characters sets it
            // back to false on the next change.
            this.activity.uploading = true;
        } else {
            if (ThreesAndFours.DEBUG)
                Log.e(this.activity.logTag, "不包含emoji字符");
            this.activity.uploading = false;
        }
        this.activity.updateTextCount();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
