/*
 * Focus handler for added price fields: it formats the text to two decimals through formatPrice
 * when the field loses focus.
 */
package app.tag.basic;

import android.view.View;
import android.widget.TextView;

public class PriceFocusListener implements View.OnFocusChangeListener {
    public final BasicTagFragment target;

    public PriceFocusListener(BasicTagFragment target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            target.formatPrice((TextView) v);
        }
    }
}
