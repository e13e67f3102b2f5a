/*
 * Toggles Sina sharing on RecordAddActivity when the clicked view is ivSinaShare, and ignores
 * clicks on any other view.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class RecordAddSinaShareListener
  implements View.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddSinaShareListener(RecordAddActivity activity)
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
