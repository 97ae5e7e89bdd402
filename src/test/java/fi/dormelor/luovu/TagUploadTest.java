/*
 * Exercises the receipt tagging form and the upload service against the server field inherited
 * from AppTest. Form tests log in and sync first, start TagActivity with an almost empty intent
 * and drive its views. They then read either the result intent or the started service intent.
 * Upload tests build the service's intent by hand, write its image into filesDir/uploadImages and
 * run the service synchronously. They read the outcome from the sticky MessageEvent, while pending
 * counts what is left in filesDir/uploads.
 */
package fi.dormelor.luovu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.event.MessageEvent;
import app.tag.basic.DatePickerFragment;

import com.sun.net.httpserver.HttpServer;

import fi.dormelor.luovu.activity.CameraActivity;
import fi.dormelor.luovu.activity.TagActivity;
import fi.dormelor.luovu.network.UploadService;
import fi.dormelor.luovu.storage.Price;
import fi.maestro.matkalaskut.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class TagUploadTest extends AppTest {
    /**
     * Written as the receipt image; the compressed upload test expects exactly these bytes, Base64
     * encoded with NO_WRAP, as the document's first file.
     */
    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7};

    /**
     * Logs in and syncs as maija, then waits until a Dimension2 row is in the default Realm so the
     * synced dimension data exists before the form opens. Date, description, place and price list
     * are empty; the payment method "Yrityskortti" is what the first test expects the payment
     * spinner to preselect.
     */
    private TagActivity tagForm() {
        logIn("maija@example.com", "key-maija");
        sync("key-maija");
        waitFor(() -> io.realm.Realm.getDefaultInstance().where(app.model.Dimension2.class).findFirst() != null);
        Intent intent = new Intent()
                .putExtra("fi.maestro.matkalaskut.date", "")
                .putExtra("fi.maestro.matkalaskut.prices", new ArrayList<Price>())
                .putExtra("fi.maestro.matkalaskut.description", "")
                .putExtra("fi.maestro.matkalaskut.paymentmethod", "Yrityskortti")
                .putExtra("fi.maestro.matkalaskut.placeOfPurchase", "");
        TagActivity tag = start(TagActivity.class, intent);
        // Callers read views by id at once, so this returns only after the price field is in the
        // view tree.
        waitFor(() -> tag.findViewById(R.id.priceTextField) != null);
        return tag;
    }

    /**
     * Uses a fresh RoboMenu, lets the activity fill it and clicks its first item; the tests read
     * the result intent or the started upload service after this click.
     */
    private static void clickMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
    }

    /**
     * Collects the spinner's entries in position order; each item must be a String or the cast
     * throws.
     */
    private static ArrayList<String> items(Spinner spinner) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add((String) spinner.getItemAtPosition(i));
        }
        return items;
    }

    /**
     * Builds an upload intent with one price of 12.50 at 24% VAT and one image file, written first
     * so the service can read it. The date is in d.M.yyyy form and the price uses a dot, which the
     * upload test expects sent as 2025-04-03 and 1250 cents. An expenseId of 0 gives
     * DOCUMENT_PROCESSED, and 77 gives DOCUMENT_ATTACHED with 77 as payload.
     */
    private Intent upload(String authKey, String classification, int expenseId) throws Exception {
        File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "uploadImages");
        images.mkdirs();
        Files.write(new File(images, "IMG_1.jpg").toPath(), IMAGE);
        Price price = new Price();
        price.price = "12.50";
        price.vat = "24%";
        price.classification = classification;
        return new Intent()
                .putExtra("fi.maestro.matkalaskut.authkey", authKey)
                .putExtra("fi.maestro.matkalaskut.date", "3.4.2025")
                .putExtra("fi.maestro.matkalaskut.prices", new ArrayList<>(Arrays.asList(price)))
                .putExtra("fi.maestro.matkalaskut.description", "Taksi")
                .putExtra("fi.maestro.matkalaskut.paymentmethod", "Oma kortti")
                .putExtra("fi.maestro.matkalaskut.filenames", new ArrayList<>(Arrays.asList("IMG_1.jpg")))
                .putExtra("fi.maestro.matkalaskut.expenseIdExtra", expenseId);
    }

    /**
     * Calls onHandleIntent directly on the test thread, so the upload has ended when it returns.
     * The outcome is the action of the sticky MessageEvent on the default bus: an action name, or
     * a plain message such as "Bad gateway".
     */
    private String send(Intent intent) {
        Robolectric.buildService(UploadService.class).create().get().onHandleIntent(intent);
        return EventBus.getDefault().getStickyEvent(MessageEvent.class).action;
    }

    /**
     * The uploads folder must exist, as File.list gives null for a missing folder.
     */
    private int pending() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "uploads").list().length;
    }

    @Test
    public void formFillsFromStoreFormatsPricesAndReturnsTags() {
        TagActivity tag = tagForm();
        // Both classifications come from the synced store, in this order.
        assertEquals(Arrays.asList("Matkakulut", "Ruokailu"), items((Spinner) tag.findViewById(R.id.classificationSpinner)));
        assertEquals("Yrityskortti", ((Spinner) tag.findViewById(R.id.paymentMethodSpinner)).getSelectedItem());

        DatePickerFragment picker = new DatePickerFragment();
        tag.getFragmentManager().beginTransaction().add(picker, "datePicker").commitNow();
        // Months are zero based here, so year 2025, month 0, day 5 gives 5.1.2025.
        picker.onDateSet(null, 2025, 0, 5);
        ((EditText) tag.findViewById(R.id.priceTextField)).setText("12,5");
        ((EditText) tag.findViewById(R.id.descriptionTextField)).setText("Taksi");

        Button add = (Button) tag.findViewById(R.id.buttonAddPrice);
        add.performClick();
        add.performClick();
        LinearLayout rows = (LinearLayout) tag.findViewById(R.id.pricesLayout);
        // Two adds give two rows in pricesLayout, so the main price field is not one of its
        // children; removing one leaves one row, which becomes the second price.
        assertEquals(2, rows.getChildCount());
        tag.findViewById(R.id.buttonRemovePrice).performClick();
        assertEquals(1, rows.getChildCount());
        ((EditText) ((ViewGroup) rows.getChildAt(0)).findViewWithTag("price")).setText("3");

        // Saving returns the main price first and the extra row second; an untouched
        // classification takes the spinner's first entry, Matkakulut.
        clickMenu(tag);
        Intent result = shadowOf(tag).getResultIntent();
        assertEquals("5.1.2025", result.getStringExtra("fi.maestro.matkalaskut.date"));
        assertEquals("Taksi", result.getStringExtra("fi.maestro.matkalaskut.description"));
        ArrayList<Price> prices = (ArrayList<Price>) result.getSerializableExtra("fi.maestro.matkalaskut.prices");
        // The typed "12,5" comes back as "12.50", with the comma read as the decimal point and two
        // decimals added; the extra row's "3" likewise becomes "3.00".
        assertEquals("12.50", prices.get(0).price);
        assertEquals("Matkakulut", prices.get(0).classification);
        assertEquals("3.00", prices.get(1).price);
    }

    /**
     * Recreating the activity must not add the form a second time, so the content view's child
     * count stays the same.
     */
    @Test
    public void recreatedFormKeepsOneForm() {
        ActivityController<TagActivity> controller = Robolectric.buildActivity(TagActivity.class, tagForm().getIntent()).setup();
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        int views = content.getChildCount();
        controller.recreate();
        waitFor(() -> true);
        assertEquals(views, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * 2001 and 2002 are ids of the dimension menu's buttons. The first click on 2001 opens the sub
     * menu fragment tagged subMenuOrLabel, whose first entry again has id 2001, and clicking that
     * picks the label.
     */
    @Test
    public void dimensionTreePutsPickedLabelIntoPrice() {
        TagActivity tag = tagForm();
        tag.findViewById(R.id.addDimension).performClick();
        waitFor(() -> tag.findViewById(2001) != null);
        // A header without children gets no button, and the next one still sits below the first.
        View general = tag.findViewById(2002);
        assertEquals("3. Yleinen (200)", ((Button) general).getText().toString());
        assertTrue(general.getTop() >= tag.findViewById(2001).getBottom());
        tag.findViewById(2001).performClick();
        waitFor(() -> tag.getFragmentManager().findFragmentByTag("subMenuOrLabel") != null
                && tag.findViewById(2001) != null);
        tag.findViewById(2001).performClick();
        waitFor(() -> tag.findViewById(R.id.selectedDimensionContainer) != null);
        Price price = tag.formFragment.prices.get(0);
        // The picked label is stored on the main price, index 0, with its dimension name, and
        // shown as one child of the selected dimension container.
        assertEquals("Asiakastyö", price.dimensions.get(0).name);
        assertEquals("Projekti", price.dimensions.get(0).dimension);
        assertEquals(1, ((ViewGroup) tag.findViewById(R.id.selectedDimensionContainer)).getChildCount());
    }

    @Test
    public void sendWithCapturedPagesNeedsPriceThenUploads() {
        // capturedPages is static and is filled before the form starts, so the form sends these
        // captured pages.
        CameraActivity.capturedPages.add("IMG_1.jpg");
        TagActivity tag = tagForm();
        clickMenu(tag);
        // With a page but no price, sending only shows the price-required toast and the form stays
        // open.
        assertEquals(tag.getString(R.string.textPriceRequired), ShadowToast.getTextOfLatestToast());
        assertFalse(tag.isFinishing());

        ((EditText) tag.findViewById(R.id.priceTextField)).setText("8");
        clickMenu(tag);
        // With a price, the click starts the upload service with the captured file names and
        // finishes the form.
        Intent upload = shadowOf(tag).getNextStartedService();
        assertEquals(Arrays.asList("IMG_1.jpg"), upload.getStringArrayListExtra("fi.maestro.matkalaskut.filenames"));
        assertTrue(tag.isFinishing());
    }

    @Test
    public void uploadSendsCodesCentsDateAndImageCompressed() throws Exception {
        logIn("maija@example.com", "key-maija");
        sync("key-maija");
        assertEquals("fi.maestro.matkalaskut.DOCUMENT_PROCESSED", send(upload("key-maija", "Matkakulut", 0)));
        assertEquals(0, EventBus.getDefault().getStickyEvent(MessageEvent.class).payload);
        // The server records each upload body and its encoding; gzip shows the body was
        // compressed.
        JSONObject document = server.uploads.get(0);
        assertEquals("gzip", server.uploadEncodings.get(0));
        assertEquals("2025-04-03", document.getString("date"));
        // Names are sent as codes: payment method "Oma kortti" as 1, classification Matkakulut as
        // 3, and 12.50 as 1250 cents.
        assertEquals("1", document.getString("payment_method"));
        assertEquals("3", document.getJSONArray("prices").getJSONObject(0).getString("classification"));
        assertEquals("1250", document.getJSONArray("prices").getJSONObject(0).getString("price"));
        assertEquals(Base64.encodeToString(IMAGE, Base64.NO_WRAP), document.getJSONArray("files").getString(0));
        // A processed upload leaves nothing in filesDir/uploads.
        assertEquals(0, pending());

        // A classification the store doesn't know is sent as JSON null, and a non-zero expense id
        // is echoed as the payload.
        assertEquals("fi.maestro.matkalaskut.DOCUMENT_ATTACHED", send(upload("key-maija", "Tuntematon", 77)));
        assertEquals(77, EventBus.getDefault().getStickyEvent(MessageEvent.class).payload);
        assertTrue(server.uploads.get(1).getJSONArray("prices").getJSONObject(0).isNull("classification"));
    }

    /**
     * An expired account's upload still reaches the server and does not block the next upload by
     * another key: the server counts two.
     */
    @Test
    public void uploadsSavedBackToBackBothReachTheService() throws Exception {
        assertEquals("fi.maestro.matkalaskut.ACCOUNT_EXPIRED", send(upload("key-ville", "", 0)));
        assertEquals("fi.maestro.matkalaskut.DOCUMENT_PROCESSED", send(upload("key-maija", "", 0)));
        assertEquals(2, server.uploads.size());
    }

    @Test
    public void uploadFailuresPostTheirEventsAndKeepTheUpload() throws Exception {
        // Each failure is reported by its own event action: expired account, unknown key, then no
        // response once the server is stopped.
        assertEquals("fi.maestro.matkalaskut.ACCOUNT_EXPIRED", send(upload("key-ville", "", 0)));
        assertEquals("fi.maestro.matkalaskut.INVALID_AUTHKEY", send(upload("key-nobody", "", 0)));
        server.stop();
        assertEquals("fi.maestro.matkalaskut.NO_RESPONSE_FROM_SERVER", send(upload("key-maija", "", 0)));
        // Port 0 lets the system pick a free port; every request gets 502 with no body, and
        // api_url is pointed here so the service reports "Bad gateway".
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> exchange.sendResponseHeaders(502, -1));
        gateway.start();
        app.settings.AppSettings.preferences.edit()
                .putString("api_url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/").commit();
        assertEquals("Bad gateway", send(upload("key-maija", "", 0)));
        gateway.stop(0);
        // The failed uploads are kept in filesDir/uploads.
        assertTrue(pending() > 0);
        // An intent naming only a file that isn't there, with no auth key, ends in this message.
        assertEquals("It is all over now!", send(new Intent()
                .putExtra("fi.maestro.matkalaskut.filenames", new ArrayList<>(Arrays.asList("missing.jpg")))));
    }
}
