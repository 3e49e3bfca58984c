/*
 * Scroll listener that calls onLoadMore when the list nears its end, then blocks further calls
 * until the item count grows.
 */
package com.drarevel.smartpay.activities.AirCharge;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int mPreviousTotal = 0;
    private boolean mLoading = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        // The cast requires the RecyclerView to use a LinearLayoutManager.
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();

        // A total larger than the last recorded one means the previous load has arrived, which
        // unblocks loading; at first, any non-empty list does this.
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        // Fires when at most 5 items lie past the visible window: with 20 items, 8 visible and the
        // first visible at 7, 20 - 8 = 12 <= 12, so a load starts.
        if (!mLoading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + 5)) {
            onLoadMore();
            mLoading = true;
        }
    }

    public abstract void onLoadMore();
}
