package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

/**
 * Acts only when the clicked view is ivTencentShare. Clicks on any other view are ignored.
 */
final class RecordAddNewTencentShareListener
  implements View.OnClickListener
{
  final RecordAddNewActivity activity;

  RecordAddNewTencentShareListener(RecordAddNewActivity paramRecordAddNewActivity)
  {
    this.activity = paramRecordAddNewActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.ivTencentShare)
      this.activity.toggleTencentShare();
  }
}
