/*
 * Editor-action handler for added price fields: it formats the text to two decimals through
 * formatPrice, drops focus, and returns false, leaving the action unconsumed.
 */
package app.tag.basic;

import android.view.KeyEvent;
import android.widget.TextView;

public class PriceEditorActionListener implements TextView.OnEditorActionListener {
    public final BasicTagFragment fragment;

    public PriceEditorActionListener(BasicTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        fragment.formatPrice(view);
        view.clearFocus();
        return false;
    }
}
