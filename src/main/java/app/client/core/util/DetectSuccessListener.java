/*
 * Handles a successful text recognition by storing the recognised string on the shared
 * TextDetector and marking the activity ready to save; the type bound lets any PreviewActivity
 * subclass be passed.
 */
package app.client.core.util;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import fi.dormelor.luovu.activity.PreviewActivity;

/**
 * Keeps the recognised text and makes the preview ready to save.
 */
public class DetectSuccessListener<T extends PreviewActivity> implements OnSuccessListener<Text> {
    public final TextDetector detector;
    public final T activity;

    public DetectSuccessListener(TextDetector detector, T activity) {
        this.detector = detector;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Text text) {
        detector.detectedText = text.getText();
        activity.readyToSave = true;
    }
}
