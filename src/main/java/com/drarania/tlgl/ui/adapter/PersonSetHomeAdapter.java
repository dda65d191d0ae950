/*
 * Binds menu rows from TwoStringThreeInt beans: a title, an optional note, a trailing arrow, an
 * optional leading icon and a divider. The note shows the bean's info text, but a non-empty ID
 * number replaces it. The leading icon is sized by the row's title, with the avatar row made
 * taller and its icon larger than every other row's.
 */
package com.drarania.tlgl.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.TwoStringThreeInt;

import java.util.List;

import unnamed.ScreenUtils;

/**
 * 菜单窗口适配器
 */

public class PersonSetHomeAdapter extends BaseQuickAdapter<TwoStringThreeInt, BaseViewHolder> {

    public PersonSetHomeAdapter(int layoutResId, List<TwoStringThreeInt> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TwoStringThreeInt item) {
        RelativeLayout rela = helper.findView(R.id.rela) ;
        TextView itemTextView = helper.findView(R.id.set_itemName);//settingitem名字
        TextView tv_note = helper.findView(R.id.tv_note);//hint部分的文字
        ImageView itemIcon = helper.findView(R.id.set_itemIcon);//设置列表的next图标
        ImageView itemIcon2 = helper.findView(R.id.set_itemIcon2);//设置列表的icon图标
        View view_line = helper.findView(R.id.view_line);//分割线
        String  name = item.getTitle() ;
        itemTextView.setText(name);
        String hint = item.getInfo() ;

        // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not shift
        // whether or not the arrow shows.
        itemIcon.setVisibility(item.isShowBack() ? View.VISIBLE:View.INVISIBLE);
        // The note text is cleared first so a recycled row never shows text from an earlier item.
        tv_note.setText("");
        if(!TextUtils.isEmpty(hint)){
            tv_note.setVisibility(View.VISIBLE);
            tv_note.setText(hint);
        }
        // This check runs after the hint, so a bean with both shows the ID number.
        if(!TextUtils.isEmpty(item.getIDNumber())){
            tv_note.setVisibility(View.VISIBLE);
            tv_note.setText(item.getIDNumber());
        }
        int img = item.getImg();
        // -1 marks a row without a leading icon, and the icon view is then hidden.
        if(img != -1){
            itemIcon2.setVisibility(View.VISIBLE);
            itemIcon2.setImageResource(img);
            ViewGroup.LayoutParams layoutParams = itemIcon2.getLayoutParams();
            switch (name){
                // The avatar row, matched by its exact title, gets a 60dp row height and a 40dp
                // square icon, and its image is replaced by default_head_rect whatever img held.
                // Every other title gets a 15dp square icon.
                case "头像":
                    ViewGroup.LayoutParams layoutParams1 = rela.getLayoutParams() ;
                    if (rela.getTag(R.id.rela) == null) rela.setTag(R.id.rela, layoutParams1.height);
                    layoutParams1.height = ScreenUtils.dpToPx(60) ;
                    rela.setLayoutParams(layoutParams1);

                    layoutParams.height = ScreenUtils.dpToPx(40);
                    layoutParams.width = ScreenUtils.dpToPx(40);
                    itemIcon2.setImageResource(R.drawable.default_head_rect);
                    break;
                default:
                    if (rela.getTag(R.id.rela) != null) {
                        ViewGroup.LayoutParams rowParams = rela.getLayoutParams();
                        rowParams.height = (Integer) rela.getTag(R.id.rela);
                        rela.setLayoutParams(rowParams);
                    }
                    layoutParams.height = ScreenUtils.dpToPx(15);
                    layoutParams.width = ScreenUtils.dpToPx(15);
                    break;
            }
            itemIcon2.setLayoutParams(layoutParams);
        } else {
            itemIcon2.setVisibility(View.GONE);
        }

        view_line.setVisibility(item.isShowLine() ? View.VISIBLE :View.GONE);
    }
}
