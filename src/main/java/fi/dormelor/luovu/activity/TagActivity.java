/*
 * Builds the arguments for a tagging form from options stored in Realm and from app state, shows
 * the form fragment, and sets up one action bar button. The button either hands the entered values
 * back to the caller or starts a background upload. Which of the two it does depends on whether
 * CameraActivity.capturedPages is empty when the menu is built. The form values are read from the
 * fragment only when the button is tapped, kept in the public fields, and then copied into intent
 * extras.
 */
package fi.dormelor.luovu.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.Toast;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.network.UploadService;
import fi.dormelor.luovu.storage.Price;

import app.main.BaseActivity;
import app.tag.basic.BasicTagFragment;
import app.model.Dimension2;
import app.model.Option;
import app.settings.AppSettings;
import app.settings.AppState;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class TagActivity extends BaseActivity {

    public BasicTagFragment formFragment;
    /**
     * These stay empty strings until the action button copies the form's values in; barcode and
     * expenseId are filled only on the upload path.
     */
    public String date = "", barcode = "", description = "", paymentMethod = "", placeOfPurchase = "";
    public ArrayList<Price> prices;
    public AppSettings session;
    public ActionBar actionBar;
    /**
     * Read once in onCreate; only the upload path checks it, and there it blocks sending when no
     * price was collected.
     */
    public boolean priceRequired = false;
    public int expenseId = 0;

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        actionBar = getActionBar();
        session = AppSettings.instance;
        priceRequired = AppState.getCurrent().isPriceRequired();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The launching intent's extras bundle is reused as the fragment's arguments, so each
        // option list below is added on top of whatever the caller passed in.
        Bundle b = getIntent().getExtras();
        Realm realm = Realm.getDefaultInstance();
        ArrayList<String> optionValues = new ArrayList<>();

// classifications
        RealmResults<Option> classifications = (RealmResults<Option>) realm.where(Option.class).equalTo("type", "classification").findAll();

        // Names are copied in Realm result order into a plain list, so the bundle carries strings
        // rather than Realm objects.
        for (int i = 0; i < classifications.size(); i++) {
            optionValues.add(classifications.get(i).getName());
        }

        b.putStringArrayList("fi.maestro.matkalaskut.classifications", optionValues);

// payment methods
        CharSequence params = "fi.maestro.matkalaskut.paymentmethods";

        RealmResults<Option> paymentMethods = (RealmResults<Option>) realm.where(Option.class).equalTo("type", "paymentMethod").findAll();
        // A fresh list keeps the payment method names apart from the classification list already
        // placed in the bundle.
        optionValues = new ArrayList<String>();

        for (int i = 0; i < paymentMethods.size(); i++) {
            optionValues.add(paymentMethods.get(i).getName());
        }

        b.putStringArrayList(params.toString(), optionValues);


//vats
        b.putStringArrayList("fi.maestro.matkalaskut.vats",
                new ArrayList<String>() {{
                    // The VAT choices are fixed here and are not read from Realm.
                    add("0%");
                    add("10%");
                    add("14%");
                    add("24%");
                }}
        );

// dimensions
        optionValues = new ArrayList<>();
        RealmResults<Dimension2> dimensions = realm.where(Dimension2.class).findAll();

        for (int i = 0; i < dimensions.size(); i++) {
            // Each dimension reaches the form as its JSON string.
            optionValues.add(dimensions.get(i).getJson());
        }
        // Closed only after all three result sets have been read into lists, because Realm results
        // can't be read once their realm is closed.
        realm.close();

        b.putStringArrayList("fi.maestro.matkalaskut.dimensions", optionValues);
        b.putBoolean("fi.maestro.matkalaskut.explicitvat", AppState.getCurrent().isExplicitVat());
        b.putBoolean("fi.maestro.matkalaskut.showPlaceOfPurchase", AppState.getCurrent().isShowPlaceOfPurchase());

        // A recreated activity gets its form fragment back from the fragment manager.
        formFragment = (BasicTagFragment) getFragmentManager().findFragmentByTag("basic");
        // Arguments are set only on a newly created fragment; a recreated one keeps the arguments
        // it was first given.
        if (formFragment == null) {
            formFragment = new BasicTagFragment();
            formFragment.setArguments(b);
            transaction.add(android.R.id.content, formFragment, "basic");
        } else {
            transaction.show(formFragment);
        }

        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The mode is fixed when the menu is created: with no captured pages the button returns
        // the form values to the caller, and otherwise it uploads the captured pages.
        if (CameraActivity.capturedPages.size() == 0) {
            menu.add(0, 999, 0, "Hyv\u00E4ksy")
                .setIcon(R.drawable.navigation_accept)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = getIntent();
                        date = formFragment.getDate();
                        // The payment method comes from the spinner's selected item, found through
                        // the fragment's activity view hierarchy and not through a fragment
                        // getter.
                        paymentMethod = (String) ((Spinner) formFragment.getActivity().findViewById(R.id.paymentMethodSpinner)).getSelectedItem();
                        // The two paths pass different flags to collectPrices, so the same form
                        // can give different price lists here and on the upload path.
                        prices = formFragment.collectPrices(true);
                        description = formFragment.getDescription();
                        placeOfPurchase = formFragment.getPlaceOfPurchase();

                        intent.putExtra("fi.maestro.matkalaskut.date", date);
                        intent.putExtra("fi.maestro.matkalaskut.paymentmethod", paymentMethod);
                        intent.putExtra("fi.maestro.matkalaskut.description", description);
                        intent.putExtra("fi.maestro.matkalaskut.placeOfPurchase", placeOfPurchase);
                        intent.putExtra("fi.maestro.matkalaskut.prices", prices);

                        // The launching intent itself is returned, so the caller gets back its
                        // original extras together with the form values.
                        setResult(RESULT_OK, intent);
                        finish();

                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            menu.add(0, 999, 0, "L\u00E4het\u00E4")
                .setIcon(R.drawable.ic_action_upload)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        date = formFragment.getDate();
                        paymentMethod = (String) ((Spinner) formFragment.getActivity().findViewById(R.id.paymentMethodSpinner)).getSelectedItem();
                        prices = formFragment.collectPrices(false);
                        description = formFragment.getDescription();
                        placeOfPurchase = formFragment.getPlaceOfPurchase();

                        // Example: with priceRequired true and no price collected, a toast is
                        // shown and the activity stays open; with priceRequired false, an empty
                        // price list is uploaded.
                        if (prices.size() == 0 && priceRequired) {
                            Toast.makeText(TagActivity.this, R.string.textPriceRequired, Toast.LENGTH_LONG).show();
                        } else {
                            Intent i = getIntent();
                            // The barcode and expense id come from the launching intent and
                            // default to null and 0 when absent.
                            barcode = i.getStringExtra("fi.maestro.matkalaskut.barcode");
                            expenseId = i.getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0);
                            i = new Intent(TagActivity.this, UploadService.class);
                            String authKey = session.getAuthKey();
                            i.putExtra("fi.maestro.matkalaskut.authkey", authKey);
                            i.putExtra("fi.maestro.matkalaskut.date", date);
                            i.putExtra("fi.maestro.matkalaskut.prices", prices);
                            i.putExtra("fi.maestro.matkalaskut.description", description);
                            i.putExtra("fi.maestro.matkalaskut.paymentmethod", paymentMethod);
                            i.putExtra("fi.maestro.matkalaskut.placeOfPurchase", placeOfPurchase);
                            i.putExtra("fi.maestro.matkalaskut.shownotification", false);
                            i.putExtra("fi.maestro.matkalaskut.filenames", CameraActivity.capturedPages);
                            i.putExtra("fi.maestro.matkalaskut.barcode", barcode);
                            i.putExtra("fi.maestro.matkalaskut.expenseIdExtra", expenseId);

                            // The pending counter is raised before the service is started.
                            UploadService.pendingUploads++;
                            TagActivity.this.startService(i);

                            // The result on this path carries only the expense id, not the form
                            // values.
                            i = new Intent();
                            i.putExtra("fi.maestro.matkalaskut.expenseIdExtra", expenseId);
                            setResult(RESULT_OK, i);

                            finish();
                        }

                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button pops the fragment back stack instead of finishing the activity.
                getFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
