/*
 * Makes the keyboard's Done action press the held button, so finishing input in the field runs
 * that button's own click handler.
 */
package co.qualator.customer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

public final class EditorActionClickListener implements TextView.OnEditorActionListener {

	public final Button button;

	public EditorActionClickListener(final Button button) {
		this.button = button;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			button.performClick();
		}
		// Returning false leaves the event unconsumed, so the view's default Done handling still
		// runs after the click.
		return false;
	}
}
