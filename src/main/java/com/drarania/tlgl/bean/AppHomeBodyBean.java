/*
 * List item that always reports item type 0 to the multi-item interface.
 */
package com.drarania.tlgl.bean;

import unnamed.MultiItem;

public class AppHomeBodyBean implements MultiItem {
    public AppHomeBodyBean() {
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
