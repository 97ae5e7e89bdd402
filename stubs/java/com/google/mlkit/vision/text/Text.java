/* Stand-in for ML Kit text recognition (cannot be had here): hands the image on to Debian's tesseract. */
package com.google.mlkit.vision.text;

public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
