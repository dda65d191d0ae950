/*
 * Binds entries of the "my" screen list, with each row showing an icon resource and a name from
 * its bean, plus a divider the bean shows or hides. The divider is hidden with GONE rather than
 * INVISIBLE, so a hidden line takes up no space in the row.
 */
package com.drarania.tlgl.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.MyFragmentBean;

import java.util.List;

/**
 * 我的界面列表item适配器。
 */

public class MyFragmentAdapter extends BaseQuickAdapter<MyFragmentBean,BaseViewHolder>{

    public MyFragmentAdapter( int layoutResId, List<MyFragmentBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MyFragmentBean item) {
        View line = helper.findView(R.id.line) ;
        line.setVisibility(item.isShowLine()?View.VISIBLE:View.GONE);

        ImageView iv = helper.findView(R.id.iv_myhead);
        iv.setImageResource(item.getIcon()) ;
        TextView infoView = helper.findView(R.id.tv_myInfo1);
        infoView.setText(item.getName());
    }
}
