/* Stand-in for OpenCV's Android helpers: loads the natives of org.openpnp:opencv and copies RGBA pixels. */
package org.opencv.android;

public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }
}
