package com.bravalin.sdk.ball.basketball.motion;

import java.util.Arrays;

/**
 * Feature vector for the shot SVM detection, in the format libsvm uses.
 */
public class SVMShotVector {
    public static final int LENGTH = 60;
    public double[] v;

    public SVMShotVector() {
        v = new double[LENGTH];
    }

    public SVMShotVector(int index) {
        v = new double[LENGTH];
        Arrays.fill(v, 0);
    }

    /**
     * A null array leaves v null. An array of exactly LENGTH becomes v itself, not a copy. Shorter
     * input is zero-padded and longer input keeps its first 60 values.
     */
    public SVMShotVector(double[] values) { // set up by values, padded or truncated to LENGTH
        if (values == null) return;

        if (values.length == LENGTH) {
            v = values;
        } else if (values.length < LENGTH) {
            v = new double[LENGTH];

            for ( int i = 0; i < values.length; i++ ) {
                v[i] = values[i];
            }
        } else {
            v = new double[LENGTH];

            for ( int i = 0; i < LENGTH; i++ ) {
                v[i] = values[i];
            }
        }
    }

}
