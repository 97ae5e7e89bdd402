/*
 * Prepares expense uploads on local storage and decodes images for them. saveUploadJson is the
 * main path: it rewrites each price's classification name to a stored code and its amount to
 * digits, then reads, base64-encodes and deletes each named image from filesDir/uploadImages. It
 * also converts the date, looks up the payment method code, writes one JSON file under
 * filesDir/uploads and returns its size. clearUploadImages empties the same image directory, and
 * the bitmap helpers downsample and rotate images, returning null when memory runs out.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TimingLogger;

import com.google.gson.Gson;

import app.error.AppException;
import app.model.Option;

import fi.dormelor.luovu.storage.Price;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {

    /**
     * Deletes only the directory's direct entries; a missing directory makes listFiles return
     * null, so the method returns early.
     */
    public static void clearUploadImages(Context activity) {
        // Clear all files stored previously in uploadImages
        File[] files = new File(activity.getFilesDir() + "/uploadImages/").listFiles();

        if (files == null) {
            return;
        }

        for (File file : files) {
            String filePath = file.getAbsolutePath();
            file.delete();
        }
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions escape undeclared. This method changes the
     * caller's prices in place, and it needs at least one file name because the first is put into
     * the JSON.
     */
    @SneakyThrows
    public static long saveUploadJson(Context activity, String date, String paymentMethod,
            ArrayList<Price> prices, String description, ArrayList<String> fileName,
            String placeOfPurchase, String barcodeText, String OCRText, int expenseId) {

        // Translate classification names to codes before saving them
        for (int i = 0; i < prices.size(); i++) {
            Price price = prices.get(i);
            String classification = null;
            String nameValue = price.classification;
            // A Realm instance is opened and closed for each price.
            Realm realm = Realm.getDefaultInstance();

            if (null != nameValue && !nameValue.isEmpty()) {

                RealmQuery<Option> query = realm.where(Option.class);

                query.equalTo("type", "classification");
                query.equalTo("name", nameValue);

                Option result = query.findFirst();

                if (null != result) {
                    classification = result.getValue();
                }
            }
            realm.close();

            // Becomes null when the name is empty or no classification option matches, so the name
            // itself is never kept.
            price.classification = classification;

            // Store prices as integers (cents)
            String priceTemp = price.price.replace(",", "").replace(".", "");
            // Separators are stripped, not parsed: "12,50" becomes 1250, "0.50" becomes 050 and
            // then 50, "12.5" becomes 125, and text or a value beyond int range becomes 0.
            try {
                priceTemp = Integer.valueOf(priceTemp).toString();
            } catch (NumberFormatException nfe) {
                priceTemp = "0";
            }
            price.price = priceTemp;
        }

        // Read image files, encode them, delete original files
        ArrayList<String> encodedFiles = new ArrayList<String>();

        TimingLogger timings = new TimingLogger("UploadUtils", "UploadFile");

        try {
            // Each file is deleted right after it is encoded, so if a later read fails, the
            // earlier images are already gone when AppException is thrown.
            for (int i = 0; i < fileName.size(); i++) {
                // NO_WRAP keeps each encoding on one line without line breaks.
                String encodedFile = Base64.encodeToString(Files.readAllBytes(Paths.get(
                        activity.getFilesDir() + ("/uploadImages/") + fileName.get(i))), Base64.NO_WRAP);

                encodedFiles.add(encodedFile);

                // Delete the temp file
                File tempFile =
                        new File(activity.getFilesDir() + ("/uploadImages/") + fileName.get(i));
                tempFile.delete();
            }
        } catch (IOException e) {
            throw new AppException("Image encoding failed");
        }

        timings.addSplit("base64 encoding");

        // Format date properly
        SimpleDateFormat inputDate = new SimpleDateFormat("d.M.yyyy");
        String formattedDate = "";
        try {
            Date d = inputDate.parse(date);
            formattedDate = DateFormat.format("yyyy-MM-dd", d).toString();
        } catch (ParseException pe) {
            // An unparsable date is sent as an empty string
        }

        // Milliseconds since the epoch name the output file, so saves in the same second each
        // keep their own file.
        String targetName = Long.toString(System.currentTimeMillis());

        // Create upload json
        JSONObject json = new JSONObject();
        try {
            // Add metadata
            json.put("date", formattedDate);
            // org.json drops a key put with a null value, so payment_method is absent when no
            // option matches; the same holds for the nullable fields below.
            String paymentMethodCode = null;

            Realm realm = Realm.getDefaultInstance();
            String nameValue = paymentMethod;
            // Apply payment method value
            if (null != paymentMethod && !paymentMethod.isEmpty()) {
                RealmQuery<Option> query = realm.where(Option.class);

                query.equalTo("type", "paymentMethod");
                query.equalTo("name", nameValue);

                Option result = query.findFirst();

                if (null != result) {
                    paymentMethodCode = result.getValue();
                }
            }
            realm.close();

            json.put("payment_method", paymentMethodCode);

            // Serialize prices array
            JSONArray pricesObjects = new JSONArray();
            // Each price goes through Gson to text and back into a JSONObject so it can sit inside
            // the org.json tree; Gson leaves out null fields by default, so an unmatched
            // classification is omitted.
            Gson gson = new Gson();

            for (int i = 0; i < prices.size(); i++) {
                Price price = prices.get(i);
                pricesObjects.put(new JSONObject(gson.toJson(price)));
            }
            json.put("prices", pricesObjects);

            json.put("description", description);
            // An empty fileName list throws IndexOutOfBoundsException here, which the
            // JSONException catch does not handle.
            json.put("filename", fileName.get(0));
            json.put("place_of_purchase", placeOfPurchase);
            json.put("barcode", barcodeText);
            json.put("detected_text", OCRText);
            json.put("files", new JSONArray(encodedFiles));
            // Zero means no expense, and the key is left out.
            if (expenseId != 0) {
                json.put("expense_id", expenseId);
            }
        } catch (JSONException e) {
            throw new AppException("Could not create JSON: " + e.getMessage());
        }

        timings.addSplit("created JSON in memory");
        String filename = "upload-" + targetName + ".txt";

        // Write json to disk
        File dir = new File(activity.getFilesDir(), "uploads");
        // mkdirs creates the directory when it is missing and does nothing when it exists.
        dir.mkdirs();
        File file = new File(dir, filename);
        try (FileOutputStream myOutWriter = new FileOutputStream(file)) {
            myOutWriter.write(json.toString().getBytes());
            long kbs = file.length() / 1024;
        } catch (Exception e) {
            throw new AppException("Could not write JSON to disk");
        }

        timings.addSplit("wrote JSON to disk");
        timings.dumpToLog();
        // Returns the size in bytes of the file just written.
        return file.length();
    }

    /**
     * Reads the whole stream into memory once, then makes two streams over the bytes: one for a
     * bounds-only pass and one for the real decode. The caller's stream is not closed. Returns
     * null on any exception or out-of-memory error.
     */
    public static Bitmap decodeSampledBitmap(InputStream inputStream) {

        int maxSize = 1600 * 1600;
        int width = 0;
        int height = 0;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Read the input stream to a byte array, necessary to create a byteArrayInputStream
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int read = 0;
            byte[] buff = new byte[1024];
            while ((read = inputStream.read(buff)) >= 0) {
                buffer.write(buff, 0, read);
            }
            byte[] data = buffer.toByteArray();
            InputStream decodeInputStream = new ByteArrayInputStream(data); // Stream for reading
            // the bounds
            inputStream =
                    new ByteArrayInputStream(data);  // A second input stream for bitmap decode

            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeStream(decodeInputStream, null, options);
            width = options.outWidth;
            height = options.outHeight;

            int originalSize = width * height;

            // Sampling starts at 2. For a 4000x3000 image (12,000,000 px), 12,000,000/4 is above
            // 2,560,000 and 12,000,000/8 is below it, so scalePower ends at 3. Each side is then
            // divided by 2 to the power of half of it, rounded up: 4, as BitmapFactory takes only
            // powers of two.
            if (originalSize > maxSize) {
                int scalePower = 2;
                while ((1d / Math.pow(2, scalePower)) * (double) originalSize > maxSize) {
                    scalePower += 1;
                }

                options = new BitmapFactory.Options();
                // Other values: scalePower 2 gives sample 2, and 5 gives 8. A 1700x1700 image
                // (2,890,000 px) stops at 2, since a quarter of it fits, and decodes at 850x850.
                options.inSampleSize = 1 << ((scalePower + 1) / 2);
                return BitmapFactory.decodeStream(inputStream, null, options);
            }

            // Images at or under 2,560,000 px decode at full size.
            return BitmapFactory.decodeStream(inputStream);

        } catch (OutOfMemoryError e) {
            // An out-of-memory error lands here and, like other failures, falls through to the
            // null return.
            HashMap<String, String> data = new HashMap<>();
            data.put("method", "BitmapOperations::fromFile");
            data.put("width", String.valueOf(width));
            data.put("height", String.valueOf(height));

        } catch (Exception e) {
            // Decoding failures give no bitmap
        }
        return null;
    }

    @SneakyThrows
    public static String readTextFile(String inputFilePath) {
        File fileDef = new File(inputFilePath);
        FileInputStream fin = new FileInputStream(fileDef);
        BufferedReader br = new BufferedReader(new InputStreamReader(fin));

        String temp;
        StringBuilder sb = new StringBuilder();

        try {
            while ((temp = br.readLine()) != null) {
                sb.append(temp).append("\n");
            }
        } finally {
            br.close();
        }

        String text = sb.toString();

        fin.close();
        return text;
    }

    /**
     * Rotates by orientation degrees (clockwise on screen) with filtering, and returns null when
     * memory runs out.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Bitmap rotatedBitmap = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);
        } catch (OutOfMemoryError e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("method", "BitmapOperations::rotateBitmap");
            data.put("width", String.valueOf(bitmap.getWidth()));
            data.put("height", String.valueOf(bitmap.getHeight()));

        }
        return rotatedBitmap;
    }
}
