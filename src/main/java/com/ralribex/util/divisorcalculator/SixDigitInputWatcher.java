/*
 * Updates a six-digit entry's "n/6" counter on every edit and shows or hides the hint text. The
 * hint fades out when the field empties and fades back in on the first digit after that.
 * hintHidden is a one-element array supplied by the caller, so the first-digit state survives
 * between calls. The fade animations belong to MainActivity and are only started here.
 */
package com.ralribex.util.divisorcalculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class SixDigitInputWatcher implements TextWatcher {

	final MainActivity activity;
	final TextView numberValue;
	final EditText numberEt;
	final TextView numberText;
	/**
	 * hintHidden[0] is true while the hint is hidden and the next first digit should fade it in.
	 */
	final boolean[] hintHidden;

	SixDigitInputWatcher( MainActivity activity, TextView numberValue, EditText numberEt, TextView numberText, boolean[] hintHidden)
	{
		this.activity = activity;
		this.numberValue = numberValue;
		this.numberEt = numberEt;
		this.numberText = numberText;
		this.hintHidden = hintHidden;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		numberValue.setText(String.valueOf(numberEt.length()+"/6"));
		// An empty field hides the hint with a fade-out and sets the flag again.
		if(numberEt.length() == 0){
			numberText.setVisibility(View.INVISIBLE);
			numberText.startAnimation(activity.anim_view_end);
			hintHidden[0] = true;
		}
		// Only a first digit typed after the field was empty plays the fade-in.
		if(numberEt.length() == 1){
			if(hintHidden[0]){
				hintHidden[0] = false;
				numberText.setVisibility(View.VISIBLE);
				numberText.startAnimation(activity.anim_view_start);	
			}
			else{
				numberText.setVisibility(View.VISIBLE);
			}
		}

		// Lengths 2 to 6 only keep the hint visible.
		if (numberEt.length() == 2){
			numberText.setVisibility(View.VISIBLE);
		}

		if (numberEt.length() == 3){
			numberText.setVisibility(View.VISIBLE);
		}

		if (numberEt.length() == 4){
			numberText.setVisibility(View.VISIBLE);
		}

		if (numberEt.length() == 5){
			numberText.setVisibility(View.VISIBLE);
		}

		if (numberEt.length() == 6){
			numberText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}


}
