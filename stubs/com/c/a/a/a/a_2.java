/*
 * Stand-in for the list-adapter library's multi-type adapter (the code names it com.c.a.a.a.a_2;
 * the library is not served by any registry): the base adapter b_2 over items that tell their
 * view type, each type inflated from the layout registered for it.
 */
package com.c.a.a.a;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class a_2<T extends com.c.a.a.a.b.a_2, K extends com.c.a.a.a.c_2> extends b_2<T, K> {

    /**
     * Declared only so that b_2's load-more listener type c_2 is not inherited by subclasses,
     * whose bodies name the view holder com.c.a.a.a.c_2 by its simple name.
     */
    private interface c_2 {
    }

    private static final int TYPE_NOT_FOUND = -404;

    private final SparseIntArray layouts = new SparseIntArray();

    public a_2(List<T> data) {
        super(data);
    }

    /**
     * Registers the layout that rows of an item type are inflated from.
     */
    protected void a(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /**
     * Inflates a row's view from its layout; an unregistered type has no layout, and this throws.
     */
    protected View a(int layoutResId, ViewGroup parent) {
        return d.inflate(layoutResId, parent, false);
    }

    @Override
    int getDefItemViewType(int position) {
        return g().get(position).a();
    }

    @Override
    K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(a(layouts.get(viewType, TYPE_NOT_FOUND), parent));
    }
}
