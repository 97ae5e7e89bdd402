/*
 * Shows a form for a date, description, payment method and one or more prices. The first price row
 * comes from the layout, and addPriceRow builds further rows in code. onCreate reads option lists
 * and, when no pages are captured, stored values from the arguments; onCreateView fills the layout
 * from those fields, and onViewStateRestored then rebuilds rows two onward from prices.
 * collectPrices reads every row back into Price objects, by view ID for the first row and by view
 * tags for the others, while formatPrice normalises price text to two decimals. priceCount counts
 * the rows on screen and drives view IDs, row numbers and the remove button. openPriceDetails
 * saves the current rows into prices before replacing this fragment with a TopLevelFragment, so
 * the form can be rebuilt from prices when the user comes back.
 */
package app.tag.basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.camera.DimensionView;
import app.settings.AppSettings;
import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.activity.CameraActivity;
import fi.dormelor.luovu.activity.TagActivity;
import fi.dormelor.luovu.storage.Dimension;
import fi.dormelor.luovu.storage.Price;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({"NewApi", "DefaultLocale"})
public class BasicTagFragment extends Fragment {
	
	// Values used to prefill the form. onCreate sets them from the arguments and onCreateView
	// reads them while building views; later edits are not copied back here, which is why the get
	// methods read the views instead.
	public String date = "";
	public String paymentMethod = "";
	public String description = "";
	// Spinner choices, replaced from the arguments in onCreate; dimensionNames is passed on
	// unchanged to the details screen by openPriceDetails.
	public ArrayList<String> vatOptions = new ArrayList<String>();
	public ArrayList<String> classificationOptions = new ArrayList<String>();
	public ArrayList<String> paymentMethodOptions = new ArrayList<String>();
	public ArrayList<String> dimensionNames = new ArrayList<String>();
	// One Price per row in screen order, with index 0 for the layout's own row. It is restored
	// from the arguments, used to prefill rows, and overwritten by openPriceDetails with
	// collectPrices(true).
	public ArrayList<Price> prices = new ArrayList<Price>();
    // Number of price rows on screen, including the first. onCreateView resets it to 1,
    // addPriceRow raises it and the remove button lowers it; the remove button is hidden while it
    // is 1.
    public int priceCount = 1;
    public Button addPriceButton, removePriceButton;
    // Settings flags are read once in onCreate, so a change to the settings shows only when the
    // fragment is created again.
    public boolean itemizedPricesEnabled = false, dimensionsEnabled = false, placeOfPurchaseEnabled = false;
    public Activity activity;
    public String placeOfPurchase = "";
    
    // True when the first classification option ends in %, e.g. "24%". In that mode
    // classifications are filtered by the chosen VAT instead of being preselected directly.
    public boolean classificationsArePercent = false;
	
    @Override
    public void onCreate(Bundle savedState) {
        // Registers this fragment as contributing to the options menu, so onPrepareOptionsMenu is
        // called for it.
        setHasOptionsMenu(true);
        super.onCreate(savedState);
        // getDescription and getPlaceOfPurchase look views up through this stored activity, while
        // the other methods call getActivity each time.
        activity = getActivity();
        itemizedPricesEnabled = AppSettings.getInstance().isItemizedPricesEnabled();
        dimensionsEnabled = AppSettings.getInstance().isDimensionsEnabled();
        placeOfPurchaseEnabled = AppSettings.getInstance().isPlaceOfPurchaseEnabled();
        
        if (getArguments() != null) {
            Bundle args = getArguments();
            classificationOptions = args.getStringArrayList("fi.maestro.matkalaskut.classifications");
            paymentMethodOptions = args.getStringArrayList("fi.maestro.matkalaskut.paymentmethods");
            dimensionNames = args.getStringArrayList("fi.maestro.matkalaskut.dimensions");
            vatOptions = args.getStringArrayList("fi.maestro.matkalaskut.vats");
            
            // With captured pages present, the fields keep their empty defaults, so onCreateView
            // shows today's date and a single empty price row.
            if (CameraActivity.capturedPages.size() == 0) {
            	// the stored values are only applied when no pages have been captured
	            date = args.getString("fi.maestro.matkalaskut.date");
	            description = args.getString("fi.maestro.matkalaskut.description");
	            paymentMethod = args.getString("fi.maestro.matkalaskut.paymentmethod");
	            // The serialized value must be an ArrayList of Price; its order gives the row
	            // order.
	            prices = (ArrayList<Price>) args.getSerializable("fi.maestro.matkalaskut.prices");
	            placeOfPurchase = args.getString("fi.maestro.matkalaskut.placeOfPurchase");
            }
        }
        
        // Only the first option is checked, and an empty list leaves classificationsArePercent
        // false.
        if (classificationOptions.size() > 0) {
        	classificationsArePercent = classificationOptions.get(0).endsWith("%");
        }
    }
    
    // Reads the date field's current text, or returns "" when the activity has no such view, e.g.
    // while this form is not shown.
    public String getDate() {
    	EditText e = (EditText) getActivity().findViewById(R.id.datePicker);
    	if (e != null) {
	        return ((EditText) getActivity().findViewById(R.id.datePicker)).getText().toString();
    	}
        return "";
    }
    
    // Same pattern as getDate, but through the stored activity; getPlaceOfPurchase below works the
    // same way.
    public String getDescription() {
    	EditText e = (EditText) activity.findViewById(R.id.descriptionTextField);
    	if (e != null) {
    		return e.getText().toString();
    	}
    	return "";
    }
    
    public String getPlaceOfPurchase() {
    	EditText e = (EditText) activity.findViewById(R.id.placeOfPurchaseTextField);
    	if (e != null) {
    		return e.getText().toString();
    	}
    	return "";
    }
    
    // Reads every row into a new list without touching the prices field. A row whose price text is
    // empty is skipped unless leavePricesEmpty is true. Keeping empty rows makes the list index
    // equal the row number minus one, which openPriceDetails relies on. E.g. rows "10.00", "" and
    // "5.00" give two entries with false and three with true.
    public ArrayList<Price> collectPrices(boolean leavePricesEmpty) {
		// collect the prices (and vat etc) and add to an array
    	ArrayList<Price> prices = new ArrayList<Price>();
		Price p = new Price();
		
		// basic price
		
		boolean isItemized = itemizedPricesEnabled;
		Price basePrice = p;
			EditText priceText = ((EditText) getActivity().findViewById(R.id.priceTextField));
			// Formatting first means the text that is read is already normalised, e.g. "7,5" is
			// written back to the field as "7.50" (separator per default locale) before being
			// stored.
			formatPrice(priceText);
			basePrice.price = priceText.getText().toString();
			basePrice.vat = (String) ((Spinner) getActivity().findViewById(R.id.priceVATField)).getSelectedItem();
			basePrice.classification = (String) ((Spinner) getActivity().findViewById(R.id.classificationSpinner)).getSelectedItem();
			// The first row's dimensions come from the layout's own container; see
			// getSelectedDimensions.
			basePrice.dimensions = getSelectedDimensions();
			if (basePrice.price.length() > 0 || leavePricesEmpty) {
				prices.add(basePrice);
			}
			
		ViewGroup parent = (ViewGroup) getActivity().findViewById(R.id.pricesLayout);
		int childCount = parent.getChildCount();

		for (int i=0; i<childCount; i++) {
			ViewGroup child = (ViewGroup) parent.getChildAt(i);
			// Only the row layouts built by addPriceRow carry this tag, so other children of
			// pricesLayout are ignored.
			if (child.getTag() == "prices") {
				Price newPrice = new Price();
				
				for (int j=0; j<child.getChildCount(); j++) {
					View grandChild = child.getChildAt(j);
					// The row's widgets are told apart by the tags set in addPriceRow. Labels have
					// no tag and match no branch.
					if (grandChild.getTag() == "price") {
						EditText t = ((EditText) grandChild);
						formatPrice(t);
						newPrice.price = t.getText().toString();
					}
					else if (grandChild.getTag() == "vat") {
						newPrice.vat = (String) ((Spinner) grandChild).getSelectedItem();
					}
					else if (grandChild.getTag() == "classification") {
						newPrice.classification = (String) ((Spinner) grandChild).getSelectedItem();
					}
					else if (grandChild.getTag() == "selectedDimensionContainer") {
						// This container exists only in rows that were prefilled with dimensions,
						// so other added rows contribute no dimensions here.
						ViewGroup dimensionLayout = (ViewGroup) grandChild;
						int dimensionLayoutChildCount = dimensionLayout.getChildCount();
						for (int k=0; k<dimensionLayoutChildCount; k++) {
							Object d = dimensionLayout.getChildAt(k).getTag();
							// Children without a tag are skipped, and tagged children are cast to
							// Dimension.
							if (d != null) {
								newPrice.dimensions.add((Dimension) d);
							}
						}
					}
				}
				if (newPrice.price.length() > 0 || leavePricesEmpty) {
					prices.add(newPrice);
				}
			}
		}
		return prices;
    }
    
    // Builds the first row and the shared fields from this class's fields. It runs again when the
    // user returns from the details screen, whereas onCreate does not, so the prices saved by
    // openPriceDetails are what get shown.
    @SuppressLint("SimpleDateFormat")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tag_basic, container, false);
        ((TagActivity) getActivity()).actionBar.setDisplayHomeAsUpEnabled(false);
        // onViewStateRestored re-adds the extra rows afterwards, and each one raises the count
        // again, so the count must start at 1 here.
        priceCount = 1;

        // date
        EditText datePicker = (EditText) rootView.findViewById(R.id.datePicker);
        if (date != null && date.length() > 0) {
        	datePicker.setText(date);
        }
        else {
        	// This pattern gives day.month.year with no leading zeros.
        	SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
        	datePicker.setText(sdf.format(new Date()));
        }
        
        datePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        DatePickerFragment picker = new DatePickerFragment();
		        picker.show(getActivity().getFragmentManager(), "datePicker");
			}
		});

    	// add dimension button
    	TextView addDimensionButton = (TextView) rootView.findViewById(R.id.addDimension);
        addDimensionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first row is row number 1, so openPriceDetails picks index 0 of the
				// collected prices.
				openPriceDetails(BasicTagFragment.this, 1);
			}
    	});
    	
    	// price fields
    	EditText priceField = (EditText) rootView.findViewById(R.id.priceTextField);
    	// Only the first stored price goes into this field; the rest become added rows.
    	if (prices.size() > 0) {
    		priceField.setText(prices.get(0).price);
    	}
        // Behaves like PriceEditorActionListener, which the added rows use.
        priceField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				formatPrice(v);
				v.clearFocus();
				return false;
			}
    	});

    	// Formats only when focus is lost, like PriceFocusListener.
    	priceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					formatPrice((TextView) v);
				}
			}
    	});

    	// description
        EditText descriptionField = (EditText) rootView.findViewById(R.id.descriptionTextField);
        if (description.length() > 0) {
        	descriptionField.setText(description);
        }
        
    	// place of purchase
        EditText placeOfPurchaseField = (EditText) rootView.findViewById(R.id.placeOfPurchaseTextField);
        TextView placeOfPurchaseText = (TextView) rootView.findViewById(R.id.placeOfPurchaseTextHeader);
        if (placeOfPurchase.length() > 0) {
        	placeOfPurchaseField.setText(placeOfPurchase);
        }
        if (!placeOfPurchaseEnabled) {
        	placeOfPurchaseText.setVisibility(View.GONE);
        	placeOfPurchaseField.setVisibility(View.GONE);
        }
        
        // vat, payment method and classification
        // classification type and classification category are also here, hidden.
        TextView classificationTypeText = (TextView) rootView.findViewById(R.id.classificationTypeHeader);
        Spinner classificationTypeSpinner = (Spinner) rootView.findViewById(R.id.classificationTypeSpinner);
        TextView classificationCategoryText = (TextView) rootView.findViewById(R.id.classificationCategoryHeader);
        Spinner classificationCategorySpinner = (Spinner) rootView.findViewById(R.id.classificationCategorySpinner);
        
        final Spinner classificationSpinner = (Spinner) rootView.findViewById(R.id.classificationSpinner);
        ArrayAdapter<String> classificationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, classificationOptions);
        classificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classificationSpinner.setAdapter(classificationAdapter);
        // In percent mode the stored classification is reselected after the VAT filter runs
        // instead; see the VAT listener below. The loop does not stop at a match, so if an entry
        // appears twice the last one is selected.
        if (prices.size() > 0 && classificationsArePercent == false) {
        	String classification = prices.get(0).classification;
        	for (int i=0; i<classificationSpinner.getCount(); i++) {
	        	if (classificationSpinner.getItemAtPosition(i).equals(classification)){
	        		classificationSpinner.setSelection(i);
	        	}
        	}
        }
        
        // payment method
        Spinner paymentMethodSpinner = (Spinner) rootView.findViewById(R.id.paymentMethodSpinner);
        ArrayAdapter<String> paymentMethodAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, paymentMethodOptions);
        paymentMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentMethodSpinner.setAdapter(paymentMethodAdapter);
        if (paymentMethod != null && paymentMethod.length() > 0) {
        	// if there's already payment method data, find and apply it
        	for (int i=0; i<paymentMethodSpinner.getCount(); i++){
        		if (paymentMethodSpinner.getItemAtPosition(i).equals(paymentMethod)){
        			paymentMethodSpinner.setSelection(i);
        		}
        	}
        }
        
        Spinner vatSpinner = (Spinner) rootView.findViewById(R.id.priceVATField);
        ArrayAdapter<String> vatAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, vatOptions);
        vatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vatSpinner.setAdapter(vatAdapter);
        
        // Reselects the first stored price's VAT. With no stored prices the default below applies,
        // and if no option equals "24%" the spinner stays on its first item.
        if (prices.size() > 0) {
        	String vat = prices.get(0).vat;
        	for (int i=0; i<vatSpinner.getCount(); i++) {
	        	if (vatSpinner.getItemAtPosition(i).equals(vat)){
	        		vatSpinner.setSelection(i);
	        	}
        	}
        }
        else {
        	// default VAT is 24%
        	for (int i=0; i<vatSpinner.getCount(); i++) {
	        	if (vatSpinner.getItemAtPosition(i).equals("24%")){
	        		vatSpinner.setSelection(i);
	        	}
        	}
        }
        
        // dimension chooser
        // apply previous dimension selections to this list
        LinearLayout selectedDimensionLayout = (LinearLayout) rootView.findViewById(R.id.selectedDimensionContainer);
        // Puts the first row's dimensions into the layout container that getSelectedDimensions
        // later reads.
        if (prices.size() > 0 && prices.get(0).dimensions.size() > 0) {
        	for (int i=0; i<prices.get(0).dimensions.size(); i++) {
        		Dimension d = prices.get(0).dimensions.get(i);
        		selectedDimensionLayout.addView(new DimensionView(getActivity(), d));
        	}
        }

        // This applies only to the first row; addPriceRow gives added rows a
        // ClassificationSpinnerListener instead.
        if (classificationsArePercent) {
    		// filter the classifications by the selected vat percentage
        	vatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					String vatShortened = ((Spinner) parent).getSelectedItem().toString();
					ArrayAdapter<?> filterable = (ArrayAdapter<?>) classificationSpinner.getAdapter();
					
					// ArrayAdapter filtering runs in the background and keeps the options whose
					// text, or a word in it, starts with the VAT text, ignoring case. E.g. "24%"
					// keeps options that start with "24%". Selection is redone in the callback
					// because the list has changed by then.
					filterable.getFilter().filter(vatShortened, new Filter.FilterListener() {
						@Override
						public void onFilterComplete(int count) {
							// show the selected classification
				        	if (prices.size() > 0) {
				        		// Reselects the first stored price's classification if it survives
				        		// the filter; otherwise the spinner's current selection stays.
				        		String classification = prices.get(0).classification;
				        		for (int i=0; i<classificationSpinner.getCount(); i++) {
				    	        	if (classificationSpinner.getItemAtPosition(i).equals(classification)){
				    	        		classificationSpinner.setSelection(i);
				    	        	}
				        		}
				        	}	
						}
					});
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				} 		
        	});
        }
 
        // add price button
        addPriceButton = (Button) rootView.findViewById(R.id.buttonAddPrice);
        addPriceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new row's number is one past the current count, e.g. 2 when only the first
				// row exists. That row's add-dimension link later passes this number to
				// openPriceDetails.
				addPriceRow(null, true, priceCount + 1);
			}
    	});
        // The button starts transparent and fades in over 1.5 seconds.
        addPriceButton.setAlpha(0.0f);
        addPriceButton.animate().alpha(1.0f).setDuration(1500);
        
        // remove price button
        removePriceButton = (Button) rootView.findViewById(R.id.buttonRemovePrice);
        removePriceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fade out the add button and re-animate it later
				addPriceButton.setAlpha(0.0f);
				LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.pricesLayout);
				int currentChildCount = layout.getChildCount();
				
				// Runs only if the layout has a child to remove. The last child is removed each
				// time, so rows go in the reverse order they were added.
				if (currentChildCount - 1 >= 0) {
					layout.removeViewAt(currentChildCount - 1);
					priceCount--;
					
					// With more rows left, the remove button becomes visible at zero alpha and
					// PriceScrollRunnable fades it in; with one row left, it is hidden.
					if (priceCount > 1) {
						removePriceButton.setAlpha(0.0f);
						removePriceButton.setVisibility(View.VISIBLE);
					}
					else if (priceCount == 1) {
						removePriceButton.setVisibility(View.GONE);
					}
				    
					// scroll down after a small delay and animate the buttons back in
					final ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
		    		// The 200 ms delay lets the layout settle before scrolling;
		    		// PriceScrollRunnable also fades the add button back in from the zero alpha
		    		// set above.
		    		scrollView.postDelayed(new PriceScrollRunnable(BasicTagFragment.this, scrollView), 200);
				}
			}
    	});
        // disable price removal for the first price
        if (priceCount == 1) {
        	removePriceButton.setVisibility(View.GONE);
        }
        
        // hide dimensionHeader and addDimension
        if (dimensionsEnabled == false) {
        	rootView.findViewById(R.id.dimensionHeader).setVisibility(View.GONE);
        	rootView.findViewById(R.id.addDimension).setVisibility(View.GONE);
        }
        
        // hide vat and payment method
        rootView.findViewById(R.id.priceVATHeader).setVisibility(View.GONE);
        // Hidden views keep their adapters and selections, and collectPrices still reads the
        // hidden VAT spinner.
        rootView.findViewById(R.id.paymentMethodHeader).setVisibility(View.GONE);
        
        placeOfPurchaseField.setVisibility(View.GONE);
        placeOfPurchaseText.setVisibility(View.GONE);
        
        vatSpinner.setVisibility(View.GONE);
        paymentMethodSpinner.setVisibility(View.GONE);
        // disable classification type and category
        classificationTypeText.setVisibility(View.GONE);
        classificationTypeSpinner.setVisibility(View.GONE);
        classificationCategoryText.setVisibility(View.GONE);
        classificationCategorySpinner.setVisibility(View.GONE);
    	
        // Asks for the soft keyboard to be shown when this window gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    	return rootView;
    }
    
    // Builds one price row in code and appends it to pricesLayout. prefilled, if given, supplies
    // the price, VAT, classification and dimensions. needsFocus moves focus and the keyboard to
    // the new price field. newPriceCount is the row's 1-based number, used by its add-dimension
    // link.
    public final void addPriceRow(Price prefilled, final boolean needsFocus, int newPriceCount) {
    	// The delayed step at the end fades the button back in.
    	addPriceButton.setAlpha(0.0f); // fade out

		LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.pricesLayout);
		Context c = getActivity();
		
		final RelativeLayout priceLayout = new RelativeLayout(c);
		// Pixel sizes are dp times density, e.g. 100 dp at density 2.0 gives 200 px and 48 dp
		// gives 96 px.
		float scale = c.getResources().getDisplayMetrics().density;
		priceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// collectPrices recognises added rows by this tag.
		priceLayout.setTag("prices");
		
		// PRICE
		TextView priceText = new TextView(c);
		// Each widget kind has its own base, offset by priceCount before it is raised. E.g. with
		// priceCount 2 the label gets 602 and the field 702, so IDs differ between rows and the
		// BELOW and RIGHT_OF rules resolve within the row.
		priceText.setId(600 + priceCount);
		RelativeLayout.LayoutParams priceTextParams = new RelativeLayout.LayoutParams((int) (100 * scale),
                LayoutParams.WRAP_CONTENT);
		priceTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		priceTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        priceText.setLayoutParams(priceTextParams);
        priceText.setText(R.string.price);
		
        final EditText priceTextField = new EditText(c);
        priceTextField.setId(700 + priceCount);
        // The tags price, vat, classification and selectedDimensionContainer are what
        // collectPrices looks for when it reads the row back.
        priceTextField.setTag("price");
		RelativeLayout.LayoutParams priceTextFieldParams = new RelativeLayout.LayoutParams((int) (100 * scale),
                (int) (48 * scale));
		priceTextFieldParams.addRule(RelativeLayout.BELOW, priceText.getId());
		priceTextFieldParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		priceTextField.setLayoutParams(priceTextFieldParams);
		// Gives a numeric keyboard with a decimal point; the two listeners below do the
		// formatting.
		priceTextField.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		priceTextField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		priceTextField.setOnEditorActionListener(new PriceEditorActionListener(this));
		priceTextField.setOnFocusChangeListener(new PriceFocusListener(this));
		if (prefilled != null) {
			priceTextField.setText(prefilled.price);
		}
		priceTextField.setFocusableInTouchMode(true);
		
		// VAT
		TextView vatText = new TextView(c);
		vatText.setId(800 + priceCount);
		RelativeLayout.LayoutParams vatTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		vatTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vatTextParams.addRule(RelativeLayout.RIGHT_OF, priceText.getId());
        vatText.setLayoutParams(vatTextParams);
        vatText.setText(R.string.vat);
		
        Spinner vatSelect = new Spinner(c);
        vatSelect.setTag("vat");
		RelativeLayout.LayoutParams vatSelectParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (48 * scale));
		vatSelectParams.addRule(RelativeLayout.RIGHT_OF, priceTextField.getId());
		vatSelectParams.addRule(RelativeLayout.BELOW, vatText.getId());
		vatSelect.setLayoutParams(vatSelectParams);
		ArrayAdapter<String> vatAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, vatOptions);
        vatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vatSelect.setAdapter(vatAdapter);
        // As in onCreateView, the last matching option wins.
        if (prefilled != null) {
	        for (int i=0; i<vatSelect.getCount(); i++) {
	        	if (vatSelect.getItemAtPosition(i).equals(prefilled.vat)){
	        		vatSelect.setSelection(i);
	        	}
	        }
        }
        
		// CLASSIFICATION
		TextView classificationText = new TextView(c);
		classificationText.setId(900 + priceCount);
		RelativeLayout.LayoutParams classificationTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		classificationTextParams.addRule(RelativeLayout.BELOW, priceTextField.getId());
		classificationTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		classificationText.setLayoutParams(classificationTextParams);
		classificationText.setText(R.string.classificationHeader);
		
        Spinner classificationSelect = new Spinner(c);
        classificationSelect.setTag("classification");
        classificationSelect.setId(1000 + priceCount);
		RelativeLayout.LayoutParams classificationSelectParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (48 * scale));
		classificationSelectParams.addRule(RelativeLayout.BELOW, classificationText.getId());
		classificationSelectParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		classificationSelect.setLayoutParams(classificationSelectParams);
		ArrayAdapter<String> classificationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, classificationOptions);
        classificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classificationSelect.setAdapter(classificationAdapter);
        // In percent mode no classification is preselected here; the prefilled price is handed to
        // ClassificationSpinnerListener further down instead.
        if (prefilled != null && classificationsArePercent == false) {
	        for (int i=0; i<classificationSelect.getCount(); i++) {
	        	if (classificationSelect.getItemAtPosition(i).equals(prefilled.classification)){
	        		classificationSelect.setSelection(i);
	        	}
	        }
        }
        
        // the vat fields are hidden
        vatSelect.setVisibility(View.GONE);
        vatText.setVisibility(View.GONE);
        
		// The add order fixes the child indexes: the price field is child 2, which the delayed
		// focus step below looks up by index, so inserting or reordering views here breaks that
		// step.
		priceLayout.addView(classificationSelect);
        priceLayout.addView(priceText);
        priceLayout.addView(priceTextField);
        priceLayout.addView(vatText);
        priceLayout.addView(vatSelect);
        priceLayout.addView(classificationText);
        
        // DIMENSIONS
        if (dimensionsEnabled) {
	        // With dimensions disabled, none of these views exist, so collectPrices finds no
	        // container and added rows get no dimensions.
	        TextView dimensionHeader = new TextView(c);
	        dimensionHeader.setId(1100 + priceCount);
	        RelativeLayout.LayoutParams dimensionHeaderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
	        dimensionHeaderParams.addRule(RelativeLayout.BELOW, classificationSelect.getId());
	        dimensionHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        dimensionHeader.setLayoutParams(dimensionHeaderParams);
	        dimensionHeader.setText(R.string.dimensionHeader);
	        
	        priceLayout.addView(dimensionHeader);
	        
	        // container for dimensionviews
	        LinearLayout dimensionView = null;
	        
	        // Rows without prefilled dimensions get no container, and the add-dimension link is
	        // then placed under the header.
	        if (prefilled != null && prefilled.dimensions.size() > 0) {
		        dimensionView = new LinearLayout(c);
		        dimensionView.setTag("selectedDimensionContainer");
		        dimensionView.setId(1300 + priceCount);
		        dimensionView.setOrientation(LinearLayout.VERTICAL);
		        RelativeLayout.LayoutParams dimensionViewPrams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		                LayoutParams.WRAP_CONTENT);
				dimensionViewPrams.addRule(RelativeLayout.BELOW, dimensionHeader.getId());
				dimensionView.setLayoutParams(dimensionViewPrams);
				
				for (int i=0; i<prefilled.dimensions.size(); i++) {
					// When called from onViewStateRestored, newPriceCount - 1 is the index
					// prefilled was taken from, so this reads the same Price's dimensions.
					Dimension d = prices.get(newPriceCount - 1).dimensions.get(i);
					DimensionView v = new DimensionView(getActivity(), d);
					dimensionView.addView(v);
				}
				priceLayout.addView(dimensionView);	
	        }
	        
	        // add dimension button
	    	final TextView addDimensionButton = new TextView(c);
	    	addDimensionButton.setId(1200 + priceCount);
	        RelativeLayout.LayoutParams addDimensionButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
	        // if the dimension container has been added, layout by that (else layout by header)
	        if (dimensionView == null) {
		        addDimensionButtonParams.addRule(RelativeLayout.BELOW, dimensionHeader.getId());
	        }
	        else {
	        	addDimensionButtonParams.addRule(RelativeLayout.BELOW, dimensionView.getId());
	        }
	        addDimensionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        addDimensionButtonParams.setMargins(0, 10, 0, 0); // margin-top: 10px
	        addDimensionButton.setTextColor(Color.parseColor("#129EE2"));
	        addDimensionButton.setLayoutParams(addDimensionButtonParams);
	        addDimensionButton.setText(R.string.addDimension);

	        priceLayout.addView(addDimensionButton);	
	        // The link carries the row number, so openPriceDetails shows the Price at that row's
	        // index in the list it collects.
	        addDimensionButton.setOnClickListener(new AddDimensionClickListener(this, newPriceCount));
        }
        
		// if VAT depends on classification, enable that
		if (classificationsArePercent) {
    		// update the classification when the vat changes.
        	vatSelect.setOnItemSelectedListener(new ClassificationSpinnerListener(this, classificationSelect, prefilled));
        }

        // Rows are appended at the end, so screen order matches the order collectPrices returns.
        layout.addView(priceLayout);
		// Raised after the IDs above are assigned, so the next row uses the new value.
		priceCount++;
		
		// make visible
		if (priceCount > 1) {
			// Once more than one row exists, the remove button becomes visible at zero alpha, and
			// the delayed step below fades it in.
			removePriceButton.setAlpha(0.0f);
			removePriceButton.setVisibility(View.VISIBLE);
		}
		
		// scroll down after a small delay so that things can settle first
		final ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
		scrollView.postDelayed(new Runnable() {
			@Override
		    public void run() {
				// Scrolls to the full height of the scroll view's content, i.e. the bottom, the
				// same steps PriceScrollRunnable takes plus the focus handling.
				scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
				addPriceButton.animate().alpha(1.0f).setDuration(1200);
				
				if (priceCount > 1) {
					removePriceButton.animate().alpha(1.0f).setDuration(1200);
				}
				if (needsFocus) {
					// focus on the price field, the third child of the layout, and show the keyboard for it
					priceLayout.getChildAt(2).requestFocus();
					// SHOW_IMPLICIT asks for the keyboard without forcing it.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(priceLayout.getChildAt(2), InputMethodManager.SHOW_IMPLICIT);
				}
		    }
		}, 200);
    }
    
    // Makes the menu item with ID 999 visible each time this fragment prepares the menu.
    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        if (menu != null) {
            MenuItem i = menu.findItem(999);
            i.setVisible(true);
        }
    }
    
    // Reads the first row's dimensions from the layout container, in display order. Only children
    // whose tag is a Dimension are collected.
    public final ArrayList<Dimension> getSelectedDimensions() {
    	LinearLayout selectedDimensionLayout = (LinearLayout) getActivity().findViewById(R.id.selectedDimensionContainer);
    	ArrayList<Dimension> selectedDimensions = new ArrayList<Dimension>();
    	
		int numDimensions = selectedDimensionLayout.getChildCount();
		for (int i=0; i<numDimensions; i++) {
			if (selectedDimensionLayout.getChildAt(i).getTag() instanceof Dimension) {
				selectedDimensions.add((Dimension) ((DimensionView) selectedDimensionLayout.getChildAt(i)).getTag());
			}
		}
		return selectedDimensions;
    }
    
    // Normalises price text to two decimals in place. Commas become points before parsing, e.g.
    // "12,5" parses as 12.5 and is written as "12.50", or "12,50" in a locale whose decimal
    // separator is a comma; the comma replacement lets that output be parsed again. Empty or
    // unparseable text is left unchanged.
    public final void formatPrice(TextView pt) {
    	// format price with two decimals
    	String currentPrice = pt.getText().toString().trim().replace(",", "."); // eg. 12,00
		if (currentPrice.length() == 0) {
			return;
		}
		float f = 0.00f;
		try {
			f = Float.parseFloat(currentPrice);
		} catch(NumberFormatException e) {
			return;
		}
		// Rounds to hundredths: 3.456 gives round(345.6) = 346, then 3.46.
		f = Math.round(f * 100f) / 100f;
		pt.setText(String.format("%.2f", f));
    }
    
    // Runs after onCreateView each time the view is built, so rows two onward reappear. E.g. three
    // stored prices add rows 2 and 3 with newPriceCount 2 and 3; needsFocus is false, so
    // rebuilding does not move focus.
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    	// restore the additional price rows
    	super.onViewStateRestored(savedInstanceState);
    	// Row one is the layout's own row, which onCreateView already filled.
    	if (prices.size() >= 2) {
			for (int i=1; i<prices.size(); i++) {
    			addPriceRow(prices.get(i), false, i + 1);
    		}
    	}
    }
    
	// Opens the details screen for one price row. pricePosition is 1-based, so row 1 maps to index
	// 0 of the collected list.
	public static void openPriceDetails(BasicTagFragment basicFragment, int pricePosition) {
    	FragmentManager fragMan = basicFragment.getActivity().getFragmentManager();
	    FragmentTransaction fragTransaction = fragMan.beginTransaction();
	        
	    // updates prices and thus synchronizes prices
	    basicFragment.prices = basicFragment.collectPrices(true);
	    
	    // collectPrices(true) keeps empty rows, so the index matches the row even if earlier rows
	    // have no price yet.
	    Price pToShow = basicFragment.prices.get(pricePosition - 1);
	    
	    // The activity's intent extras form the base of the argument bundle, and the dimension
	    // names, row number and already used dimensions are added to it.
	    Bundle args = basicFragment.getActivity().getIntent().getExtras();
	    args.putStringArrayList("fi.maestro.matkalaskut.dimensions", basicFragment.dimensionNames);
	    args.putInt("priceNumber", pricePosition);
	    
	    // let's show which ones have already been selected
	    ArrayList<String> selectedDimensionNames = new ArrayList<String>();
	    for (int i=0; i<pToShow.dimensions.size(); i++) {
	    	// Each selected Dimension is passed by its position field under the usedDimensions
	    	// key.
	    	selectedDimensionNames.add(pToShow.dimensions.get(i).position);
	    }
	    
	    args.putStringArrayList("usedDimensions", selectedDimensionNames);
	    // The four animators cover entering, exiting and the reverse pair used when the back stack
	    // pops.
	    fragTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.right_slide_out, R.animator.left_slide_in, R.animator.left_slide_out);
        TopLevelFragment fragment = new TopLevelFragment();	
        fragment.setArguments(args);
        // Replacing the content view and adding the transaction to the back stack named basic lets
        // Back return here, where onCreateView rebuilds the form from the prices set above.
        fragTransaction.replace(android.R.id.content, fragment, "topLevel");
        fragTransaction.addToBackStack("basic");
        fragTransaction.commit();
    }
}
