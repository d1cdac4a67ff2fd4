/*
 * Inflates its own card layout and shows one saved credit card. setCreditCard fills the image,
 * title, name and expiry views from a CreditCard, or switches them to a "No credit card" state.
 * setOnEditClickListener wires the single button that reads Edit or Add.
 */
package co.qualator.customer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.customer.R;
import co.qualator.customer.models.CreditCard;

import com.google.android.material.card.MaterialCardView;

public class CreditCardMaterialCardView extends MaterialCardView {

    public final ImageView cardImage;
    public final TextView titleText;
    public final TextView nameText;
    public final TextView expiryText;
    public final Button editButton;

    public CreditCardMaterialCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // The children are looked up right after inflating into this view, so the fields can be
        // final.
        inflate(context, R.layout.card_credit_card, this);

        cardImage = findViewById(R.id.cardImage);
        titleText = findViewById(R.id.titleText);
        nameText = findViewById(R.id.nameText);
        expiryText = findViewById(R.id.expiryText);
        editButton = findViewById(R.id.editButton);
    }

    public void setCreditCard(@Nullable CreditCard creditCard) {
        final TextView title = titleText;
        final ImageView cover = cardImage;
        final TextView name = nameText;
        final TextView expiry = expiryText;
        final Button button = editButton;

        if (creditCard != null) {
            String cardNumber = creditCard.cardNumber;

            cover.setImageResource(CreditCardEditText.findCardIconRes(cardNumber));
            // The card number must be non-null and at least four characters long, since the title
            // takes its last four characters with substring.
            title.setText(getContext().getString(R.string.ending_number, cardNumber.substring(cardNumber.length() - 4)));
            name.setText(creditCard.nameOnCard);
            expiry.setText("Expires on " + creditCard.month + "/" + creditCard.year);
            button.setText("Edit");

            name.setVisibility(VISIBLE);
            expiry.setVisibility(VISIBLE);
        } else {
            // With null, findCardIconRes returns the generic icon. Name and expiry are hidden with
            // GONE so they take no space in the layout.
            cover.setImageResource(CreditCardEditText.findCardIconRes(null));
            title.setText("No credit card");
            name.setText(null);
            expiry.setText(null);
            button.setText("Add");

            name.setVisibility(GONE);
            expiry.setVisibility(GONE);
        }
    }

    public void setOnEditClickListener(@Nullable OnClickListener listener) {
        // Passing null clears any listener on the button.
        editButton.setOnClickListener(listener);
    }
}
