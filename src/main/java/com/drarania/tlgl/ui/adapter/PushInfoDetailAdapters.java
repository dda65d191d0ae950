/*
 * Binds push detail entries, putting each PushInfoMoreBean's title and info text into the row's
 * two text views.
 */
package com.drarania.tlgl.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.PushInfoMoreBean;

import java.util.List;

public class PushInfoDetailAdapters extends BaseQuickAdapter<PushInfoMoreBean,BaseViewHolder> {

    public PushInfoDetailAdapters( int layoutResId, List<PushInfoMoreBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PushInfoMoreBean item) {
        TextView title = helper.getView(R.id.detail_title) ;
        TextView detail = helper.getView(R.id.detail_detail) ;
        title.setText(item.getTitle());
        detail.setText(item.getInfo());
    }
}
