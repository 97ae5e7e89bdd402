/* Stand-in for ML Kit text recognition (cannot be had here): hands the image on to Debian's tesseract. */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {
    /** Writes the image as a PNG, runs tesseract on it and gives its text, or the failure. */
    public Task<Text> process(InputImage image) {
        // Blocks until tesseract exits, unlike ML Kit, which returns at once and completes the
        // task later.
        File png = null;
        try {
            png = File.createTempFile("recognize", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed");
            }
            return new Task<>(new Text(text), null);
        } catch (IOException | InterruptedException e) {
            return new Task<>(null, e);
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }
}
