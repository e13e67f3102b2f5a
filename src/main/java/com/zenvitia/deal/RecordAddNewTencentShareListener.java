/*
 * Calls toggleTencentShare on RecordAddNewActivity only for clicks on ivTencentShare; any other
 * view id is ignored.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class RecordAddNewTencentShareListener
  implements View.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewTencentShareListener(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.ivTencentShare)
      this.activity.toggleTencentShare();
  }
}
