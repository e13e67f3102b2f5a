/*
 * Opens the scenic detail screen for a tapped row. The row position indexes the shared scenicList
 * vector, and the ScenicBean found there supplies the bundle extras. The action-string intent is
 * started for result with request code 17 on the adapter's activity.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

import com.zenvitia.bean.ScenicBean;

//景点ListView点击事件监听类
final class ScenicItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Vector scenicList;
  final RouteDetailActivity.ReferAdapter adapter;
  ScenicItemClickListener(RouteDetailActivity.ReferAdapter adapter,Vector scenicList)
  {
    this.adapter = adapter;
    this.scenicList = scenicList;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ScenicBean obj =  ((ScenicBean)this.scenicList.get(position));
    
    Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
    Bundle bundle = new Bundle();
    // Key-to-value pairing as coded: "en_name" carries getAddress and "gb_name" carries
    // getCategory.
    bundle.putString("en_name", obj.getAddress());
    bundle.putString("gb_name", obj.getCategory());
    bundle.putString("id", obj.getScenicId());
    intent.putExtras(bundle);
    intent.putExtras(bundle);
    adapter.activity.startActivityForResult(intent, 17);
  }
}
