/*
 * Forwards a click to one of the holder's stepper buttons. Action 0 triggers the minus button's
 * click and any other action triggers the plus button's, so both paths run the same handlers as a
 * direct tap.
 */
package co.qualator.shared_resources.adapters;

import android.view.View;

/**
 * A click listener that relays click events to quantity stepper buttons.
 */
public final class ButtonClickRelayListener implements View.OnClickListener {
    public final int action;
    public final CargoItemAutocompleteRecyclerViewAdapter.ViewHolder holder;

    public ButtonClickRelayListener(CargoItemAutocompleteRecyclerViewAdapter.ViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                holder.minusButton.performClick();
                return;
            case 1:
            default:
                holder.plusButton.performClick();
        }
    }
}
