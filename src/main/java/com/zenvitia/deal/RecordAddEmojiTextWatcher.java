/*
 * After each edit, re-checks the whole content field for illegal characters, stores the outcome in
 * hasIllegalChars and refreshes the activity's text count. Only afterTextChanged does any work.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.calridor.common.StringUtils;
import com.zenvitia.ThreesAndFours;

final class RecordAddEmojiTextWatcher
  implements TextWatcher
{
  final RecordAddActivity activity;

  RecordAddEmojiTextWatcher(RecordAddActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Reads contentEdit rather than the Editable passed in, so this watcher gives correct results
   * only when attached to contentEdit.
   */
  @Override
  public final void afterTextChanged(Editable s)
  {
    // hasIllegalChars is true exactly when StringUtils.containsIllegalChars reports a match. The
    // activity call after the branch runs in both cases.
    if (StringUtils.containsIllegalChars(this.activity.contentEdit.getText().toString()))
    {
      // The logs in both branches are written only when ThreesAndFours.debugLog is set, and they
      // use error level.
      if (ThreesAndFours.debugLog)
        Log.e(this.activity.logTag, "包含有emoji字符");
      this.activity.hasIllegalChars = true;
    }
    else
    {
      if (ThreesAndFours.debugLog)
        Log.e(this.activity.logTag, "不包含emoji字符");
      this.activity.hasIllegalChars = false;
    }
    // The flag is already updated by the time updateTextCount runs, so it sees the current state.
    this.activity.updateTextCount();
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
