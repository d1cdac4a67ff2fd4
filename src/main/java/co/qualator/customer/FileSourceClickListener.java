/*
 * On click, shows the file-source popup menu given at construction. Mode 0 and every other mode
 * both just call show, so the stored mode has no effect on the outcome.
 */
package co.qualator.customer;

import android.view.View;

import co.qualator.shared_resources.views.FileSourcePopupMenu;

public final class FileSourceClickListener
        implements View.OnClickListener {

    public final int mode;

    public final FileSourcePopupMenu popupMenu;

    public FileSourceClickListener(final FileSourcePopupMenu popupMenu, final int mode) {
        this.mode = mode;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0: {
                popupMenu.show();
                return;
            }

            default: {
                popupMenu.show();
                return;
            }

        }

    }

}
