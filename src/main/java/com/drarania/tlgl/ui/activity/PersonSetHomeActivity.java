/*
 * Shows a personal settings screen as a vertical list of four rows built from the current user's
 * profile and account. initView sets the title bar and fills items through buildItems. It then
 * hands that same list to a PersonSetHomeAdapter, so the row order fixed in buildItems is what the
 * click handler's positions refer to. Only the row at position 3 reacts to taps.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.TwoStringThreeInt;
import com.drarania.tlgl.ui.adapter.PersonSetHomeAdapter;
import com.drarania.tlgl.ui.presenter.PersonSetHomePresenter;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import unnamed.ActivityNavigator;
import unnamed.PersonSetHomeView;

public class PersonSetHomeActivity extends MVPBaseActivity<PersonSetHomeView, PersonSetHomePresenter> implements PersonSetHomeView {

    /**
     * Shared with the adapter, and refilled in place by buildItems rather than replaced, so the
     * adapter always refers to this one list.
     */
    public List<TwoStringThreeInt> items=new ArrayList<>();

    @BindView(R.id.recy)
    public RecyclerView recy;

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        setTitleText("个人设置");
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);

        // Must run before the adapter is created so the adapter receives the filled list.
        buildItems();

        recy.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        BaseQuickAdapter<TwoStringThreeInt, BaseViewHolder> baseQuickAdapter=new PersonSetHomeAdapter(R.layout.layout_set_home_item,items);
        recy.setAdapter(baseQuickAdapter);
        baseQuickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Positions follow the order in buildItems, where index 3 is the phone-number row.
                // Tapping it opens the phone change screen; every other position does nothing.
                switch (position){
                    case 3:
                        ActivityNavigator.startModifyCyjPhone(PersonSetHomeActivity.this);
                        break;
                }
            }
        });
    }

    public List<TwoStringThreeInt> buildItems(){
        // Clearing first means repeat calls don't append duplicate rows; afterwards the list
        // always holds exactly four entries.
        items.clear();
        items.add(new TwoStringThreeInt("头像",null,R.drawable.default_head_rect,true,false, GlSecurity_Application.getAppInstance().getXmppUser().getJidHead()));
        // -1 is passed where the image rows pass a drawable resource.
        items.add(new TwoStringThreeInt("昵称",GlSecurity_Application.getAppInstance().getXmppUser().getNickName(),-1,false,false));
        // A sex of "1" picks df_boy; any other value, including null, picks df_girl.
        items.add(new TwoStringThreeInt("性别",null,
                "1".equals(GlSecurity_Application.getAppInstance().getXmppUser().getSex())?R.drawable.df_boy:R.drawable.df_girl
                ,false,false));

        items.add(new TwoStringThreeInt("手机号",GlSecurity_Application.getAppInstance().getGlUser().getPhone()
                ,-1,true,true));

        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_home;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }
}
