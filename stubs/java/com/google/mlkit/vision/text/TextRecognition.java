/* Stand-in for ML Kit text recognition (cannot be had here): hands the image on to Debian's tesseract. */
package com.google.mlkit.vision.text;

public class TextRecognition {
    public static TextRecognizer getClient() {
        return new TextRecognizer();
    }
}
