/*
 * Handles clicks on the view it is attached to by asking the route detail activity to show its
 * price type dialog.
 */
package com.zenvitia.deal;

import android.view.View;

//点击返回按钮
final class RouteDetailBackListener
  implements View.OnClickListener
{
  final RouteDetailActivity activity;

  RouteDetailBackListener(RouteDetailActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.showPriceTypeDialog();
  }
}
