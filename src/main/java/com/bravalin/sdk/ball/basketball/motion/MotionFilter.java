package com.bravalin.sdk.ball.basketball.motion;

public class MotionFilter {
    /**
     * Assumes samples arrive 10 ms apart.
     */
    private static final double SAMPLING_PERIOD = 0.010;
    public static void filterHighPass(MotionBuffer dataBuffer, MotionBuffer filteredBuffer, double fc) {
        if (filteredBuffer == null) {
            return;
        }

        // On the first sample a zero sample is seeded, so the filtered buffer has a previous
        // value.
        if (dataBuffer.getPreviousItem() == null) {
            filteredBuffer.add(new MotionData()); // add empty data for high pass computation
        }

        MotionData curData = dataBuffer.getCurrentItem();
        MotionData preFltData = filteredBuffer.getCurrentItem();
        // With fc 30: rc is about 0.0053 and alpha about 0.35.
        double rc = 1/(fc * 2 * Math.PI);
        double alpha = rc/(rc + SAMPLING_PERIOD);

        curData.fltValue = ((preFltData != null ? preFltData.fltValue : 0) * alpha) + (alpha * (curData.normD1 * curData.interval));
        // Kept as a magnitude so peak searches see positive values; the recursion goes on from the
        // signed fltValue. The same sample object goes into both buffers, so fltNorm is also
        // visible through the raw buffer.
        curData.fltNorm = Math.abs(curData.fltValue);

        MotionMath.calDerivative(curData, preFltData);
        filteredBuffer.add(curData);
    }
}
