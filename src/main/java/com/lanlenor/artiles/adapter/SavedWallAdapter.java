/*
 * Shows saved walls in a RecyclerView, with one row per SavedWallModel giving its name, date and
 * time. Each bind attaches new click listeners to the row and to its view and delete icons. The
 * static helpers let those listeners reach the adapter's callbacks. Item clicks go to the listener
 * passed in, and delete clicks go to the hosting context.
 */
package com.lanlenor.artiles.adapter;

import listener.SavedWallClickListener;
import listener.ItemViewClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlenor.artiles.R;
import com.lanlenor.artiles.model.SavedWallModel;

import java.util.ArrayList;

public class SavedWallAdapter extends RecyclerView.Adapter<SavedWallAdapter.ViewHolder> {
    private ArrayList<SavedWallModel> mValues;
    private ItemClickListener itemClickListener;
    private ItemDeleteListener itemDeleteListener;
    private Context mContext;

    /**
     * The context must also implement ItemDeleteListener, or the cast below throws
     * ClassCastException when the adapter is built.
     */
    public SavedWallAdapter(Context context, ArrayList<SavedWallModel> values, ItemClickListener itemClickListener) {
        mValues = values;
        mContext = context;
        this.itemClickListener = itemClickListener;
        itemDeleteListener = (ItemDeleteListener) context;
    }

    /**
     * Fires whatever click listener the row itself holds; the view argument is ignored.
     */
    public static void clickItemView(ViewHolder itemHolder, View view) {
        itemHolder.itemView.performClick();
    }

    /**
     * Forwards to the constructor's item listener, passing the view first and then the position.
     */
    public static void invokeItemClick(SavedWallAdapter adapter, int position, View view) {
        adapter.itemClickListener.onItemClick(view, position);
    }

    public static void invokeDeleteClick(SavedWallAdapter adapter, int position, View view) {
        adapter.itemDeleteListener.onDeleteClick(view, position);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, since the constructor keeps that reference rather than
        // a copy.
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvWallName.setText(mValues.get(position).getName());
        holder.tvDate.setText(mValues.get(position).getDate());
        holder.tvTime.setText(mValues.get(position).getTime());

        holder.ivView.setOnClickListener(new ItemViewClickListener(holder, 0));

        // Selector 0 on the row and 1 on the delete icon let one listener class serve both
        // actions, each holding this bind-time position until the row is bound again.
        holder.itemView.setOnClickListener(new SavedWallClickListener(SavedWallAdapter.this, position, 0));

        holder.ivDelete.setOnClickListener(new SavedWallClickListener(SavedWallAdapter.this, position, 1));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout's params and leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_saved_wall, parent, false);
        return new ViewHolder(view);
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface ItemDeleteListener {
        void onDeleteClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvWallName, tvDate, tvTime;
        public ImageView ivDelete, ivView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvWallName = itemView.findViewById(R.id.tvWallName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivView = itemView.findViewById(R.id.ivView);
        }

    }
}
