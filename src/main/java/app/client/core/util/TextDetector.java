package app.client.core.util;

import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;

/**
 * Holds the text recognizer and the text it detected from the receipt image.
 */
public class TextDetector {
    public final TextRecognizer recognizer = TextRecognition.getClient();
    /**
     * Stays empty until a recognition succeeds; a failed one leaves it unchanged.
     */
    public String detectedText = "";

    /**
     * Marks a screen that runs text detection.
     */
    public interface Listener {
    }
}
