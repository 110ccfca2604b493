package com.alralor.sim.game.savecats.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Abstract, so only subclasses such as ListItem supply the methods of MultiItemEntity.
 */
public abstract class BaseItem implements MultiItemEntity {

    private boolean selected = false;
    private boolean visible = false;
}
