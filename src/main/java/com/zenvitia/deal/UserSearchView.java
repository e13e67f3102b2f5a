/*
 * Builds the user-search screen and places it in the host's main content area. The constructor
 * casts the Context to ThreesAndFours and shows a loading progress. It then inflates
 * main_user_search, swaps it into llMainContent, sets up the top menu, and initializes the
 * UserLinearLayout. That layout reports back through onStatusChanged: status 1 shows its message
 * in the host's progress dialog and status 0 dismisses it. The menu's left button switches the
 * host to view 3.
 */
package com.zenvitia.deal;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.UserLinearLayout;

public final class UserSearchView implements View.OnClickListener, TopMenuView.MenuClickListener, UserLinearLayout.StatusListener
{
    private final String tag = "xy-UserSearch：";
    UserLinearLayout searchLayout;
    private ThreesAndFours host;
    public int mode = 0;
    public TopMenuView topMenu;
    public String keyword = "";
    public LinearLayout rootView;
    private int screenWidth;

    public UserSearchView(Context context)
    {
        // The Context must be a ThreesAndFours, or this cast throws ClassCastException.
        host = (ThreesAndFours)context;
        // The progress appears before inflation and stays up until the search layout reports
        // status 0.
        showMessage(StringResources.loadingUserList);
        screenWidth = (new DisplayMetrics()).widthPixels;
        LayoutInflater layoutinflater;
        layoutinflater = (LayoutInflater)host.getSystemService("layout_inflater");
        // With a null parent the attach flag has no effect, so the root comes back unattached and
        // showInMainContent adds it.
        rootView = (LinearLayout)layoutinflater.inflate(R.layout.main_user_search, null, true);
        showInMainContent();
        initTopMenu();
        // A new instance has searchLayout still null here, so the constructor always takes this
        // branch. The else branch only makes an existing layout visible.
        if (searchLayout == null)
        {
            UserLinearLayout userlinearlayout = searchLayout;
            userlinearlayout = (UserLinearLayout)rootView.findViewById(R.id.sllUserSearch);
            if (userlinearlayout == null)
                System.out.println("xy-UserSearch：菜单栏为空null");
            userlinearlayout.setStatusListener(this);
            userlinearlayout.initView(host, 3, "");
            userlinearlayout.setVisibility(View.VISIBLE);
            // The field is assigned only after the listener is set and initView has run.
            searchLayout = userlinearlayout;
        } else
        {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showInMainContent()
    {
        ViewGroup viewgroup = (ViewGroup)host.findViewById(R.id.llMainContent);
        // removeAllViews drops the previous screen so this root alone fills the area.
        viewgroup.removeAllViews();
        viewgroup.addView(rootView, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void initTopMenu()
    {
        topMenu = (TopMenuView)rootView.findViewById(R.id.tmvUserSearchMenu);
        if (topMenu == null)
            System.out.println("xy-UserSearch：5:null");
        topMenu.initView(host);
        topMenu.showMode(24);
        topMenu.setMenuListener(this);
    }

    @Override
    public final void onClick(View view)
    {
    }

    @Override
    public final void onMenuClick(int i, View view)
    {
        // Only the left button is handled, and the index argument is not read.
        switch (view.getId())
        {
        case R.id.llLeftButton:
            host.showView(3);
            break;
        }
    }

    @Override
    public final void onStatusChanged(int status, String message)
    {
        // Status values other than 0 and 1 are ignored.
        switch (status)
        {
        case 0:
            host.dismissProgress();
            break;
        case 1:
            showMessage(message);
            break;
        }
    }

    private void showMessage(String s)
    {
        host.showProgress(s);
    }
}
