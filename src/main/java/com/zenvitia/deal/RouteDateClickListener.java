package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.ui.EditCalendarDialog;

//点击选择时间
final class RouteDateClickListener
  implements View.OnClickListener
{
  final RouteDetailActivity activity;

  RouteDateClickListener(RouteDetailActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Each click builds a new dialog and keeps it in calendarDialog, so DatePickedListener can dismiss
   * that same instance.
   */
  public final void onClick(View view)
  {
    //显示日历，选择时间对话框
    this.activity.calendarDialog = new EditCalendarDialog(this.activity, this.activity.today, this.activity.route.getRank(), this.activity.route.getPoints(), this.activity.route.getLastValidDate());
    this.activity.calendarDialog.setDateListener(new DatePickedListener(this));
    this.activity.calendarDialog.show();
  }
}
