/*
 * Presents a list of country/region phone zone strings and hands the tapped one back to the
 * calling screen. initView asks the presenter to load zones and builds the adapter. The presenter
 * answers through showZones, which stores the list, fills the adapter and only then attaches it to
 * the RecyclerView. A tap reads the stored list at the tapped position, returns it as the
 * "PhoneZone" extra with RESULT_OK and closes the screen.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.adapter.GlSecurity_PhoneZoneAdapter;
import com.drarania.tlgl.ui.presenter.GlSecurity_PhoneZonePresenter;

import java.util.ArrayList;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import unnamed.PhoneZoneView;
import unnamed.ToastUtil;

public class GlSecurity_PhoneZone extends MVPBaseActivity<PhoneZoneView, GlSecurity_PhoneZonePresenter> implements PhoneZoneView {
    @BindView(R.id.lv_phonzone_recy)
    public RecyclerView lvPhonzoneRecy;

    /**
     * Built in initView with whatever zones holds at that moment; showZones relies on it already
     * existing when the presenter delivers data.
     */
    public GlSecurity_PhoneZoneAdapter adapter;
    public ArrayList<String> zones;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_phone_zone;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("选择国家/地区");
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        ((GlSecurity_PhoneZonePresenter) presenter).loadPhoneZones();
        lvPhonzoneRecy.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));  //设置为垂直布局
        adapter = new GlSecurity_PhoneZoneAdapter(R.layout.list_accountmanage, zones);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Indexes the list last passed to showZones, the same list handed to
                // adapter.setList, so the row position lines up with the string it displays.
                String zone = zones.get(position);
                Intent intent = new Intent();
                intent.putExtra("PhoneZone", zone);
                GlSecurity_PhoneZone.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void showZones(ArrayList<String> zones) {
        this.zones = zones;
        adapter.setList(zones);
        lvPhonzoneRecy.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a screen closed before showZones ever ran.
        if (zones != null) {
            zones.clear();
            zones = null;
        }
        super.onDestroy();
    }
}
