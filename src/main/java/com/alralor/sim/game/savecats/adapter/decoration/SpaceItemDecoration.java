/*
 * Computes per-item offsets for a RecyclerView from a table of SpaceConfig keyed by view type and
 * shared with BaseItemAdapter. For each child it reads the view type and skips the adapter's
 * header, loading, footer and empty types and any type without a config. It then takes the span
 * index, span count, span size and orientation from a grid, a staggered grid or any other layout
 * manager. Spacing always drives the left and right offsets and offset drives top and bottom;
 * whichever runs across the spans is split by span index.
 */
package com.alralor.sim.game.savecats.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 *
 * 配合 BaseItemAdapter 使用的类
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private SparseArray<SpaceConfig> spaceConfigs;

    /**
     * Default config: offset 0, the given spacing, endEdge false and startEdge true. In a plain
     * vertical list this gives the full spacing on the left and right and no vertical gap.
     */
    public static SpaceConfig createConfig(int spacing) {
        return new SpaceConfig(0, spacing, false, true);
    }

    public SpaceItemDecoration(SparseArray<SpaceConfig> spaceConfigs) {
        this.spaceConfigs = spaceConfigs;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemType = adapter.getItemViewType(itemPosition);
        // 基础Adapter内置的特殊类型不设置间距
        if (itemType == BaseQuickAdapter.HEADER_VIEW
                || itemType == BaseQuickAdapter.LOADING_VIEW
                || itemType == BaseQuickAdapter.FOOTER_VIEW
                || itemType == BaseQuickAdapter.EMPTY_VIEW) {
            return;
        }
        if (spaceConfigs != null) {
            SpaceConfig spaceConfig = spaceConfigs.get(itemType);
            if (spaceConfig != null) {
                int column;
                int totalColumn;
                int spanSize;
                int orientation;
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    // Grid items read their span index and span size from their layout params.
                    column = lp.getSpanIndex();
                    spanSize = lp.getSpanSize();
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                    totalColumn = gridLayoutManager.getSpanCount();
                    orientation = gridLayoutManager.getOrientation();
                } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    column = lp.getSpanIndex();
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();
                    totalColumn = manager.getSpanCount();
                    // A full-span staggered item counts as covering every span; any other item
                    // covers one.
                    spanSize = lp.isFullSpan() ? totalColumn : 1;
                    orientation = manager.getOrientation();
                } else {
                    // Any other layout manager is treated as a single vertical column.
                    column = 0;
                    totalColumn = 1;
                    spanSize = 1;
                    orientation = RecyclerView.VERTICAL;
                }

                // Neighbour positions are -1 when there is none. With 3 columns, position 5 in
                // column 2 gives topPos 5-(2+1)=2, and bottomPos 3-2+5=6 when 5 is below
                // itemCount-1.
                int leftPos = itemPosition > 0 ? itemPosition - 1 : -1;
                int rightPos = itemPosition < adapter.getItemCount() - 1 ? itemPosition + 1 : -1;
                int topPos = itemPosition > column ? itemPosition - (column + 1) : -1;
                int bottomPos = itemPosition < (adapter.getItemCount() - (totalColumn - column)) ? totalColumn - column + itemPosition : -1;

                // 相邻位置与当前item类型不同时视为处于边缘
                boolean firstInRun = itemPosition == 0
                        || !(leftPos != -1 && itemType == adapter.getItemViewType(leftPos)
                        && topPos != -1 && itemType == adapter.getItemViewType(topPos));
                // firstInRun needs both the left and the top neighbour to exist and share the
                // type, and lastInRun needs the same of the right and bottom neighbours. Otherwise
                // the item counts as an edge.
                boolean lastInRun = itemPosition == (adapter.getItemCount() - 1)
                        || !(rightPos != -1 && itemType == adapter.getItemViewType(rightPos)
                        && bottomPos != -1 && itemType == adapter.getItemViewType(bottomPos));

                int left;
                int right;
                int top;
                int bottom;
                // Vertical example with spacing 30, 3 columns and span 1. With startEdge,
                // left/right are 30/10, 20/20 and 10/30, so every gap and both outer edges get 30.
                // Without it they are 0/20, 10/10 and 20/0.
                if (orientation == RecyclerView.VERTICAL) {
                    if (spaceConfig.getStartEdge()) {
                        left = spaceConfig.getSpacing() * (totalColumn - column) / totalColumn;
                        right = spaceConfig.getSpacing() * (column + spanSize - 1 + 1) / totalColumn;
                    } else {
                        left = spaceConfig.getSpacing() * column / totalColumn;
                        right = spaceConfig.getSpacing() * (totalColumn - (column + spanSize - 1) - 1) / totalColumn;
                    }

                    // With offset 8 and endEdge false, each row gets 8 below except the last of
                    // its run, which gets 0. Only endEdge adds offset above a run's first row and
                    // below its last.
                    top = firstInRun && spaceConfig.getEndEdge() ? spaceConfig.getOffset() : 0;
                    bottom = lastInRun ? (spaceConfig.getEndEdge() ? spaceConfig.getOffset() : 0)
                            : spaceConfig.getOffset();
                } else {
                    // Horizontal layouts swap the roles: spacing falls between items along the
                    // scroll axis, and the offset is split across rows with the same formulas,
                    // keyed on endEdge.
                    left = firstInRun && spaceConfig.getStartEdge() ? spaceConfig.getSpacing() : 0;
                    right = lastInRun ? (spaceConfig.getStartEdge() ? spaceConfig.getSpacing() : 0)
                            : spaceConfig.getSpacing();

                    if (spaceConfig.getEndEdge()) {
                        top = spaceConfig.getOffset() * (totalColumn - column) / totalColumn;
                        bottom = spaceConfig.getOffset() * (column + spanSize - 1 + 1) / totalColumn;
                    } else {
                        top = spaceConfig.getOffset() * column / totalColumn;
                        bottom = spaceConfig.getOffset() * (totalColumn - (column + spanSize - 1) - 1) / totalColumn;
                    }
                }
                // Integer division truncates: spacing 10 over 3 columns gives column 0 a left of
                // 10 and a right of 10*1/3=3.
                outRect.set(left, top, right, bottom);
            }
        }
    }
    
    /**
     * Holds the spacing values for one view type. The constructor takes them in the order offset,
     * spacing, endEdge, startEdge. startEdge decides whether spacing also appears at the outer
     * edges, and endEdge does the same for offset.
     */
    public static class SpaceConfig {
        private int offset;
        private int spacing;
        private boolean endEdge;
        private boolean startEdge;

        public SpaceConfig(int offset, int spacing, boolean endEdge, boolean startEdge) {
            this.spacing = spacing;
            this.offset = offset;
            this.endEdge = endEdge;
            this.startEdge = startEdge;
        }

        public int getOffset() {
            return offset;
        }

        public int getSpacing() {
            return spacing;
        }

        public boolean getStartEdge() {
            return startEdge;
        }

        public boolean getEndEdge() {
            return endEdge;
        }
    }
}
