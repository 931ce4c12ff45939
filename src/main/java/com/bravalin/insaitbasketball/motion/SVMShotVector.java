/*
 * Holds the fixed-length, 60-value feature vector used for shot classification; each constructor
 * makes v exactly LENGTH long.
 */
package com.bravalin.insaitbasketball.motion;

import java.util.Arrays;

public class SVMShotVector
{
    public double[] v;
    public static final int LENGTH = 60;

    public SVMShotVector()
    {
        v = new double[LENGTH];
    }

    public SVMShotVector(double[] newV)
    {
        // A null input leaves v null.
        if (newV == null) return;

        if (newV.length == LENGTH)
        {
            // An array of exact length is shared, not copied.
            v = newV;
        }
        else if (newV.length < LENGTH)
        {
            // Shorter input is zero-padded at the end.
            v = new double[LENGTH];

            for (int i = 0; i < newV.length; i++)
                v[i] = newV[i];
        }
        else
        {
            // Longer input is truncated to its first 60 values.
            v = new double[LENGTH];
            for (int i = 0; i < LENGTH; i++)
                v[i] = newV[i];
        }
    }

    /**
     * The init argument is ignored; v is all zeros.
     */
    public SVMShotVector(int init)
    {
        double defaultV = 0;
        v = new double[LENGTH];
        Arrays.fill(v, defaultV);
    }


}
