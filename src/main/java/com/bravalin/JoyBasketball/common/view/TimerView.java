/*
 * A TextView that starts as "00:00" in the training time-left colour; setTime replaces the whole
 * text with the given string unchanged.
 */
package com.bravalin.JoyBasketball.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

public class TimerView extends TextView{

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTextColor(getResources().getColor(R.color.font_training_time_left));
		setTime("00:00");
	}
	
	public void setTime(String time){
		
		this.setText(time);
	}
}
