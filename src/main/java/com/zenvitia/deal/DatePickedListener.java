/*
 * Receives the date confirmed in the calendar dialog that RouteDateClickListener opens and applies
 * it to the route detail activity. It stores the Date and its yyyy-MM-dd text, refreshes prices
 * for that text, redraws the list, and closes the dialog kept in calendarDialog.
 */
package com.zenvitia.deal;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.zenvitia.ui.EditCalendarDialog;

//时间选择事件
final class DatePickedListener
  implements EditCalendarDialog.DateSelectListener
{
  
  
  final RouteDateClickListener parentListener;

  DatePickedListener(RouteDateClickListener listener)
  {
    this.parentListener = listener;
  }
  @Override
  /**
   * 当选择完日期后，确定按钮按下后，触发本方法
   */
  public final void onDateSelected(Date date)
  {
    //刷新 记录日期
    parentListener.activity.today = date;
    //转化为 yyyy-MM-dd string
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    parentListener.activity.selectedDate = format.format(date);
    
    //刷新票价
    parentListener.activity.refreshPrices(parentListener.activity.selectedDate);
    
    //刷新视图
    parentListener.activity.adapter.notifyDataSetChanged();
    //关闭当前dialog
    parentListener.activity.calendarDialog.dismiss();
  }
}
