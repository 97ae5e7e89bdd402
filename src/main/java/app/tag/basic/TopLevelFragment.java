/*
 * Shows one level of a dimension tree as a vertical stack of buttons and lets the user drill down
 * to a label. onCreate turns the argument list of JSON strings into items, dropping any whose
 * position is already used; onCreateView makes one button per item, skipping headers with no
 * children. Clicking a non-label item opens a new instance of this fragment with its children,
 * while clicking a label adds a Dimension to the activity's form price and pops the stack back
 * past the "basic" entry.
 */
package app.tag.basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.activity.TagActivity;
import fi.dormelor.luovu.storage.Dimension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "DefaultLocale"})
public class TopLevelFragment extends Fragment {
  
  public Activity activity;
  public ArrayList<String> dimensions = new ArrayList<String>();
  // Items left after filtering, in argument order; button ids are derived from positions in this
  // list.
  public final ArrayList<JSONObject> items = new ArrayList<JSONObject>();
  public int priceNumber;
  public String parentDimensionName;
  public String parentDimensionPosition;
  public ArrayList<String> usedDimensions;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Needed so onCreateOptionsMenu below is called for this fragment.
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
    
    activity = getActivity();

    // Without arguments the dimensions list stays empty and no items are built.
    if (this.getArguments() != null) {
      Bundle extras = this.getArguments();
      dimensions = extras.getStringArrayList("fi.maestro.matkalaskut.dimensions");
      priceNumber = extras.getInt("priceNumber");
      parentDimensionName = extras.getString("parentDimensionName");
      parentDimensionPosition = extras.getString("parentDimensionPosition");
      usedDimensions = extras.getStringArrayList("usedDimensions");
    }
    
    for (int i = 0; i < dimensions.size(); i++) {
      
      try {
        // set object
        JSONObject object = new JSONObject(dimensions.get(i));

        // check for already used dimensions
        boolean isUsed = false;

        if (usedDimensions != null) {
          for (int j = 0; j < usedDimensions.size(); j++) {
            // A dimension lacking "position" throws here, only when usedDimensions is set, and the
            // outer catch drops that dimension; a string that is not valid JSON is dropped the
            // same way.
            if (object.getString("position").equals(usedDimensions.get(j))) {
              isUsed = true;
            }
          }
        }

        // add only unused dimensions
        if (!isUsed) {
          items.add(object);
        }

      } catch (JSONException e) { }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (menu != null) {
      // Hides the item with id 999 while this list is shown.
      menu.findItem(999).setVisible(false);
    }

    // show the up button in the action bar
    ((TagActivity) getActivity()).actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @SuppressLint("SimpleDateFormat")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_dimension, container, false);
    RelativeLayout dimensionContainer = (RelativeLayout) view.findViewById(R.id.dimensionContainer);

    // empty header counter
    int empty = 0;

    // i starts at 1 and skipped headers are taken off, so button ids run from 2001 without gaps
    // and line up with the BELOW rule.
    for (int i = 1; i < items.size() + 1; i++) {
      final JSONObject item = items.get(i - 1);
      
      try {
        // Headers without children have nothing to open, so they get no button and are counted in
        // empty.
        if (item.getString("type").equals("header") && !item.has("children")) {
          empty++;
          continue;
        }
      } catch (JSONException e) { }

      Button dimensionButton = new Button(activity);
      
      dimensionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FragmentManager fragmentManager = getActivity().getFragmentManager();

          String type;
          String name;
          String value;
          String position;

          try {
            type = item.getString("type");
            name = item.getString("name");
            value = item.getString("value");
            position = item.getString("position");
          } catch (JSONException e) { return; }

          // store head dimension values for sub dimension view 
          if (getTag().equals("topLevel")) {
            parentDimensionName = name;
            parentDimensionPosition = position;
          }

          // add item
          if (type.equals("label")) {
            // set dimension object
            Dimension dimension = new Dimension();
            dimension.name = name;
            dimension.value = value;
            // The stored position and dimension name come from the top-level parent, not from the
            // clicked label.
            dimension.position = parentDimensionPosition;
            dimension.dimension = parentDimensionName;
            
            TagActivity activity = (TagActivity)getActivity();
            // priceNumber counts from 1, so price 1 is list index 0.
            activity
                .formFragment
                .prices.get(priceNumber - 1)
                .dimensions
                .add(dimension);

            // Remove all but first fragment
            fragmentManager.popBackStack("basic", 1);
          }

          // go deeper
          else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The child's arguments start from the activity's intent extras, so keys not
            // overwritten below, such as usedDimensions, come from the intent rather than from
            // this fragment.
            Bundle extras = getActivity().getIntent().getExtras();

            ArrayList<String> dimensions = new ArrayList<String>();

            try {
              // An item without a children array throws here, so the child opens with an empty
              // list and shows the empty message.
              JSONArray children = item.getJSONArray("children");
              for (int i = 0; i < children.length(); i++) {
                dimensions.add(children.getJSONObject(i).toString());
              }
            } catch (JSONException e) { }

            // set extras
            extras.putStringArrayList("fi.maestro.matkalaskut.dimensions", dimensions);
            extras.putInt("priceNumber", priceNumber);
            extras.putString("parentDimensionName", parentDimensionName);
            extras.putString("parentDimensionPosition", parentDimensionPosition);
            // The first pair plays on this forward move; the last pair plays when the back stack
            // pops.
            transaction.setCustomAnimations(R.animator.right_slide_in,
                R.animator.right_slide_out,
                R.animator.left_slide_in,
                R.animator.left_slide_out);

            Fragment fragment = new TopLevelFragment();
            fragment.setArguments(extras);
            transaction.replace(android.R.id.content, fragment, "subMenuOrLabel");
            // Adding the transaction to the back stack lets Back return to this level.
            transaction.addToBackStack(null);
            transaction.commit();
          }
        }
      });

      // Layout parameters
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.MATCH_PARENT);
      
      // Ids run from 2001 and each button sits below the previous id; e.g. items label, empty
      // header, label give i=1 id 2001, i=2 skipped with empty=1, i=3 id 2002 placed below 2001.
      if (i - empty != 1) {
        params.addRule(RelativeLayout.BELOW, i - empty + 2000 - 1); 
      }
      
      dimensionButton.setLayoutParams(params);
      dimensionButton.setId(i - empty + 2000);
      
      // Set label
      String label = "";

      try {
        // isNull is true for a missing or JSON null position, so no "null. " prefix appears.
        if (!item.isNull("position")) {
          label += item.getString("position") + ". ";
        }

        label += item.getString("name");
        // A missing value makes getString throw, and the catch keeps the label built so far; the
        // isNull check stops a JSON null showing as "(null)".
        String test = item.getString("value");

        if (!item.isNull("value") && !test.equals("")) {
          label += " (" + item.getString("value") + ")";
        }
      } catch (JSONException e) { }

      dimensionButton.setText(label);
      dimensionContainer.addView(dimensionButton);
    }

    // Check if empty
    if (items.size() < empty + 1) {
      TextView emptyDimensions = new TextView(activity);

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.setMargins(0, 20, 0, 0);

      emptyDimensions.setLayoutParams(params);
      emptyDimensions.setText(R.string.no_available_dimensions);
      dimensionContainer.addView(emptyDimensions);
    }

    return view;
  }
}
