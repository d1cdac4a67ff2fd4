/*
 * Turns the keyboard's Enter key or Done action in a search field into a click on the given
 * button. It returns true for every editor action, so the field's default action handling never
 * runs.
 */
package co.qualator.shared_resources;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	public final Button button;
	
	public SearchEditorActionListener(final Button button)
	{
		this.button = button;
	}
	
	@Override
	public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event)
	{
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
		{button.performClick();}
		
		return true;}
}
