/*
 * A generic wrapper, mapped by Gson, that carries an entity and the row type the multi-type
 * adapters switch on. getItemType returns the itemType field, which must match a type an adapter
 * registered. spanSize defaults to 1 and has no setter, so only deserialisation can change it.
 */
package com.alralor.sim.game.savecats.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个用于包装所有列表数据项的封装类
 */
public class ListItem<T> extends BaseItem implements MultiItemEntity, Serializable {

    /**
     * For Java serialization of a ListItem, the entity must also be Serializable.
     */
    @SerializedName("itemType")
    private int itemType;
    @SerializedName("id")
    private int id;

    @SerializedName("spanSize")
    private int spanSize = 1;

    /* 包含的实体数据 */
    @SerializedName("entity")
    private T entity;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
