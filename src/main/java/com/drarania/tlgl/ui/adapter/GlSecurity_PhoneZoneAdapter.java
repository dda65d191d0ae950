/*
 * Shows each phone area code string as the only text of its row; the adapter holds no other state.
 */
package com.drarania.tlgl.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;

import java.util.List;

/**
 * 平台的手机区号列表
 */

public class GlSecurity_PhoneZoneAdapter extends BaseQuickAdapter<String,BaseViewHolder>{


    public GlSecurity_PhoneZoneAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        TextView loginCn = helper.getView(R.id.tv_logincn) ;
        loginCn.setText(item);
    }
}
