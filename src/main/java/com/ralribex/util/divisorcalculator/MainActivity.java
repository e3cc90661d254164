/*
 * Lists saved numbers from DivisorDB and finds every divisor of an entered number by trial
 * division. The divisors, their count and the number appear in a result panel that takes the place
 * of the history list. A number can come from the floating button's dialog, from a list row's
 * context menu, or from the toolbar's six-digit dialog, which SixDigitButtonCallback and
 * SixDigitTextWatcher handle. The "divisor" preferences hold first-run flags and the "Save" mode,
 * which decides whether results are stored and whether the history list is shown. onResume must
 * open the database and build the cursor before the storing and deleting paths requery it.
 */
package com.ralribex.util.divisorcalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralribex.util.divisorcalculator.db.DivisorDB;
import com.melnykov.fab.FloatingActionButton;

public class MainActivity extends ActionBarActivity implements AnimationListener {

	/**
	 * Context-menu item ids, matched again in onContextItemSelected.
	 */
	private static final int MENU_START = Menu.FIRST;
	private static final int MENU_DELETE = Menu.FIRST+1;
	
	
	/**
	 * Created once in onCreate; open() runs in onResume before each init().
	 */
	DivisorDB divisorDB;
	ListView divisor_list;
	TextView divisor_tv;
	LinearLayout divisor_main_ll;
	FloatingActionButton divisor_fab;
	
	ConnectivityManager cManager;
    NetworkInfo mobile;
    NetworkInfo wifi;
    
    TextView divisor_total;
    TextView divisor_count;
    TextView history;
    
    /**
     * Rebuilt for each result as the count followed by the R.string.of text;
     * SixDigitButtonCallback writes it too.
     */
    SpannableStringBuilder total_span;
    
    private SimpleCursorAdapter adapter;
    /**
     * Cursor over all saved rows. init() replaces it on each resume, and it is requeried after
     * each insert or delete so the list refreshes.
     */
    Cursor cursor;
    private SharedPreferences divisor_sp;
	private SharedPreferences.Editor divisor_sp_ed;

	Toolbar divisor_toolbar;
	/**
	 * Set to 1 once a result panel is shown, and reset only in onCreate; onBackPressed uses it to
	 * pick the back behaviour.
	 */
	int ca_true = 0;
	Animation anim_view_start;
	Animation anim_view_end;
	AdView adview;
	
	// Gives the six-digit dialog callback access to the private preferences
	static SharedPreferences getDivisorSp(MainActivity activity)
	{
		return activity.divisor_sp;
	}
	
	/**
	 * Builds a fresh cursor and adapter each time it is called from onResume. SimpleCursorAdapter
	 * needs an _id column in the query, and those ids become the info.id values used by the
	 * context menu.
	 */
	private void init()
	{
	      // cursor를 만든다
	      cursor = divisorDB.getDivisors();
	      // Lets the activity deactivate the cursor on stop, requery it on restart and close it on
	      // destroy, so no close is done here.
	      startManagingCursor(cursor);
	      // 표시할 칼럼을 지정한다
	      String[] from = {"title", "date"};
	      // 칼럼과 뷰홀더를 연결시킨다
	      adapter = new SimpleCursorAdapter(this, R.layout.list_row, cursor, from, new int[] {R.id.row_name, R.id.row_address});
	      // 어댑터를 등록한다 
	      divisor_list.setAdapter(adapter);
	   
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	     wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        divisor_toolbar = (Toolbar) findViewById(R.id.divisor_toolbar);
        setSupportActionBar(divisor_toolbar);
        
		divisorDB = new DivisorDB(this);
		// One editor is reused for every preference write in this activity, and each change is
		// applied at once.
		divisor_sp = getSharedPreferences("divisor", MODE_PRIVATE);
		divisor_sp_ed = divisor_sp.edit();
		divisor_fab = (FloatingActionButton) findViewById(R.id.divisor_fab);
		divisor_list = (ListView) findViewById(android.R.id.list);
		// Long-pressing a saved row opens the menu built in onCreateContextMenu.
		registerForContextMenu(divisor_list);
		divisor_list.setOnItemClickListener(firstrunlist);
		
		adview = (AdView) findViewById(R.id.adView);
		 // Hides the banner when neither mobile nor Wi-Fi reports connected at creation; a network
		 // the device lacks (null info) counts as not connected. The state is not checked again later.
		 if ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())) {
			 adview.setVisibility(View.GONE);
	     }
		 
        divisor_main_ll = (LinearLayout) findViewById(R.id.divisor_main_ll);
        // The result panel stays hidden until a calculation fills it.
        divisor_main_ll.setVisibility(View.INVISIBLE);
        
        anim_view_start = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		// Both fades report to this activity, whose listener methods do nothing; the input
		// watchers start them.
		anim_view_start.setAnimationListener(this);
	    anim_view_end = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
	    anim_view_end.setAnimationListener(this);
		
		divisor_total = (TextView) findViewById(R.id.divisor_total);
		divisor_tv = (TextView) findViewById(R.id.divisor_tv);
		divisor_count = (TextView) findViewById(R.id.divisor_count);
		history = (TextView) findViewById(R.id.history);
		
		ca_true = 0;
		
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		// The ad is requested even when the banner was hidden above.
		adview.loadAd(adRequest);
		
		backPressCloseHandler = new BackPressCloseHandler(this);
		
		// On first launch, asks whether to keep a history. Cancelling is blocked, so OK is the
		// only way out, and it sets firstrun to 1.
		if (divisor_sp.getInt("firstrun", 0) == 0) {

			MaterialDialog save = new MaterialDialog.Builder(MainActivity.this)
			.title(R.string.save)
				.customView(R.layout.dialog_firstrun, true)
				.positiveText(android.R.string.ok)
				.callback(new ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						final CheckBox check_save = (CheckBox) dialog.getCustomView().findViewById(R.id.check_save);
						if (check_save.isChecked())
						{
							divisor_sp_ed.putInt("Save", 3);
							divisor_sp_ed.apply();
						}
						else
						{
							// The Save checks further down run right after show(), before this
							// tap, so declining history hides the views here directly.
							divisor_sp_ed.putInt("Save", 4);
							divisor_sp_ed.apply();
							history.setVisibility(View.INVISIBLE);
							divisor_list.setVisibility(View.INVISIBLE);
						}
						divisor_sp_ed.putInt("firstrun", 1);
						divisor_sp_ed.apply();
					}
				}).show();
		save.setCancelable(false);
		save.setCanceledOnTouchOutside(false);

		}
		
		// With no Save mode set but run equal to 1, the mode becomes 3 and Settings opens with no
		// transition animation.
		if (divisor_sp.getInt("Save", 0) == 0 && divisor_sp.getInt("run", 0) == 1){
			divisor_sp_ed.putInt("Save", 3); //기본설정
			divisor_sp_ed.apply();
			Intent intent = new Intent(getApplicationContext(), Settings.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		
		// Mode 1 is turned into 4 and Settings opens the same way.
		if (divisor_sp.getInt("Save", 0) == 1){
			divisor_sp_ed.putInt("Save", 4); //사용안함
			divisor_sp_ed.apply();
			Intent intent = new Intent(getApplicationContext(), Settings.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		
		if (divisor_sp.getInt("Save", 0) == 3){
		}
		
		// Mode 4 hides the history heading and list, and the result paths then skip storing.
		if (divisor_sp.getInt("Save", 0) == 4){
			history.setVisibility(View.INVISIBLE);
			divisor_list.setVisibility(View.INVISIBLE);
		}

		
       divisor_fab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One-element array so the anonymous watcher can change it; true means the hint is
				// hidden and should fade in on the next first digit.
				final boolean[] hint_hidden = { true };
				
				final MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
				.title(R.string.calculation)
				.customView(R.layout.dialog_view, true)
				.positiveText(android.R.string.ok)
				.negativeText(android.R.string.cancel)
				.callback(new ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						String total_str;
						long divisor_long;
						long count = 0;
						
						

						final EditText number_et = (EditText) dialog.getCustomView().findViewById(R.id.number_et);
						final String divisor_et_str = number_et.getText().toString();
						if (number_et.length() == 0){
							Toast.makeText(getApplicationContext(), R.string.no_enter_number, Toast.LENGTH_SHORT).show();
							return;
						}

						else if(divisor_et_str.equals("0")){
							Toast.makeText(getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
							return;
						}

						else if (divisor_et_str.equals("00")){
							Toast.makeText(getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
							return;
						}

						else if (divisor_et_str.equals("000")){
							Toast.makeText(getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
							return;
						}

						else if (divisor_et_str.equals("0000")){
							Toast.makeText(getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
							return;
						}

						else if (divisor_et_str.equals("00000")){
							Toast.makeText(getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
							return;
						}

						else if (divisor_et_str.equals("000000")){
							Toast.makeText(getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
							return;
						}

						else if (divisor_et_str.matches("0+")){
							Toast.makeText(getApplicationContext(), R.string.no_divisor, Toast.LENGTH_SHORT).show();
							return;
						}
						else{
							// Leading zeros parse away; for example "0012" becomes 12.
							divisor_long = Long.parseLong(divisor_et_str);
							String divisor_str = "";

							// An 8-character entry tries every L up to 99999999 and a shorter one
							// up to 9999999. A divisor never exceeds the number, so each bound
							// covers every divisor for that length. For example, "12" yields 1, 2,
							// 3, 4, 6, 12 and a count of 6.
							if (number_et.length() == 8)
							{
								for (long L=1; L <= 99999999; L++) {
									if ((divisor_long % L) == 0) {
										divisor_str += String.format(L + "\n");
										count++;
									}
								}	
							}
							else
							{
								for (long L=1; L <= 9999999; L++) {
									if ((divisor_long % L) == 0) {
										divisor_str += String.format(L + "\n");
										count++;
									}
								}	
							}
							// Adds one more newline after the last divisor.
							String divisor_string = String.format("%s\n", divisor_str );
							divisor_total.append("");
							// Clears the previous total before the new span is appended.
							divisor_total.setText("");
							
							total_str = getString(R.string.of);
							
							// Only the first character after the count is set to 60 px and bold;
							// with a count of 6 the spans cover index 1 to 2.
							total_span = new SpannableStringBuilder( String.valueOf(count)+total_str );
							total_span.setSpan(new AbsoluteSizeSpan(60),
									String.valueOf(count).length(), String.valueOf(count).length()+1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
							total_span.setSpan(new StyleSpan(Typeface.BOLD), String.valueOf(count).length(), String.valueOf(count).length()+1, 
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							divisor_total.append(total_span);
							divisor_tv.setText(divisor_string);
							divisor_count.setText(getString(R.string.count_en)+" "+ divisor_et_str +getString(R.string.count)+" ");
							// Swaps the history for the result panel, blanks the toolbar title,
							// and switches back handling through ca_true.
							divisor_main_ll.setVisibility(View.VISIBLE);
							history.setVisibility(View.INVISIBLE);
							divisor_list.setVisibility(View.INVISIBLE);
							divisor_toolbar.setTitle("");
							ca_true = 1;
							
							// Unless mode 4 is set, stores the raw entry text with any leading
							// zeros kept, then requeries so the new row appears.
							if (divisor_sp.getInt("Save", 0) != 4){
							divisorDB.insertDivisor(number_et.getText().toString(), ""); 
						    cursor.requery();
							}
						}
					}
					@Override
					public void onNegative(MaterialDialog dialog) {


					}
				}).show();
				dialog.setCanceledOnTouchOutside(false);

				final EditText number_et = (EditText) dialog.getCustomView().findViewById(R.id.number_et);
				final TextView number_et_value = (TextView)dialog.getCustomView().findViewById(R.id.number_et_value);
				final TextView number_et_text = (TextView)dialog.getCustomView().findViewById(R.id.number_et_text);
				
				// Starts hidden to match hint_hidden being true.
				number_et_text.setVisibility(View.INVISIBLE);
				
				number_et.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Shows the current length against 8, for example "3/8".
						number_et_value.setText(String.valueOf(number_et.length()+"/8"));
						// Emptying the field fades the hint out and sets the flag again, so the
						// next first digit fades it back in.
						if(number_et.length() == 0){
							number_et_text.setVisibility(View.INVISIBLE);
							number_et_text.startAnimation(anim_view_end);
							hint_hidden[0] = true;
						}
						// The fade-in plays only for the first digit after an empty field;
						// deleting from 2 characters back to 1 just keeps the hint visible.
						if(number_et.length() == 1){
							if(hint_hidden[0]){
								hint_hidden[0] = false;
								number_et_text.setVisibility(View.VISIBLE);
								number_et_text.startAnimation(anim_view_start);	
							}
							else{
								number_et_text.setVisibility(View.VISIBLE);
							}
						}

						// Lengths 2 to 6 only make sure the hint is visible; at 7 or 8 its
						// visibility is left as it was.
						if (number_et.length() == 2){
							number_et_text.setVisibility(View.VISIBLE);
						}

						if (number_et.length() == 3){
							number_et_text.setVisibility(View.VISIBLE);
						}

						if (number_et.length() == 4){
							number_et_text.setVisibility(View.VISIBLE);
						}

						if (number_et.length() == 5){
							number_et_text.setVisibility(View.VISIBLE);
						}

						if (number_et.length() == 6){
							number_et_text.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void afterTextChanged(Editable s) {}
				});

			}  
		});

   }
	/**
	 * A row tap shows a hint until its OK sets firstclick to 1. Cancelling that hint is blocked,
	 * and any non-zero value makes taps do nothing.
	 */
	private OnItemClickListener firstrunlist = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickedView,
				int pos, long id) {
			switch (divisor_sp.getInt("firstclick", 0)){
				
			case 0 : MaterialDialog hint = new MaterialDialog.Builder(MainActivity.this)
			.content(R.string.firstclick)
				.positiveText(android.R.string.ok)
				.callback(new ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						divisor_sp_ed.putInt("firstclick", 1);
						divisor_sp_ed.apply();

					}
				}).show(); 
			hint.setCancelable(false);
			hint.setCanceledOnTouchOutside(false);
			
			 break;
			
			case 1 : break;

			}
		
	}
	};

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) { }

	@Override
	public void onAnimationRepeat(Animation animation) { }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, MENU_START, 0, R.string.calculation);
		menu.add(0, MENU_DELETE, 0, R.string.delete);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// info.id is the _id of the long-pressed row.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		Cursor cValue;
		boolean result = false;
		switch (item.getItemId()) {
		case MENU_START:
			// Recalculates a saved entry with the same loops as the dialog path, closing the row
			// cursor before parsing. The title must hold digits for parseLong, and the entry is
			// not stored again.
			cValue = divisorDB.getDivisor(info.id);
			String title = cValue.getString(cValue.getColumnIndex("title"));
			cValue.close();
			
			String total_str;
			long divisor_long;
			long count = 0;
			divisor_long = Long.parseLong(title);
			String divisor_str = "";

			// The stored text's length picks the bound, so a saved "0012" (4 characters) uses
			// 9999999.
			if (title.length() == 8)
			{
				for (long L=1; L <= 99999999; L++) {
					if ((divisor_long % L) == 0) {
						divisor_str += String.format(L + "\n");
						count++;
					}
				}	
			}
			else
			{
				for (long L=1; L <= 9999999; L++) {
					if ((divisor_long % L) == 0) {
						divisor_str += String.format(L + "\n");
						count++;
					}
				}	
			}
			String divisor_string = String.format("%s\n", divisor_str );
			divisor_total.append("");
			divisor_total.setText("");
			
			total_str = getString(R.string.of);
			total_span = new SpannableStringBuilder( String.valueOf(count)+total_str );
			total_span.setSpan(new AbsoluteSizeSpan(60),
					String.valueOf(count).length(), String.valueOf(count).length()+1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			total_span.setSpan(new StyleSpan(Typeface.BOLD), String.valueOf(count).length(), String.valueOf(count).length()+1, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			divisor_total.append(total_span);
			divisor_tv.setText(divisor_string);
			divisor_count.setText(getString(R.string.count_en)+" "+ title +getString(R.string.count)+" ");
			divisor_main_ll.setVisibility(View.VISIBLE);
			divisor_toolbar.setTitle("");
			ca_true = 1;
			history.setVisibility(View.INVISIBLE);
			divisor_list.setVisibility(View.INVISIBLE);
			result = true;
			break;
		case MENU_DELETE:
			// Deletes by row id and requeries so the row leaves the list.
			divisorDB.deleteDivisor(info.id);
			cursor.requery();
			result = true;
			break;
		}
		
		// Stays false for any other item id.
		return result;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 

		int id = item.getItemId();
		if (id == R.id.action_settings) 
		{
			Intent intent = new Intent(getApplicationContext(), Settings.class);
			startActivity(intent);

			return true;
		}
		if (id == R.id.action_six_digit)
		{
			// The six-digit dialog reuses dialog_view, but its OK is handled by
			// SixDigitButtonCallback.
			MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
			.title(R.string.calculation)
			.customView(R.layout.dialog_view, true)
			.positiveText(android.R.string.ok)
			.negativeText(android.R.string.cancel)
			.callback(new SixDigitButtonCallback(MainActivity.this)).show();
			dialog.setCanceledOnTouchOutside(false);

			EditText number_et = (EditText) dialog.getCustomView().findViewById(R.id.number_et);
			TextView number_et_text = (TextView) dialog.getCustomView().findViewById(R.id.number_et_text);
			number_et_text.setVisibility(View.INVISIBLE);
			// Caps the entry at six characters; SixDigitButtonCallback's 999999 bound and its zero
			// checks rely on this cap.
			number_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			// A fresh flag array for each dialog starts with the hint hidden.
			number_et.addTextChangedListener(new SixDigitTextWatcher(MainActivity.this,
					(TextView) dialog.getCustomView().findViewById(R.id.number_et_value), number_et, number_et_text, new boolean[] { true }));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Opens the database before init() queries it, both on first start and on every return to
		// the activity.
		divisorDB.open();
		init();
	}
	
	private BackPressCloseHandler backPressCloseHandler;

	@Override
	public void onBackPressed() {
		// Before any result, back behaves normally; after one, BackPressCloseHandler receives it.
		if (ca_true == 0) {
			super.onBackPressed();            
		}            
		else if (ca_true == 1) {
			backPressCloseHandler.onBackPressed(); 
		}               
	}    
}
