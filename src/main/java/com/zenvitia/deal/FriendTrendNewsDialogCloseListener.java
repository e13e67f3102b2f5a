/*
 * Dismisses the activity's menuDialog on any button click; the dialog argument and which button
 * was pressed are not used.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

/**对话框按钮点击监听器，实现自OnClickListener接口*/
final class FriendTrendNewsDialogCloseListener implements DialogInterface.OnClickListener {
	/**包含当前类的类*/
	final FriendTrendNewsActivity activity;
	/**构造函数
	 * @param activity 包含当前类的类
	 */
	FriendTrendNewsDialogCloseListener(FriendTrendNewsActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.menuDialog.dismiss();
	}
}
