/*
 * Steps a quantity typed in an EditText down (kind 0) or up (any other kind) by one on each click,
 * and writes the result back as text. Down stops at 0 and up stops at Integer.MAX_VALUE, so the
 * value never goes negative or wraps around.
 */
package co.qualator.customer;

import android.view.View;
import android.widget.EditText;

import co.qualator.shared_resources.utils.TextViewUtils;

public final class CounterClickListener implements View.OnClickListener {
    public final int kind;
    public final EditText editText;
    
    public CounterClickListener(EditText editText, int kind) {
        this.kind = kind;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        int quantity;
        switch (kind) {
            case 0:
                // parseMinInt gets 0 as its second argument. A result at or below 0 is written
                // back unchanged instead of being decremented.
                quantity = TextViewUtils.parseMinInt(editText, 0);
                if (quantity > 0) {
                    quantity--;
                    editText.setText(String.valueOf(quantity));
                } else {
                    editText.setText(String.valueOf(quantity));
                }
                break;
            default:
                // An empty or blank field becomes 0 rather than 1 on the first up-click.
                if (editText.getText().toString().trim().isEmpty()) {
                    editText.setText(String.valueOf(0));
                } else {
                    quantity = TextViewUtils.parseMinInt(editText, 0);
                    // This guard keeps quantity++ from wrapping Integer.MAX_VALUE around to
                    // Integer.MIN_VALUE.
                    if (quantity < Integer.MAX_VALUE) {
                        quantity++;
                        editText.setText(String.valueOf(quantity));
                    } else {
                        editText.setText(String.valueOf(quantity));
                    }
                }
                break;
        }
    }
}
