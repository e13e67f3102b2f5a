package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AtFriendsTextWatcher implements TextWatcher {
	final AtFriendsActivity activity;

	AtFriendsTextWatcher(AtFriendsActivity activity){
		this.activity = activity;
	}

	/**
	 * Runs after every edit. Empty input brings back letter sorting and the side bar and reloads
	 * all friends; other input filters through searchLocalFriends and hides the side bar.
	 */
	@Override
	public final void afterTextChanged(Editable editable) {
		// 每次输入的时候刷新
		this.activity.page = 1;
		this.activity.pageState = 0;
		// noSearchLayout is hidden again after the branch, so it ends hidden whatever the filter
		// did.
		this.activity.refreshVisibleImages();
		this.activity.contentLayout.setVisibility(View.VISIBLE);
		this.activity.noSearchLayout.setVisibility(View.GONE);
		// searchKeyword is stored even when empty; the label then reads only "@" but is hidden.
		if (this.activity.searchInput.getText().toString().equals("")) {
			// 回到未输入状态
			this.activity.sortByLetter = true;
			this.activity.sideBar.setVisibility(View.VISIBLE);
			// 重新加载好友数据
			this.activity.loadFriends();
			this.activity.searchText.setVisibility(View.GONE);

		} else {
			this.activity.sortByLetter = false;
			// 获取符合搜索条件的列表list
			this.activity.searchLocalFriends(this.activity.searchInput.getText().toString());
			this.activity.sideBar.setVisibility(View.GONE);
			this.activity.searchText.setVisibility(View.VISIBLE);
		}
		// 显示有结果时的布局
		this.activity.noSearchLayout.setVisibility(View.GONE);

		// 保存最近搜索的关键字
		this.activity.searchKeyword = this.activity.searchInput.getText().toString();
		// 放在顶部图层显示搜索的关键字
		this.activity.searchText.setText("@" + this.activity.searchKeyword);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
