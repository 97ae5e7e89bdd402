/*
 * Detaches the DimensionView it was built with from that view's parent on click; the view's
 * Dimension object is not touched here.
 */
package app.camera;

import android.view.View;
import android.view.ViewGroup;

public class DeleteClickListener implements View.OnClickListener {

    public final DimensionView dimensionView;

    public DeleteClickListener(DimensionView view) {
        this.dimensionView = view;
    }

    @Override
    public void onClick(View v) {
        // Remove the dimension view
        ViewGroup parent = (ViewGroup) dimensionView.getParent();
        parent.removeView(dimensionView);
    }
}
