/*
 * Installed by MainActivity on the six-digit dialog's field; on each edit it refreshes the "n/6"
 * counter and toggles the hint text. Emptying the field fades the hint out and sets the shared
 * flag; the first digit after that fades the hint back in and clears the flag. The flag array and
 * both animations come from the caller, and the dialog's six-character filter keeps lengths within
 * 0 to 6.
 */
package com.ralribex.util.divisorcalculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class SixDigitTextWatcher implements TextWatcher {

	final MainActivity activity;
	final TextView numberValue;
	final EditText numberEt;
	final TextView numberText;
	/**
	 * Single shared flag; true means the hint is hidden and awaits a fade-in.
	 */
	final boolean[] hintHidden;

	SixDigitTextWatcher( MainActivity activity, TextView numberValue, EditText numberEt, TextView numberText, boolean[] hintHidden)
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
		// Clearing the field fades the hint out and sets the flag for the next first digit.
		if(numberEt.length() == 0){
			numberText.setVisibility(View.INVISIBLE);
			numberText.startAnimation(activity.anim_view_end);
			hintHidden[0] = true;
		}
		// A drop from 2 characters to 1 finds the flag already false and only keeps the hint
		// shown.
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

		// Lengths 2 to 6 just make sure the hint is visible.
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
