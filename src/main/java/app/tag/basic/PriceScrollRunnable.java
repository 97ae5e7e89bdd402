/*
 * Delayed step posted after a price row is removed: it scrolls to the bottom of the content and
 * fades the add button back in, plus the remove button while more than one row remains.
 */
package app.tag.basic;

import android.widget.ScrollView;

public class PriceScrollRunnable implements Runnable {
    public final BasicTagFragment fragment;
    public final ScrollView scrollView;

    public PriceScrollRunnable(BasicTagFragment fragment, ScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
        fragment.addPriceButton.animate().alpha(1.0F).setDuration(1200);

        if (fragment.priceCount > 1) {
            fragment.removePriceButton.animate().alpha(1.0F).setDuration(1200);
        }
    }
}
