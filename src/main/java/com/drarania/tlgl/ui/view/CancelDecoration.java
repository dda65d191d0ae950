/*
 * Adds a 10dp gap below every RecyclerView item, the last one included, by setting only the bottom
 * offset.
 */
package com.drarania.tlgl.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ScreenUtils;

/**
 * 每个条目底部留出10dp间距
 */
public class CancelDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state){
        outRect.bottom=ScreenUtils.dpToPx(10.0F);
    }
}
