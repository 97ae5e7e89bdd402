package app.client.core.util;

import com.google.android.gms.tasks.OnFailureListener;

import fi.dormelor.luovu.activity.PreviewActivity;

/**
 * A failed detection still lets the preview be saved, without text.
 */
public class DetectFailureListener implements OnFailureListener {
    public final PreviewActivity activity;

    public DetectFailureListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // A failed recognition still allows saving; the detector's text stays as it was.
        activity.readyToSave = true;
    }
}
