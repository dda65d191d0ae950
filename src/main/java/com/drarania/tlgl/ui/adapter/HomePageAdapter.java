/*
 * Adapts home page body beans through the library's multi-item adapter; convert sets nothing, so
 * each row shows its layout as inflated.
 */
package com.drarania.tlgl.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.bean.AppHomeBodyBean;

/**
 * CXG APP 首页适配器
 */
public class HomePageAdapter extends BaseMultiItemQuickAdapter<AppHomeBodyBean, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, AppHomeBodyBean item) {
    }
}
