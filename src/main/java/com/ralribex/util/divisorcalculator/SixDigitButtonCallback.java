/*
 * Handles OK in the six-digit dialog opened from MainActivity's options menu. It reads the entry,
 * rejects empty or all-zero text with a toast, and tries every L from 1 to 999999. The divisor
 * list, the count span and the number are written into MainActivity's package-visible views, and
 * the history list is hidden. Unless the Save mode is 4, the entry is stored and activity.cursor
 * requeried. Unlike the other result paths, it leaves ca_true and the toolbar title unchanged.
 */
package com.ralribex.util.divisorcalculator;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

class SixDigitButtonCallback extends ButtonCallback {

	/**
	 * Activity whose views, database and cursor this callback updates.
	 */
	final MainActivity activity;

	SixDigitButtonCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		String total_str;
		long divisor_long;
		long count = 0;



		final EditText number_et = (EditText) dialog.getCustomView().findViewById(R.id.number_et);
		final String divisor_et_str = number_et.getText().toString();
		// Empty input only shows a toast and returns.
		if (number_et.length() == 0){
			Toast.makeText(activity.getApplicationContext(), R.string.no_enter_number, Toast.LENGTH_SHORT).show();
			return;
		}

		else if(divisor_et_str.equals("0")){
			Toast.makeText(activity.getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
			return;
		}

		else if (divisor_et_str.equals("00")){
			Toast.makeText(activity.getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
			return;
		}

		else if (divisor_et_str.equals("000")){
			Toast.makeText(activity.getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
			return;
		}

		else if (divisor_et_str.equals("0000")){
			Toast.makeText(activity.getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
			return;
		}

		else if (divisor_et_str.equals("00000")){
			Toast.makeText(activity.getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
			return;
		}

		else if (divisor_et_str.equals("000000")){
			Toast.makeText(activity.getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
			return;
		}
		else{
			divisor_long = Long.parseLong(divisor_et_str);
			String divisor_str = "";

			// A divisor never exceeds the number, and the filter keeps the number at most 999999,
			// so this range finds them all. For example, 28 yields 1, 2, 4, 7, 14, 28 and a count
			// of 6.
			for (long L=1; L <= 999999; L++) {
				if ((divisor_long % L) == 0) {
					divisor_str += String.format(L + "\n");
					count++;
				}
			}	

			String divisor_string = String.format("%s\n", divisor_str );
			activity.divisor_total.append("");
			// Clears the previous total before the new span is appended.
			activity.divisor_total.setText("");

			total_str = activity.getString(R.string.of);
			// Same span as in MainActivity: the first character after the count is set to 60 px
			// and bold.
			activity.total_span = new SpannableStringBuilder( String.valueOf(count)+total_str );
			activity.total_span.setSpan(new AbsoluteSizeSpan(60),
					String.valueOf(count).length(), String.valueOf(count).length()+1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			activity.total_span.setSpan(new StyleSpan(Typeface.BOLD), String.valueOf(count).length(), String.valueOf(count).length()+1, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.divisor_total.append(activity.total_span);
			activity.divisor_tv.setText(divisor_string);
			activity.divisor_count.setText(activity.getString(R.string.count_en)+" "+ divisor_et_str +activity.getString(R.string.count)+" ");
			activity.divisor_main_ll.setVisibility(View.VISIBLE);
			activity.history.setVisibility(View.INVISIBLE);
			activity.divisor_list.setVisibility(View.INVISIBLE);

			// The preferences are private to MainActivity, so they are read through its static
			// accessor; mode 4 skips storing.
			if (MainActivity.getDivisorSp(activity).getInt("Save", 0) != 4){
				activity.divisorDB.insertDivisor(number_et.getText().toString(), ""); 
				activity.cursor.requery();
			}
		}
	}
	@Override
	public void onNegative(MaterialDialog dialog) {}
}
