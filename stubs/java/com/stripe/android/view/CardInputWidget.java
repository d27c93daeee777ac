// Stand-in for Stripe's CardInputWidget: three plain fields (number, MM/YY, CVC) giving a Card.
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentMethodCreateParams;

public class CardInputWidget extends LinearLayout {
    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = field(context, "Card number");
        expiry = field(context, "MM/YY");
        cvc = field(context, "CVC");
    }

    private EditText field(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return field;
    }

    /** A card when all three fields are filled and the expiry reads MM/YY, else null. */
    public Card getCard() {
        String num = number.getText().toString().trim();
        String[] exp = expiry.getText().toString().trim().split("/");
        String code = cvc.getText().toString().trim();
        if (num.isEmpty() || code.isEmpty() || exp.length != 2) {
            return null;
        }
        try {
            return Card.create(num, Integer.valueOf(exp[0].trim()), Integer.valueOf(exp[1].trim()), code);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Params for a valid card, else null. */
    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        Card card = getCard();
        return card != null && card.validateCard() ? PaymentMethodCreateParams.create(card) : null;
    }
}
