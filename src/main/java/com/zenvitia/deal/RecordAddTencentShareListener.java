/*
 * A click on ivTencentShare calls RecordAddActivity's toggleQqShare, and clicks on other views are
 * ignored.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class RecordAddTencentShareListener
  implements View.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddTencentShareListener(RecordAddActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.ivTencentShare)
      this.activity.toggleQqShare();
  }
}
