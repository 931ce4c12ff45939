// Stand-in for Google's Grafika sample code (a sample app, not served by any registry).
// Picks the camera preview size for the recorder: the exact size if supported, else the closest one.
package com.android.grafika;

import android.hardware.Camera;

public class CameraUtils {

    /**
     * Sets on parms the supported preview size nearest to width x height (smallest sum of the
     * width and height differences; an exact match wins).
     */
    public static void choosePreviewSize(Camera.Parameters parms, int width, int height) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parms.getSupportedPreviewSizes()) {
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        // No list means the camera keeps its current preview size.
        if (best != null) {
            parms.setPreviewSize(best.width, best.height);
        }
    }
}
