/*
 * Binds account beans to list rows, always showing the account name and, when status display was
 * enabled at construction, a status label whose text and color depend on the account's status
 * code. The label and the name share the same color. The activity is used only to look up color
 * resources.
 */
package com.drarania.tlgl.ui.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.AccountBean;

import java.util.List;

/**
 * 显示平台账号列表
 */

public class AccountListSelectAdapter extends BaseQuickAdapter<AccountBean,BaseViewHolder> {

    public Activity activity ;
    public boolean showStatus  ;
    public AccountListSelectAdapter( Activity activity , int layoutResId,  List<AccountBean> data ,boolean showStatus) {
        super(layoutResId, data);
        this.activity = activity ;
        this.showStatus = showStatus ;
    }

    @Override
    public void convert(BaseViewHolder helper, AccountBean item) {
        TextView tvUnbind = helper.getView(R.id.tv_unbind) ;
        TextView loginCn = helper.getView(R.id.tv_logincn) ;
        if(showStatus){
            // Status codes are compared as strings, so a null status matches no branch. Codes "2"
            // and "3" share the same label and red color, and any other code sets neither text nor
            // colors.
            if("0".equals(item.getAccStatus())){
                tvUnbind.setText("");
                tvUnbind.setTextColor(activity.getResources().getColor(R.color.black));
                loginCn.setTextColor(activity.getResources().getColor(R.color.black));
            }else if("1".equals(item.getAccStatus())){
                tvUnbind.setText("停权");
                tvUnbind.setTextColor(activity.getResources().getColor(R.color.graytopic));
                loginCn.setTextColor(activity.getResources().getColor(R.color.graytopic));
            }else if("2".equals(item.getAccStatus()) || "3".equals(item.getAccStatus())){
                tvUnbind.setText("封停");
                tvUnbind.setTextColor(activity.getResources().getColor(R.color.red));
                loginCn.setTextColor(activity.getResources().getColor(R.color.red));
            }
        }else {
            // With status display off, only the label is cleared; the name keeps whatever color
            // the layout or an earlier bind gave it.
            tvUnbind.setText("");
        }
        loginCn.setText(item.getAccount());
    }
}
