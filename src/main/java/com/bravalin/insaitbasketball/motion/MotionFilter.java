/*
 * First-order high-pass filter that writes fltValue and fltNorm onto the newest shared sample and
 * appends that same object to the result buffer.
 */
package com.bravalin.insaitbasketball.motion;

public class MotionFilter {
		
	private static final double SAMPLING_PERIOD = 0.01;
	
	public MotionFilter() {
		
	}
	
	public static void filterHighPass(MotionBuffer currentBuffer, MotionBuffer resultBuffer, double cutOffFrequency) {
		if (resultBuffer == null) {
			return;
		}
		
		// On the first sample, a blank entry with fltValue 0 seeds the recursion.
		if (currentBuffer.getPreviousItem() == null) {
			resultBuffer.add(new MotionData());
		}
		
		MotionData current = currentBuffer.getCurrentItem();
		MotionData prevFiltered = resultBuffer.getCurrentItem();
		double alpha, rc;
		rc = 1 / (2 * Math.PI * cutOffFrequency);
		// With a 30 Hz cut-off: rc = 1/(2π·30) ≈ 0.0053 and alpha = 0.0053/(0.0053+0.01) ≈ 0.35.
		alpha = rc / (rc + SAMPLING_PERIOD);
		current.fltValue = ((prevFiltered != null)? prevFiltered.fltValue: 0) * alpha + alpha * (current.normD1 * current.interval);
		
		// The magnitude goes to the peak searches; the recursion goes on from the signed fltValue.
		current.fltNorm = Math.abs(current.fltValue);
		MotionMath.calDerivative(current, prevFiltered);
		 
		resultBuffer.add(current);
	}
}
