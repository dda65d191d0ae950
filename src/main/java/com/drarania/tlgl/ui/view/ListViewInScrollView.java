/*
 * RecyclerView that measures to the full height of its content, for use inside a scrolling parent.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListViewInScrollView extends RecyclerView{
    public ListViewInScrollView(Context context){
        super(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Integer.MIN_VALUE is the AT_MOST mode bit, and MAX_VALUE>>2 still fits in the spec's
        // size bits, so the height can grow to fit every row.
        super.onMeasure(widthMeasureSpec,View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,Integer.MIN_VALUE));
    }
}
