/*
 * Lists accounts held as string-keyed maps, showing the value under "LOGINACCOUNT" in each row;
 * that value must be a String or null, or the cast throws.
 */
package com.drarania.tlgl.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;

import java.util.HashMap;
import java.util.List;

public class ScanSelectAccountAdapter extends BaseQuickAdapter<HashMap<String,Object>,BaseViewHolder> {


    public ScanSelectAccountAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        TextView accountView = helper.getView(R.id.textView) ;
        CheckBox checkBox = helper.getView(R.id.cb_check) ;
        accountView.setText((String)item.get("LOGINACCOUNT"));
        // Every bind resets the check box to unchecked, so a checked state is not carried across
        // scrolling or refreshes.
        checkBox.setChecked(false);
    }
}
