/*
 * Stand-in for the list-adapter library's multi-type item (the library is not served by any
 * registry): an item that tells its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The item's view type, which BaseMultiItemQuickAdapter maps to a layout.
     */
    int getItemType();
}
