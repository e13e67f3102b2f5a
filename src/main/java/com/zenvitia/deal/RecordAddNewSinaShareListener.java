/*
 * Calls toggleSinaShare on RecordAddNewActivity only when the clicked view is ivSinaShare; clicks
 * on other views do nothing.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class RecordAddNewSinaShareListener
  implements View.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewSinaShareListener(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.ivSinaShare)
      this.activity.toggleSinaShare();
  }
}
