/*
 * Refreshes RecordAddNewActivity's text count after every edit of the watched text. The Editable
 * passed in is not read, and the before-change and on-change callbacks are empty.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;

final class RecordAddNewTextWatcher
  implements TextWatcher
{
  final RecordAddNewActivity activity;

  RecordAddNewTextWatcher(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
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
