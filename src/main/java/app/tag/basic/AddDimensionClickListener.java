/*
 * Click handler for an added price row's add-dimension link: it passes its fragment and 1-based
 * row number to BasicTagFragment.openPriceDetails, which opens that row's details.
 */
package app.tag.basic;

import android.view.View;

public class AddDimensionClickListener implements View.OnClickListener {
    public final BasicTagFragment fragment;
    public final int priceNumber;

    public AddDimensionClickListener(BasicTagFragment fragment, int priceNumber) {
        this.fragment = fragment;
        this.priceNumber = priceNumber;
    }

    @Override
    public void onClick(View v) {
        BasicTagFragment.openPriceDetails(fragment, priceNumber);
    }
}
