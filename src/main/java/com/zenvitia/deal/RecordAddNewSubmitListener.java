/*
 * Dialog button handler that saves the content into the draft box and finishes the activity, but
 * only when checkContentValid passes; otherwise the click changes nothing.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class RecordAddNewSubmitListener
  implements DialogInterface.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewSubmitListener(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.checkContentValid())
    {
      this.activity.saveIntoDraftBox();
      this.activity.finish();
    }
  }
}
