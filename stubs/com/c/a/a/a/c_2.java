/*
 * Stand-in for the list-adapter library's view holder (the code names it com.c.a.a.a.c_2; the
 * library is not served by any registry): a RecyclerView holder that finds the views of its row by
 * id, each once.
 */
package com.c.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class c_2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public c_2(View view) {
        super(view);
    }

    /**
     * The view with this id in the row, or null when the row has none.
     */
    public View a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Sets the text of the TextView with this id; returns this holder, so calls chain.
     */
    public c_2 a(int viewId, CharSequence value) {
        ((TextView) a(viewId)).setText(value);
        return this;
    }
}
