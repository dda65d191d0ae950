/*
 * List item that always reports item type 0 to the multi-item interface.
 */
package com.drarania.tlgl.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppHomeBodyBean implements MultiItemEntity {
    public AppHomeBodyBean() {
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
