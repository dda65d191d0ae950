/*
 * Lays out a horizontal row of TabView children, one per TabData, and keeps at most one of them
 * selected. Each tab reports its click here through onTabClick. The optional
 * OnTabLayoutClickListener can veto the click; when it doesn't, every tab is deselected before the
 * clicked tab selects itself. tabViews mirrors the child views in order and is rebuilt by setTabs.
 */
package com.drarania.tlgl.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarania.tlgl.bean.TabData;

import java.util.ArrayList;

import unnamed.ScreenUtils;

public class TabLayoutView extends LinearLayout implements TabView.OnTabClickListener {
    /**
     * Holds the tabs in the same order as the children added in setTabs; selectTab indexes into
     * it, and getTabViews hands out this same list.
     */
    public ArrayList<TabView> tabViews;
    public OnTabLayoutClickListener tabLayoutListener;

    public TabLayoutView(Context context) {
        this(context, null);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tabViews = new ArrayList<>();
    }

    public void setTabs(ArrayList<TabData> tabDatas) {
        // Null or empty input returns early, leaving the current tabs in place.
        if (tabDatas == null || tabDatas.size() <= 0) {
            return;
        }
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabDatas.size(); i++) {
            TabView tabView = new TabView(getContext());
            tabView.setTabData(tabDatas.get(i));
            tabView.setOnTabClickListener(this);
            // Each tab gets an equal share of the screen width by integer division. For example,
            // 1080 px over 4 tabs gives 270 px each, while 7 tabs get 154 px each and 2 px are
            // left over.
            addView(tabView, new LayoutParams(ScreenUtils.getScreenWidth() / tabDatas.size(), ViewGroup.LayoutParams.MATCH_PARENT));
            tabViews.add(tabView);
        }
    }

    public ArrayList<TabView> getTabViews() {
        return tabViews;
    }

    public void setOnTabLayoutClickListener(OnTabLayoutClickListener tabLayoutListener) {
        this.tabLayoutListener = tabLayoutListener;
    }

    @Override
    public boolean onTabClick(TabData tabData) {
        // With no listener set, every click is accepted.
        boolean result = true;
        if (tabLayoutListener != null)
            result = tabLayoutListener.onTabIntercept(tabData);

        // Deselects all tabs, the clicked one included. TabView.select runs right after this
        // returns true, so only the clicked tab ends up selected.
        if (result)
            clearSelection();

        return result;
    }

    public final void clearSelection() {
        for (TabView tabView : tabViews) {
            tabView.deselect();
        }
    }

    public void selectTab(int index) {
        // Indexes at or past the tab count are ignored.
        if(index<tabViews.size()){
            clearSelection();
            tabViews.get(index).select();
        }
    }

    public interface OnTabLayoutClickListener {
        boolean onTabIntercept(TabData tabData);
    }

}
