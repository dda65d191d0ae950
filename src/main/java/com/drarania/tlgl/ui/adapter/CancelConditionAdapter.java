/*
 * Renders cancellation conditions as rows with a gray dot, a title and a description, and one
 * adapter-wide condition string decides how every row looks. setCondition does not notify the
 * adapter, so a new value shows only when rows are next bound.
 */
package com.drarania.tlgl.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.CxgCancelBean;
import com.drarania.tlgl.ui.view.NewMsgTipView;

import java.util.List;

/**
 * 注销条件
 */

public class CancelConditionAdapter extends BaseQuickAdapter<CxgCancelBean.Stub, BaseViewHolder> {

    public String condition;

    public CancelConditionAdapter(int layoutResId, List<CxgCancelBean.Stub> data) {
        super(layoutResId, data);
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public void convert(BaseViewHolder helper, CxgCancelBean.Stub item) {
        NewMsgTipView msgTip = helper.findView(R.id.circleView) ;
        msgTip.setFillColor(getContext().getResources().getColor(R.color.graytopic));
        helper.setText(R.id.titleTv,item.getTitle()).setText(R.id.cancelDesTv,item.getContent());
        TextView tvDes = helper.getView(R.id.cancelDesTv) ;//描述信息
        TextView tvTitle = helper.getView(R.id.titleTv) ;//标题

        // Only the exact value "no_condition" shows the description and colors the title
        // graytitle. Any other value, including null, hides the description and uses graytopic.
        if("no_condition".equals(condition)){
            tvDes.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.graytitle));
        }else{
            tvDes.setVisibility(View.GONE);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.graytopic));
        }
    }
}
