/*
 * Shows one tab icon taken from a TabData and toggles its selected state on click. A click first
 * asks the OnTabClickListener (in TabLayoutView, onTabClick), and the tab only selects itself if
 * that returns true. setTabData must be called before any click, select or deselect, because they
 * all read the tab's resource id.
 */
package com.drarania.tlgl.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.TabData;
import com.drarania.tlgl.ui.view.NewMsgTipView;

public class TabView extends ConstraintLayout {
    public ImageView imgTabIcon;
    public ImageView imgTag;

    public TabData tabData;

    public OnTabClickListener tabClickListener;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_tab, this);
        bindViews();
        // clickListener is already set here, because field initializers run right after super()
        // and before the rest of the constructor body.
        setOnClickListener(clickListener);
    }

    public static OnTabClickListener listenerOf(TabView view) {
        return view.tabClickListener;
    }

    public static TabData tabDataOf(TabView view) {
        return view.tabData;
    }

    public final void bindViews() {
        imgTabIcon = findViewById(R.id.img_tab_icon);
        imgTag = findViewById(R.id.img_tag);
        NewMsgTipView tvNewMsg = findViewById(R.id.tv_tab_point);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setTabData(TabData tabData) {
        this.tabData = tabData;
        // tabData must be non-null, since its resource id is read immediately.
        imgTabIcon.setImageResource(tabData.getResourceId());
    }

    public TabData getTabData() {
        return tabData;
    }


    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean result = true;
            if (tabClickListener != null) {
                result = tabClickListener.onTabClick(tabData);
            }
            // When no listener is set, the tab selects itself without deselecting any other tab.
            if (result) {
                select();
            }
        }
    };

    public void select() {
        // The selected flag is changed first and then the icon resource is re-applied from
        // tabData; deselect does the same with the flag cleared.
        imgTabIcon.setSelected(true);
        imgTabIcon.setImageResource(tabData.getResourceId());
    }

    public void deselect() {
        imgTabIcon.setSelected(false);
        imgTabIcon.setImageResource(tabData.getResourceId());
    }

    public ImageView getImgTag() {
        return imgTag;
    }

    public interface OnTabClickListener {
        boolean onTabClick(TabData tabData);
    }
}
