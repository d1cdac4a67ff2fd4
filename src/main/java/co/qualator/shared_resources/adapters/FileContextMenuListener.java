/*
 * Context-menu listener bound to one FilesRecyclerAdapter row. Opening the menu stores the row's
 * current position on the adapter and adds a single item.
 */
package co.qualator.shared_resources.adapters;

import android.view.ContextMenu;
import android.view.View;

/**
 * The long-press menu of a file thumbnail: it records which file was pressed in the adapter's
 * position and offers "Remove"; the hosting screen's onContextItemSelected removes that file.
 */
public final class FileContextMenuListener implements View.OnCreateContextMenuListener {
    public final FilesRecyclerAdapter adapter;
    public final FilesRecyclerAdapter.ViewHolder holder;

    public FileContextMenuListener(final FilesRecyclerAdapter adapter, final FilesRecyclerAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        // Read when the menu opens, not at bind time, so a row that moved since binding reports
        // where it is now. It is NO_POSITION (-1) once the holder has left the adapter.
        adapter.position = holder.getAbsoluteAdapterPosition();
        menu.add(0, view.getId(), 0, "Remove");
    }
}
