/*
 * Builds one removable row for a Dimension: an inflated layout whose text shows the label and
 * whose delete button, sized to the text's height, removes this view through DeleteClickListener.
 */
package app.camera;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.storage.Dimension;

public class DimensionView extends FrameLayout {
  public final Dimension dimension;
  public TextView textView;
  public final String label;

  public DimensionView(Context context, Dimension dimension) {
    super(context);

    // Example: position 2, dimension A, name B and value C give "2. A >...> B (C)".
    this.label = String.valueOf(dimension.position) + ". " +
            String.valueOf(dimension.dimension) + " >...> " +
            String.valueOf(dimension.name) + " ("
            + String.valueOf(dimension.value) + ")";
    this.dimension = dimension;

    // The tag lets code holding only the view get its Dimension back.
    this.setTag(this.dimension);

    View view = FrameLayout.inflate(this.getContext(), R.layout.dimension_view, null);

    this.addView(view);

    this.textView = (TextView) this.findViewById(R.id.dimensionText);
    this.textView.setText(this.label);

    // Measuring with zero specs (unspecified) gives the text's natural height before layout, which
    // becomes both sides of the square button.
    this.textView.measure(0,0);
    int height = this.textView.getMeasuredHeight();

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);

    ImageButton deleteButton = (ImageButton) this.findViewById(R.id.dimensionDeleteButton);
    deleteButton.setBackgroundResource(R.drawable.ic_action_cancel);
    deleteButton.setLayoutParams(layoutParams);

    deleteButton.setOnClickListener(new DeleteClickListener(this));
  }
  }
