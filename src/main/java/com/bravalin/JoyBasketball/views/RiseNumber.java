/*
 * TextView that counts up to a number with a short animation. setIntNumber or setFloatNumber picks
 * the mode, target and a starting value close to the target; startRising then runs a ValueAnimator
 * that rewrites the text on each frame. An optional listener is called once the final frame is
 * shown.
 */
package com.bravalin.JoyBasketball.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumber extends TextView implements RollingNumber
{
	/**
	 * Start and target of the next animation, set by setIntNumber or setFloatNumber.
	 */
	private float startValue ;
	private float  endValue ;
	 public long duration = 400 ;  //设置动画时间
	 private int animMode = 2 ; //动画模式 1为int 2位float，默认为float
	 public interface  OnEndListener{
		 public void onEnd();
	 }
	 /**
	  * Called from the last animation frame when set; null means nothing is notified.
	  */
	 OnEndListener endListener = null ;
	 /**
	  * Used by the float animation; it is only created in onFinishInflate, so float mode needs the
	  * view to come from a layout.
	  */
	 DecimalFormat decimalFormat ;
	/** 各位数对应的最大值 */
	 static final int[] digitLimits = { 9, 99, 999, 9999, 99999, 999999,
		9999999, 99999999, 999999999,Integer.MAX_VALUE};

	public RiseNumber(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}
	public RiseNumber(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public RiseNumber(Context context) {
		super(context);
	}

	 /**
	  * Counts decimal digits by finding the first limit the value does not exceed. For 12345,
	  * limits 9, 99, 999 and 9999 are passed and 99999 is not, so it returns 5. Zero and negative
	  * values return 1.
	  */
	 static int countDigits(int i) {
	      int digits = 0;

	      while (i > digitLimits[digits]) {
	         ++digits;
	      }

	      return digits+1;
	   }
	 
	 private void startFloatAnimation(){
		  
		 // Frames show the value with one decimal place through decimalFormat.
		 final ValueAnimator animator = ValueAnimator.ofFloat(  startValue, endValue)  ;
		 animator.setDuration(duration) ;
		 animator.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener(){
			 
			 @Override
			 public void onAnimationUpdate(
					 ValueAnimator valueanimator1) {
				 float value = ( Float ) valueanimator1.getAnimatedValue();
				 RiseNumber.this.setText(  decimalFormat.format( value));
				  // Fires on the final frame of the animation.
				  if(valueanimator1.getAnimatedFraction() == 1f&&endListener!=null) 
				      endListener.onEnd();
			 
			 };
		 }) ;
		
		 animator.start() ;
		 
		 
	 }
	 private void startIntAnimation(){
		 
		 // Both ends are truncated to int, so any fractional part of the values is dropped.
		 final ValueAnimator animator = ValueAnimator.ofInt(  (int)startValue, (int)endValue)  ;
		 animator.setDuration(duration) ;
		 animator.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener(){
			 
			 @Override
			 public void onAnimationUpdate(
					 ValueAnimator valueanimator1) {
				 int  value = ( Integer ) valueanimator1.getAnimatedValue() ;
				 RiseNumber.this.setText(  ""+ value);
				  if(valueanimator1.getAnimatedFraction() == 1f&&endListener!=null) 
				      endListener.onEnd();
			 
			 };
		 }) ;
		
		 animator.start() ;
		 
		 
	 }
	     public RiseNumber setFloatNumber(float Number) {
		 
		 endValue = Number ;
		 animMode = 2;
		 // Above 10000 the count starts 10^(digits−2) below the target; for 12345 that is 12345 −
		 // 1000 = 11345. Otherwise it starts at half the target.
		 startValue = Number>10000? Number - (float)Math.pow(10, countDigits( (int)Number) - 2) :Number/2;
		 return this;
	 }
	 
	     /**
	      * Needs a prior set…Number call; without one, it animates in float mode from 0 to 0.
	      */
	     public void startRising(){
	    	 if(animMode == 1){
	    		 startIntAnimation() ;
	    	 }else{
	    		 
	    		 startFloatAnimation() ;
	    	 }
	    	 
	     }
		
		public RiseNumber setIntNumber(int Number){
			endValue = Number ;
			animMode = 1 ;
			
			// Above 1000 the count starts 10^(digits−2) below the target; for 5000 that is 5000 −
			// 100 = 4900. Otherwise it counts up from 0.
			float s  =  Number >1000?  Number -  (float)Math.pow(10, countDigits(Number) - 2) : 0.0f;
			startValue = s ;
			return this ;
		}
	@Override
	protected void onFinishInflate() {
	     super.onFinishInflate();

        decimalFormat=new java.text.DecimalFormat("##0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
	}
	     public void setOnEnd(OnEndListener listener){
	    	 
	    	 endListener = listener ;
	     }


}
