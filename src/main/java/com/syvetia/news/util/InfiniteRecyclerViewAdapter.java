/*
 * Base adapter that surrounds a subclass's rows with an empty message, a full-list spinner and a
 * load-more footer. The subclass supplies its rows through getCount, getViewType, getViewHolder
 * and doBindViewHolder, and the base handles the special rows itself. Binding the footer asks the
 * LoadMoreListener for more once. The owner answers with setHasMore and then setModeAndNotify,
 * which allows the next request.
 */
package com.syvetia.news.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvetia.news.R;

/**
 * Shows its items (mode 1), a message that there are none (2) or a loading row (3); while there is
 * more to load, the list ends in a footer that asks the listener for more.
 */
public abstract class InfiniteRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative values, so they stay apart from the types getViewType returns as long as it returns
     * neither of these.
     */
    private static final int TYPE_EMPTY = -2;
    private static final int TYPE_PROGRESS = -3;

    private final Context context;
    private final LoadMoreListener loadMoreListener;
    private int mode = 1;
    private boolean hasMore = true;
    /**
     * Set once the footer has asked. It stops repeated requests while the footer is rebound during
     * scrolling, until setModeAndNotify clears it.
     */
    private boolean moreRequested;

    public interface LoadMoreListener {
        void onMoreRequested();
    }

    public InfiniteRecyclerViewAdapter(Context context, LoadMoreListener loadMoreListener) {
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    public abstract int getViewType(int position);

    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    protected abstract void doBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract int getCount();

    @Override
    public int getItemCount() {
        // Example: mode 1 with 9 rows and more to load gives 10, the last being the footer; with
        // hasMore false it gives 9; modes 2 and 3 always give one row.
        return mode != 1 ? 1 : getCount() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 2) {
            return TYPE_EMPTY;
        }
        // In mode 1, position getCount() is the footer; when hasMore is false, getItemCount ends
        // before that position, so it is never asked for.
        return mode == 3 || position == getCount() ? TYPE_PROGRESS : getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            TextView message = new TextView(context);
            message.setText(R.string.empty_list);
            // The holders are anonymous subclasses because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(message) {
            };
        } else if (viewType == TYPE_PROGRESS) {
            return new RecyclerView.ViewHolder(new ProgressBar(context)) {
            };
        }
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Mode 3's spinner has the same view type but never sends a request; only the mode 1
        // footer does.
        if (viewType == TYPE_PROGRESS && mode == 1 && !moreRequested) {
            // the footer asks once; the next setModeAndNotify answers the request
            moreRequested = true;
            loadMoreListener.onMoreRequested();
        } else if (viewType != TYPE_PROGRESS && viewType != TYPE_EMPTY) {
            doBindViewHolder(holder, position);
        }
    }

    /**
     * For subclasses: makes a row span every column under a StaggeredGridLayoutManager, and does
     * nothing under other layout managers or when the view has no layout params yet.
     */
    protected void requestFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    /**
     * Only stores the flag; the list changes on the next notify, so call setModeAndNotify after
     * it.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Changing the mode also clears moreRequested, so the footer may ask again, and redraws every
     * row.
     */
    public void setModeAndNotify(int mode) {
        this.mode = mode;
        moreRequested = false;
        notifyDataSetChanged();
    }
}
