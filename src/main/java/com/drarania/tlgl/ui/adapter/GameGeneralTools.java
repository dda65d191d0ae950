/*
 * Lays out game tools as fixed-width cells, each with an icon and a name, and sends every tap to
 * one shared click listener. The cell width is computed once in the constructor from the display
 * width. The list arrives later through setToolsList, which replaces it and redraws all cells.
 * Each cell's root view carries the tool's type as its tag, so the shared listener tells tools
 * apart by reading the clicked view's tag.
 */
package com.drarania.tlgl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.GameGeneralToolsBean;

import java.util.List;

import unnamed.ScreenUtils;

public class GameGeneralTools extends RecyclerView.Adapter<GameGeneralTools.ToolViewHolder>{

    public Context context ;
    public List<GameGeneralToolsBean> toolsList ;
    public final int itemWidth ;
    public View.OnClickListener itemClickListener ;

    public GameGeneralTools(Context mContext , View.OnClickListener itemClickListener){
        this.context = mContext ;
        this.itemClickListener = itemClickListener ;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Four cells share the display width minus four 5dp gaps. For example, on a 1080px display
        // where dpToPx(5) gives 15, (1080 - 60) / 4 = 255px per cell. The width stays fixed for
        // the adapter's lifetime.
        int widthPixels =  wm.getDefaultDisplay().getWidth() - ScreenUtils.dpToPx(5)*4;
        itemWidth = widthPixels/4 ;
    }

    public void setToolsList(List<GameGeneralToolsBean> toolsList) {
        this.toolsList = toolsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before setToolsList is first called, shows no cells.
        return toolsList == null ? 0:toolsList.size();
    }

    @NonNull
    @Override
    public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gamegeneraltools,parent,false) ;
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
        int type = toolsList.get(position).toolsType ;
        holder.icon.setBackgroundResource(toolsList.get(position).icontools);
        holder.nameView.setText(toolsList.get(position).toolsName);
        holder.itemRoot.getLayoutParams().width = itemWidth ;
        // The tag and listener are set only when a listener was passed in; with null, cells get no
        // click handling from this adapter.
        if(itemClickListener != null){
            holder.itemRoot.setTag(type);
            holder.itemRoot.setOnClickListener(itemClickListener);
        }
    }


    /**
     * 游戏通用工具的item视图
     */
    public class ToolViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemRoot ;
        public ImageView icon;
        public TextView nameView;

        public ToolViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.rlItemRoot);
            icon = itemView.findViewById(R.id.iconGametool);
            nameView = itemView.findViewById(R.id.tvToolsName);
        }
    }
}
