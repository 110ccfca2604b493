package com.alralor.sim.game.savecats.adapter;

import com.c.a.a.a.b.a_2;

/**
 * Abstract, so only subclasses such as ListItem supply the methods of a_2.
 */
public abstract class BaseItem implements a_2 {

    private boolean selected = false;
    private boolean visible = false;
}
