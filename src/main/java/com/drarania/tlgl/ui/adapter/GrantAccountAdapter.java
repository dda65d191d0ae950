/*
 * Lists grant records in one of two modes fixed at construction. In grantor mode each row shows
 * the grantor's login name and the others_grant icon; otherwise it shows the grantee's name and
 * the account_grant icon. Each row's grant-again and delete buttons pass that row's GrantInfo to a
 * listener set through setListener.
 */
package com.drarania.tlgl.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.GrantInfo;

import java.util.List;

public class GrantAccountAdapter extends BaseQuickAdapter<GrantInfo,BaseViewHolder>{

    public boolean grantorMode ;
    public GrantActionListener listener ;

    public GrantAccountAdapter( @Nullable List<GrantInfo> data ,boolean grantorMode) {
        super(R.layout.item_grant_account, data);
        this.grantorMode = grantorMode ;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GrantInfo info) {
        String loginName = grantorMode ? info.getGrantorLoginCn() : info.getGranteeLoginCn() ;
        // The grant-again button is gone in grantor mode and whenever the record cannot be granted
        // again, so it shows only for regrantable records in the other mode.
        helper.setImageResource(R.id.grantedIcon,grantorMode ? R.drawable.others_grant : R.drawable.account_grant)
                .setText(R.id.tv_showGranted,loginName)
                .setText(R.id.tv_showTime,"有效期至："+info.getGrantExpiresTime())
                .setGone(R.id.tv_grantAgain,!info.isCanReGrant() || grantorMode ) ;
        helper.getView(R.id.tv_grantAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still gets
                // clicks; with none set, taps do nothing.
                if(listener != null){
                    listener.onRegrant(info);
                }
            }
        });

        helper.getView(R.id.delete_granted_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDeleteGranted(info);
                }
            }
        });

    }

    public void setListener(GrantActionListener listener) {
        this.listener = listener;
    }

    public interface GrantActionListener{
        void onRegrant(GrantInfo info);
        void onDeleteGranted(GrantInfo info);
    }
}
