/*
 * Shows the API environment names from ApiEnvConfig as a list and lets the user pick one. The
 * adapter highlights the row whose position equals ApiEnvConfig.getCurrentEnvIndex(). A tap stores
 * the tapped position through AppConfig3, removes the tlgl_IsAgreePrivacyAgreement entry from the
 * tlgl_setting store and finishes every activity on ActivityStack. Because the list keeps the
 * array's order, a row's position doubles as the environment index.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.presenter.WeclomPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import unnamed.ActivityStack;
import unnamed.ApiEnvConfig;
import unnamed.ApiEnvView;
import unnamed.AppConfig3;
import unnamed.SpUtil;

public class ChangeApiEnvActivity extends MVPBaseActivity<ApiEnvView, WeclomPresenter> implements ApiEnvView {

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_api_env;
    }

    @Override
    public void initView(View mContentView, Bundle savedInstanceState) {
        setTitleText("Api环境切换");
        RecyclerView recyclerView = findViewById(R.id.recycler_env);
        String[] envNames = ApiEnvConfig.getEnvNames();
        // The names are copied into a sized ArrayList rather than handing the adapter the
        // fixed-size list from Arrays.asList directly.
        List<String> data = new ArrayList<>(envNames.length);
        data.addAll(Arrays.asList(envNames));

        BaseQuickAdapter<String, BaseViewHolder> adapter = new EnvAdapter(data);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position is used as-is as the environment index. The third row (position 2),
                // for example, selects the third name returned by getEnvNames.
                AppConfig3.setApiEnv(position);
                SpUtil.remove("tlgl_setting", "tlgl_IsAgreePrivacyAgreement");
                ActivityStack.getInstance().finishAll();
            }
        });
    }

    public static class EnvAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public EnvAdapter(@Nullable List<String> data) {
            super(android.R.layout.simple_list_item_1, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
            TextView textView = baseViewHolder.getView(android.R.id.text1);
            textView.setText(s);
            // The row matching the current environment gets white text on the color_45b2fc
            // background. Every other row is reset to color_333333 on white, so recycled views
            // never keep a stale highlight.
            if (baseViewHolder.getAdapterPosition() == ApiEnvConfig.getCurrentEnvIndex()) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_45b2fc));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
            }
        }
    }
}
