/*
 * Maps adapter positions onto three bands: header views, then data rows, then at most one footer.
 * getItemViewType gives each header its own type from TYPE_HEADER and the footer TYPE_FOOTER.
 * onCreateViewHolder turns those types back into holders, and onBindViewHolder subtracts the
 * header count before calling the subclass's onBindItemViewHolder. Each change to data, headers or
 * load state calls notifyDataSetChanged.
 */
package com.example.kingnew.util.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with optional header views and a load-more footer. Subclasses create and bind
 * the data rows; positions handed to them are indexes into the data list. The footer shows
 * once a load state has been set and the list is not empty.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    protected Context mContext;
    /**
     * Never null, because setData swaps null for an empty list, so size checks need no guard.
     */
    private List<T> data = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private ItemClickListener<T> itemClickListener;
    private LoadStateHolder.LoadState loadState = LoadStateHolder.LoadState.Normal;
    private boolean showFooter;

    public BaseRecycleAdapter() {
    }

    public BaseRecycleAdapter(Context context) {
        mContext = context;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, T data);

    /** Shows this list; the adapter keeps the list itself, not a copy. */
    public void setData(List<T> list) {
        // Later edits the caller makes to that list show only after a notify call, and addData
        // appends into the caller's list.
        data = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public LoadStateHolder.LoadState getLoadState(Context context) {
        return loadState;
    }

    public void setLoadState(Context context, LoadStateHolder.LoadState state) {
        updateLoadState(context, state, true);
    }

    /** Sets the state; with showFooter false the footer row is hidden. */
    public void updateLoadState(Context context, LoadStateHolder.LoadState state, boolean showFooter) {
        loadState = state;
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    private boolean hasFooter() {
        // The footer needs showFooter true, as setLoadState sets it, and at least one data row; an
        // empty list hides it.
        return showFooter && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: two headers, ten rows and a visible footer give 13 positions, with the footer
        // at position 12.
        return headers.size() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Header i gets TYPE_HEADER + i, so each header gets its own holder; data rows all get 0.
        if (position < headers.size()) return TYPE_HEADER + position;
        if (position >= headers.size() + data.size()) return TYPE_FOOTER;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the no-argument constructor, the context comes from the first parent seen.
        if (mContext == null) mContext = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            return new LoadStateHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widgets_load_more_footer, parent, false));
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            View header = headers.get(viewType - TYPE_HEADER);
            // A view can have only one parent, so the header is detached from any earlier one
            // before it becomes a row again.
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            // Headers without layout params get full width and wrapped height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(header);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by holder class, not position, and is redrawn from the current
        // load state.
        if (holder instanceof LoadStateHolder) {
            ((LoadStateHolder) holder).setState(loadState);
            return;
        }
        // Header views carry their own content, so binding does nothing for them.
        if (position < headers.size()) return;
        final int dataPosition = position - headers.size();
        final T item = data.get(dataPosition);
        // The listener captures the position and item at bind time, and they stay until the row is
        // bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(dataPosition, item);
            }
        });
        onBindItemViewHolder(holder, dataPosition, item);
    }

    public interface ItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
