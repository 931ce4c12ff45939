/*
 * Pause button that opens the pause screen with the game type it was last given.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.PauseActivity;
import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.h.GameType;

public class PauseButton extends BaseButton implements View.OnClickListener {

	public PauseButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The button is its own click listener, so any external listener set later replaces this
		// behaviour.
		this.setOnClickListener(this);
		this.setBackgroundResource(R.drawable.btn_pause);
	}

	private GameType gameType;

	public void setGameType(GameType gameType) {
		this.gameType = gameType;

	}

	@Override
	public void onClick(View v) {

		// Passes gameType exactly as stored, which is null if setGameType was never called.
		PauseActivity.start(v.getContext(), gameType);

	}
}
