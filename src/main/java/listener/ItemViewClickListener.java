package listener;

import android.view.View;

import com.lanlenor.artiles.adapter.SavedWallAdapter;

/**
 * Click listener for a saved-wall row's view icon: clickItemView forwards the click to the row.
 * The adapter passes selector 0, the only one there is.
 */
public final class ItemViewClickListener implements View.OnClickListener {
    public final int selector;
    /**
     * The listener keeps the holder, not a position. Each click passes this holder and the clicked
     * view on.
     */
    public final SavedWallAdapter.ViewHolder holder;

    public ItemViewClickListener(SavedWallAdapter.ViewHolder holder, int selector) {
        this.selector = selector;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SavedWallAdapter.clickItemView(holder, view);
    }
}
