/*
 * Mirrors the user's account from a web service into Realm and obtains auth keys.
 * fetchAccountDetails posts the key asynchronously. Its callback either posts a MessageEvent error
 * key on EventBus for codes 204 and 502, or replaces the stored UserAccount row, the
 * classification and payment-method Option rows and, when sent, the Dimension2 rows. obtainAuthKey
 * blocks until the reply arrives and reports the outcome in a Defaults object. isNetworkAvailable
 * checks for a connected active network.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.event.MessageEvent;
import app.model.Dimension2;
import app.model.Option;
import app.model.UserAccount;
import app.settings.AppSettings;

import io.realm.Realm;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSync {
    public final Context context;
    public final ConnectivityManager connectivityManager;
    /**
     * getInstance returns this field, and nothing in this class assigns it, so it stays null until
     * set from outside.
     */
    public static AccountSync instance;

    public AccountSync(Context context) {
        // The application context lives as long as the process, so holding it here does not keep a
        // short-lived caller's context alive.
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns at once without any request when the key is null or the literal "demo". Otherwise
     * results arrive later, either in Realm or as an event.
     */
    public void fetchAccountDetails(String authKey) {
        if ((authKey != null) && (!authKey.equals("demo"))) {
            OkHttpClient client = new OkHttpClient();
            FormBody body = new FormBody.Builder()
                    .add("authKey", authKey)
                    .add("version", "2.0")
                    .build();

            Request request = new Request.Builder().header("User-Agent", AppSettings.getUserAgent(context))
                    .url(AppSettings.getInstance().getApiUrl() + "getAccountDetails")
                    .post(body)
                    .build();

            Call call = client.newCall(request);
            // The request is asynchronous, so the callback runs off the calling thread and obtains
            // its own Realm instance, closed when the response has been stored.
            call.enqueue(new Callback() {
                // A transport failure is ignored: the stored data stays unchanged and no event is
                // posted.
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String errorMessage;

                    try {
                        // An unparsable body or a missing integer "code" throws JSONException,
                        // which reaches the outer catch and ends the callback silently.
                        String httpResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(httpResponse);
                        int code = jsonObject.getInt("code");

                        // Only 204 and 502 are errors. Every other code, 200 included, is handled
                        // as a success.
                        switch (code) {
                            case 204:
                                errorMessage = "fi.maestro.matkalaskut.ACCOUNT_EXPIRED";
                                break;
                            case 502:
                                errorMessage = "fi.maestro.matkalaskut.INVALID_AUTHKEY";
                                break;

                            default:
                                String firstName = "";
                                String lastName = "";
                                String email = "";
                                String type = "";
                                String company = "";
                                int expires = 0;
                                boolean simpleMode = false;
                                boolean explicitVat = false;
                                boolean placeOfPurchase = false;
                                boolean useDimensions = false;

                                JSONArray classifications = null;
                                JSONArray paymentMethods = null;
                                JSONArray dimensions = null;

                                // A missing "data" object also throws to the outer catch, so
                                // nothing is stored.
                                JSONObject data = jsonObject.getJSONObject("data");

                                // One missing or mistyped required field drops the whole response,
                                // so the stored account and options stay as they were.
                                try {
                                    classifications = data.getJSONArray("classifications");
                                    explicitVat = data.getBoolean("explicitVat");
                                    paymentMethods = data.getJSONArray("paymentMethods");

                                    firstName = data.getString("firstname");
                                    lastName = data.getString("lastname");
                                    email = data.getString("email");
                                    company = data.getString("company");

                                    // JSON null maps to -1, so {"expires": null} stores -1 and
                                    // {"expires": 45} stores 45.
                                    Object object = data.get("expires");
                                    if (object == JSONObject.NULL)
                                        expires = -1;
                                    else
                                        expires = data.getInt("expires");

                                    simpleMode = data.getBoolean("simpleMode");
                                    explicitVat = data.getBoolean("explicitVat");
                                    type = data.getString("type");
                                    // Absent optional flags become false. A present but
                                    // non-boolean value throws and drops the whole response.
                                    if (data.has("placeOfPurchase"))
                                        placeOfPurchase = data.getBoolean("placeOfPurchase");
                                    else
                                        placeOfPurchase = false;

                                    if (data.has("useDimensions"))
                                        useDimensions = data.getBoolean("useDimensions");
                                    else
                                        useDimensions = false;

                                    // When the key is absent, dimensions stays null, and the
                                    // stored Dimension2 rows are left untouched below.
                                    if (data.has("dimensions"))
                                        dimensions = data.getJSONArray("dimensions");


                                } catch (JSONException error) {
                                    return;
                                }

                                // The old account is deleted and the new one inserted in one
                                // transaction, so exactly one account row exists afterwards.
                                Realm db = Realm.getDefaultInstance();
                                db.beginTransaction();
                                db.where(UserAccount.class).findAll().deleteAllFromRealm();
                                UserAccount account = new UserAccount(firstName, lastName, email, expires, type, company, simpleMode, useDimensions, explicitVat, placeOfPurchase);
                                db.insertOrUpdate(account);
                                db.commitTransaction();

                                // Deletes every classification option in its own transaction, then
                                // inserts each entry in a separate transaction. An entry without a
                                // string name or an integer value is skipped and the loop goes on.
                                if (classifications != null) {
                                    db.beginTransaction();
                                    db.where(Option.class).equalTo("type", "classification").findAll().deleteAllFromRealm();
                                    db.commitTransaction();

                                    for (int i = 0; i < classifications.length(); i++) {
                                        try {
                                            JSONObject jsonClassification = classifications.getJSONObject(i);
                                            String name = jsonClassification.getString("name");
                                            // The integer value is stored as decimal text, so
                                            // "value": 12 becomes "12".
                                            String value = Integer.toString(jsonClassification.getInt("value"));

                                            Option classification = new Option(name, value, "classification");
                                            db.beginTransaction();
                                            db.insertOrUpdate(classification);
                                            db.commitTransaction();

                                        } catch (JSONException error) {
                                        }
                                    }
                                }

                                // Same replace-then-insert pattern as classifications, but for
                                // options whose type is "paymentMethod". Classification rows are
                                // left alone.
                                if (paymentMethods != null) {
                                    db.beginTransaction();
                                    db.where(Option.class).equalTo("type", "paymentMethod").findAll().deleteAllFromRealm();
                                    db.commitTransaction();

                                    for (int i = 0; i < paymentMethods.length(); i++) {
                                        try {
                                            JSONObject jsonPaymentMethod = paymentMethods.getJSONObject(i);
                                            String name = jsonPaymentMethod.getString("name");
                                            String value = Integer.toString(jsonPaymentMethod.getInt("value"));
                                            Option paymentMethod = new Option(name, value, "paymentMethod");
                                            db.beginTransaction();
                                            db.insertOrUpdate(paymentMethod);
                                            db.commitTransaction();

                                        } catch (JSONException error) {
                                        }
                                    }
                                }

                                // Every existing dimension row is deleted, and each array entry is
                                // stored whole as its JSON text, so readers must parse
                                // Dimension2.json themselves.
                                if (dimensions != null) {
                                    db.beginTransaction();
                                    db.where(Dimension2.class).findAll().deleteAllFromRealm();
                                    db.commitTransaction();

                                    for (int i = 0; i < dimensions.length(); i++) {
                                        try {
                                            JSONObject jsonDimension = dimensions.getJSONObject(i);
                                            String json = jsonDimension.toString();

                                            Dimension2 dimension = new Dimension2(json);
                                            db.beginTransaction();
                                            db.insertOrUpdate(dimension);
                                            db.commitTransaction();

                                        } catch (JSONException error) {
                                        }
                                    }
                                }

                                // Closes the Realm instance opened for this callback. The return
                                // skips the event post, so a success sends no event.
                                db.close();
                                return;
                        }
                    } catch (JSONException error) {
                        // Parse errors on the outer reply end the callback with no event and no
                        // changes to storage.
                        return;
                    }

                    // Reached only from the 204 and 502 cases, since the default branch returns.
                    // errorMessage is therefore always set here.
                    EventBus.getDefault().post(new MessageEvent(errorMessage));
                }
            });


        }
    }

    public static AccountSync getInstance() {
        return instance;
    }

    /**
     * Asks the web service for an auth key. Enabled means success and hint carries the key; a
     * failure carries the server's own message in label, or "" when the request itself failed.
     */
    public Defaults obtainAuthKey(String email, String password) {
        Defaults result = new Defaults();
        FormBody body = new FormBody.Builder()
                .add("email", email)
                .add("password", password)
                .add("version", "2.0")
                .build();
        Request request = new Request.Builder().header("User-Agent", AppSettings.getUserAgent(context))
                .url(AppSettings.getInstance().getApiUrl() + "getAuthKey")
                .post(body)
                .build();
        // execute() blocks the calling thread until the reply arrives, so on Android this must run
        // off the main thread. Try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // {"code":200,"authKey":"k"} gives enabled true and hint "k". A reply of code 200
            // without authKey throws after enabled is already set, leaving enabled true with an
            // empty hint.
            if (jsonObject.getInt("code") == 200) {
                result.enabled = true;
                result.hint = jsonObject.getString("authKey");
            } else {
                // Any non-200 code leaves enabled false and copies the server's message, or "" if
                // it sent none.
                result.label = jsonObject.optString("message", "");
            }
        } catch (IOException | JSONException e) {
            // A failed request leaves the result disabled with an empty label
        }
        return result;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so that case counts as
     * unavailable.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Plain result holder for obtainAuthKey, whose defaults mean failure with no message.
     */
    public static class Defaults {
        public boolean enabled = false;
        public String label = "";
        public String hint = "";
    }
}
