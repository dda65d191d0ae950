/*
 * Builds the two-item menu for the MyView screen from string and drawable resources.
 */
package com.drarania.tlgl.ui.presenter;

import android.app.Activity;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.MyFragmentBean;
import com.drarania.tlgl.ui.viewContract.MyContract$Presenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.MyView;

public class MyPresenter extends BasePresenterImpl<MyView> implements MyContract$Presenter {
    public List<MyFragmentBean> list;

    public MyPresenter() {
        list = new ArrayList<>();
    }

    public List<MyFragmentBean> getMenuItems(Activity context) {
        // temp is the same list object as list, so clearing one clears both. Each call empties and
        // refills the shared list and returns it, so any reference returned earlier changes too.
        List<MyFragmentBean> temp = list;
        list.clear();
        MyFragmentBean myAccount = new MyFragmentBean();
        myAccount.setName(context.getResources().getString(R.string.shared_account));
        myAccount.setShowLine(false);
        myAccount.setIcon(R.drawable.my_accmanage);
        temp.add(myAccount);
        MyFragmentBean setting = new MyFragmentBean();
        setting.setName(context.getResources().getString(R.string.shared_set));
        setting.setShowLine(false);
        setting.setIcon(R.drawable.my_set);
        temp.add(setting);
        return temp;
    }


}
