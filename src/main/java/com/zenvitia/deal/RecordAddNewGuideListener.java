/*
 * Reacts to a choice in the add-record guide dialog. Index 2 first calls processImage with null.
 * Every choice then dismisses guideDialog and stores the guide_add_record mark through
 * FootprintUtils.
 */
package com.zenvitia.deal;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.guide.GuideRecordAddDialog;

final class RecordAddNewGuideListener
  implements GuideRecordAddDialog.GuideRecordAddListener
{
  final RecordAddNewActivity activity;

  RecordAddNewGuideListener(RecordAddNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onRecordAddSelected(int index)
  {
    if (index == 2)
      this.activity.processImage(null);
    this.activity.guideDialog.dismiss();
    FootprintUtils.setGuideMark(this.activity, "guide_add_record");
  }
}
