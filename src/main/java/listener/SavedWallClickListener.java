package listener;

import android.view.View;

import com.lanlenor.artiles.adapter.SavedWallAdapter;

/**
 * Click listener for a saved-wall row, selected by the selector field:
 *   0 = invokeItemClick (row click)
 *   other = invokeDeleteClick (delete icon)
 */
public final class SavedWallClickListener implements View.OnClickListener {
    /** 0 = invokeItemClick, other = invokeDeleteClick */
    public final int selector;
    public final SavedWallAdapter adapter;
    /**
     * The position is captured when the listener is made, so a row bound to another position needs
     * a new listener.
     */
    public final int position;

    public SavedWallClickListener(SavedWallAdapter adapter, int position, int selector) {
        this.selector = selector;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                SavedWallAdapter.invokeItemClick(adapter, position, view);
                break;
            // Any selector other than 0, negatives included, leads to delete.
            default:
                SavedWallAdapter.invokeDeleteClick(adapter, position, view);
                break;
        }
    }
}
