/*
 * Steps a quantity field by one on each click: kind 0 decrements and any other kind increments.
 * The text is read through parseMinInt with a minimum of 1. The text is rewritten even when no
 * step is taken, which replaces whatever was typed with the parsed value.
 */
package co.qualator.shared_resources;

import android.view.View;
import android.widget.EditText;

import co.qualator.shared_resources.utils.TextViewUtils;

public final class QuantityStepperClickListener implements View.OnClickListener
{
	public final int kind;
	public final EditText editText;
	
	public QuantityStepperClickListener(final EditText editText, final int type)
	{
		kind = type;
		this.editText = editText;
	}
	
	@Override
	public void onClick(final View view)
	{
		final EditText editText;
		final int minimum;
		int quantity;
		
		switch (kind)
		{
			case 0:
			{
				editText = this.editText;
				minimum = 1;
				
				quantity = TextViewUtils.parseMinInt(editText, minimum);
				// The decrement stops at 1; for example, "5" becomes "4", while "1" stays "1".
				if (quantity > minimum)
				{
					--quantity;
					editText.setText(String.valueOf(quantity));
				} else
				{
					editText.setText(String.valueOf(quantity));
				}
				
				break;
			}
			
			default:
			{
				editText = this.editText;
				minimum = 1;
				
				quantity = TextViewUtils.parseMinInt(editText, minimum);
				// The increment stops at Integer.MAX_VALUE, so ++ cannot wrap around to a negative
				// number.
				if (quantity < Integer.MAX_VALUE)
				{
					++quantity;
					editText.setText(String.valueOf(quantity));
				} else
				{
					editText.setText(String.valueOf(quantity));
				}
				
				break;
			}
		}
	}
}
