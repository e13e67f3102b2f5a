package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only afterTextChanged reacts, so each edit produces exactly one activity call. The other two
 * callbacks are empty.
 */
final class RecordAddNewTextWatcher
  implements TextWatcher
{
  final RecordAddNewActivity activity;

  RecordAddNewTextWatcher(RecordAddNewActivity paramRecordAddNewActivity)
  {
    this.activity = paramRecordAddNewActivity;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    this.activity.updateTextCount();
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
