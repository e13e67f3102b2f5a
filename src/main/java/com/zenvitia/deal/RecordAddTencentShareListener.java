package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

/**
 * Acts only when the clicked view is ivTencentShare, so clicks on other views are ignored.
 */
final class RecordAddTencentShareListener
  implements View.OnClickListener
{
  final RecordAddActivity activity;

  RecordAddTencentShareListener(RecordAddActivity paramRecordAddActivity)
  {
    this.activity = paramRecordAddActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.ivTencentShare)
      this.activity.toggleQqShare();
  }
}
