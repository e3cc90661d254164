/*
 * Binds the single checkbox of the reused first-run layout to the integer "Save" entry in the
 * "divisor" preferences. It reads the entry once on creation and writes it back on every toggle.
 */
package com.ralribex.util.divisorcalculator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Shows and changes whether history is kept: "Save" 3 keeps it, 4 does not.
 */
public class Settings extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_firstrun);

		final SharedPreferences divisor_sp = getSharedPreferences("divisor", MODE_PRIVATE);
		CheckBox check_save = (CheckBox) findViewById(R.id.check_save);
		// Any value but 4 counts as kept, so an unset entry (default 0) shows checked.
		check_save.setChecked(divisor_sp.getInt("Save", 0) != 4);
		check_save.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				divisor_sp.edit().putInt("Save", isChecked ? 3 : 4).apply();
			}
		});
	}
}
