/*
 * Receives a long press on an adapter item, with its view and position, and returns a boolean.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface ItemLongClickListener {
    boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @androidx.annotation.NonNull View view, int position);
}
