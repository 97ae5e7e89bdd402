/*
 * Filters a second spinner's choices to match the item picked in the spinner this listener
 * watches. It then selects the stored price's classification again when a price was given. The
 * fragment argument is not kept.
 */
package app.tag.basic;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Spinner;

import fi.dormelor.luovu.storage.Price;

public class ClassificationSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final Spinner spinner;
    public final Price price;

    public ClassificationSpinnerListener(final BasicTagFragment basicTagFragment,
                                         Spinner spinner,
                                         Price price) {
        this.spinner = spinner;
        this.price = price;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener must be attached to a Spinner, or this cast throws.
        Spinner classesSpinner = (Spinner) adapterView;
        String tag = classesSpinner.getSelectedItem().toString();
        ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) spinner.getAdapter();

        // ArrayAdapter filters in the background and calls the listener after publishing the
        // results, so reselection has to wait for the callback.
        adapter.getFilter().filter(tag, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                //filtering done
                if (price != null) {
                    // Each item is compared with price.classification by equals. The loop keeps
                    // going after a match, so the last matching position wins, and no match leaves
                    // the selection unchanged.
                    for (int i = 0; i < spinner.getCount(); i++) {
                        if (spinner.getItemAtPosition(i).equals(price.classification))
                            spinner.setSelection(i);
                    }
                }
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
