/*
 * Base for list adapters that mix several row types, each registered with a layout and an optional
 * spacing config. The constructor stores the context and title, builds a 10dp default config, then
 * calls registerItemTypes, where subclasses call addSpaceConfig. createItemDecoration later hands
 * the collected per-type configs to SpaceItemDecoration. Binding a header row notifies the action
 * listener when one is set.
 */
package com.alralor.sim.game.savecats.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.adapter.decoration.SpaceItemDecoration;
import com.alralor.sim.game.savecats.util.Utility;

/**
 * 作为所有Item的Adapter的基础类
 *
 * 该类支持多种item混杂显示，并支持按item类型配置元素间距
 */
public abstract class BaseItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    protected Context context;
    /**
     * Always null, so any type registered with it has no entry the decoration can use and gets no
     * offsets.
     */
    protected final SpaceItemDecoration.SpaceConfig defaultSpace = null;
    protected SpaceItemDecoration.SpaceConfig spaceConfig;

    private SparseArray<SpaceItemDecoration.SpaceConfig> spaceConfigs;

    private OnActionListener listener;
    private String title = "";

    public BaseItemAdapter(Context context, String title) {
        super(null);
        initAdapter(context, title);
    }

    /**
     * The order matters: spaceConfig must exist before registerItemTypes runs, because subclasses
     * pass it while registering. This runs inside the base constructor, so subclass fields are not
     * yet initialised at that point.
     */
    private void initAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
        spaceConfigs = new SparseArray<>();
        spaceConfig = SpaceItemDecoration.createConfig(Utility.dip2px(context, 10.0F));
        registerItemTypes();
    }

    protected abstract void registerItemTypes();

    /**
     * The type id keys both the layout and the spacing config, so registering the same type again
     * replaces its config.
     */
    protected void addSpaceConfig(int type, int layoutResId, SpaceItemDecoration.SpaceConfig config) {
        super.addItemType(type, layoutResId);
        spaceConfigs.put(type, config);
    }

    @Override
    protected final void addItemType(int type, int layoutResId) {
        super.addItemType(type, layoutResId);
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        // The decoration keeps this same SparseArray instance, so it also sees configs added after
        // it is created.
        return new SpaceItemDecoration(spaceConfigs);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View view;
        try {
            // If inflation fails for any reason, the row falls back to item_empty and shows an
            // empty row instead of throwing.
            view = mLayoutInflater.inflate(layoutResId, parent, false);
        } catch (Exception e) {
            view = mLayoutInflater.inflate(R.layout.item_empty, parent, false);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);

        switch (holder.getItemViewType()) {
            // The decoration also gives the header row no spacing. Only this type notifies the listener,
            // and only when one is set.
            case BaseQuickAdapter.HEADER_VIEW:
                notifyListener(holder);
                break;
            default:
                break;
        }
    }

    protected void notifyListener(BaseViewHolder holder) {
        if (listener != null) {
            listener.onAction(holder);
        }
    }

    public interface OnActionListener<K extends BaseViewHolder> {
        void onAction(K holder);
    }
}
