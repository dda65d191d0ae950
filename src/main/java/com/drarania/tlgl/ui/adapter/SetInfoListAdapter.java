/*
 * Binds settings rows from TwoStringThreeInt beans, using getfString as the title, getsString as
 * the note, getfInt as a leading image resource, gettInt as that image's width and getsInt as the
 * trailing arrow flag. Images go through showImage with an empty path, so the resource acts as the
 * default image. A click listener carried by the bean is attached to the leading image.
 */
package com.drarania.tlgl.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.TwoStringThreeInt;

import java.util.List;

import unnamed.ImageUtil;

/**
 * Seting的上下两栏的液晶数据
 */
public class SetInfoListAdapter extends BaseQuickAdapter<TwoStringThreeInt,BaseViewHolder> {

    public Context context ;

    public SetInfoListAdapter(Context context, int layoutResId, List<TwoStringThreeInt> data) {
        super(layoutResId, data);
        this.context = context ;
    }

    @Override
    public void convert(BaseViewHolder helper, TwoStringThreeInt item) {
        TextView itemTextView = helper.getView(R.id.set_itemName);//settingitem名字
        ImageView itemIcon = helper.getView(R.id.set_itemIcon);//设置列表的next图标
        ImageView itemIcon2 = helper.getView(R.id.set_itemIcon2);//设置列表的icon图标
        TextView tv_note = helper.getView(R.id.tv_note);//hint部分的文字
        itemTextView.setText(item.getfString());
        //头部显示的image
         if(item.getfInt() > 0){
            itemIcon2.setVisibility(View.VISIBLE);
            showImage("",item.getfInt(),itemIcon2,0);
            ViewGroup.LayoutParams layoutParams = itemIcon2.getLayoutParams() ;
            layoutParams.width = item.gettInt();
            // The two switch drawables get a height of two thirds of the width, so a width of 90
            // gives 60. Integer math truncates, so a width of 100 gives 66. Other images are
            // square.
            if(item.getfInt() == R.drawable.push_switch_on ||item.getfInt() == R.drawable.push_switch_off){//根据图片的宽度比调整高度
                layoutParams.height = item.gettInt()*2/3;
            }else{
                layoutParams.height = item.gettInt() ;
            }
            itemIcon2.setLayoutParams(layoutParams);
        }else{
            itemIcon2.setVisibility(View.GONE);
        }
        tv_note.setVisibility(View.VISIBLE);
        if(tv_note.getTag(R.id.tv_note) == null){
            tv_note.setTag(R.id.tv_note, tv_note.getTextColors());
        }
        tv_note.setText(item.getsString());

         //hint部分的封停显示红色
        if("封停".equals(item.getsString())){
            tv_note.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            tv_note.setTextColor((ColorStateList) tv_note.getTag(R.id.tv_note));
        }

         // Any positive getsInt shows the arrow; zero or less hides it but keeps its space.
         if(item.getsInt() > 0){//是否显示NEXT图标
            itemIcon.setVisibility(View.VISIBLE);
         }else{
             itemIcon.setVisibility(View.INVISIBLE);
         }
         // This runs after the image was loaded and shown, so the renzhengcard drawable ends up
         // hidden even though it passed the positive check.
         if(item.getfInt() == R.drawable.renzhengcard){//如果是实名认证的icon，不显示
             itemIcon2.setVisibility(View.GONE);
         }
         if(item.getClickListener() != null){
             itemIcon2.setOnClickListener(item.getClickListener());
         }
    }



    /**
     * Loads through ImageUtil using this adapter's context. convert passes an empty path and a
     * radius of 0.
     */
    public void showImage(String path, int defResId, ImageView imageView, int radius){
        ImageUtil.loadImage(context,path,defResId,imageView,radius);
    }
}
