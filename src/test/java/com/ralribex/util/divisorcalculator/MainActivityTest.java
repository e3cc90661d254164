/*
 * Drives MainActivity under Robolectric, clicking its button, menus and dialogs and checking
 * views, toasts, started activities and the "divisor" preferences. Most tests call launch(int) to
 * preset the first-run flag and the Save mode, then use calculate(), which fills in the number
 * dialog and presses OK. Preferences and history rows persist across launches within one test, and
 * the restart and context-menu tests rely on this. After each dialog click the main looper is
 * idled so that posted work runs before the asserts.
 */
package com.ralribex.util.divisorcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Uses the same store name and mode that Settings reads, so the test sees what the app wrote.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("divisor", Context.MODE_PRIVATE);
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Launches with the first-run question already answered and "Save" as given. */
	private static MainActivity launch(int save) {
		// commit() writes synchronously, so both values are in place before setup() creates the
		// activity. Setting firstrun to 1 keeps the first-run dialog from opening.
		prefs().edit().putInt("firstrun", 1).putInt("Save", save).commit();
		return launch();
	}

	private static MaterialDialog dialog() {
		// Robolectric records the most recently shown dialog; the cast assumes it is a
		// MaterialDialog.
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	private static TextView view(MaterialDialog dialog, int id) {
		return (TextView) dialog.getCustomView().findViewById(id);
	}

	private static void ok(MaterialDialog dialog) {
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		// Idling runs anything the click posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enters a number through the FAB's dialog and returns the divisor list shown. */
	private static String calculate(MainActivity activity, String number) {
		activity.divisor_fab.performClick();
		view(dialog(), R.id.number_et).setText(number);
		ok(dialog());
		return activity.divisor_tv.getText().toString();
	}

	private static int historyRows(MainActivity activity) {
		// Counts the adapter's rows rather than the visible children, so it still works while the
		// list is hidden.
		return activity.divisor_list.getAdapter().getCount();
	}

	private static String historyTitle(MainActivity activity, int position) {
		// Index 1 is the title because DivisorDB queries _ID, Title and Date in that order.
		return ((Cursor) activity.divisor_list.getItemAtPosition(position)).getString(1);
	}

	/** Long-presses a history row and picks the context menu item at index. */
	private static void contextMenu(MainActivity activity, int row, int index) {
		// Uses the child view, so the row must already be laid out.
		activity.divisor_list.getChildAt(row).showContextMenu();
		// The context menu appears as an AlertDialog; index 0 recalculates and index 1 deletes, as
		// the context-menu test shows.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsMainScreenAndHidesBannerOffline() {
		MainActivity activity = launch(3);
		assertNotNull(activity.getSupportActionBar());
		assertEquals(activity.getString(R.string.app_name), activity.divisor_toolbar.getTitle().toString());
		assertEquals(View.VISIBLE, activity.divisor_fab.getVisibility());
		assertEquals(View.VISIBLE, activity.history.getVisibility());
		assertEquals(View.VISIBLE, activity.divisor_list.getVisibility());
		assertEquals(View.VISIBLE, activity.adview.getVisibility());
		// The result panel stays hidden until a number has been calculated.
		assertEquals(View.INVISIBLE, activity.divisor_main_ll.getVisibility());

		// With both mobile and Wi-Fi reported as disconnected, a fresh launch removes the banner
		// entirely: GONE, not just INVISIBLE.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals(View.GONE, launch().adview.getVisibility());

		// A Wi-Fi-only device has no mobile network info at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Wi-Fi stays disconnected from the loop above, so the banner must still be GONE when the
		// mobile entry is null.
		assertEquals(View.GONE, launch().adview.getVisibility());
	}

	@Test
	public void firstRunDialogStoresTheChoiceAndNeverOpensAgain() {
		// With no preferences set, the first-run dialog opens with its checkbox checked, and
		// accepting it stores Save 3 and firstrun 1.
		launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save), dialog().getTitleView().getText().toString());
		assertTrue(((CheckBox) view(dialog(), R.id.check_save)).isChecked());
		ok(dialog());
		assertEquals(3, prefs().getInt("Save", 0));
		assertEquals(1, prefs().getInt("firstrun", 0));

		// Resetting firstrun to 0 brings the dialog back; unchecking the box stores 4 and hides
		// the history header and list at once.
		prefs().edit().putInt("firstrun", 0).commit();
		MainActivity activity = launch();
		((CheckBox) view(dialog(), R.id.check_save)).setChecked(false);
		ok(dialog());
		assertEquals(4, prefs().getInt("Save", 0));
		assertEquals(View.INVISIBLE, activity.history.getVisibility());
		assertEquals(View.INVISIBLE, activity.divisor_list.getVisibility());

		// reset() clears the recorded latest dialog, so a null afterwards proves that no dialog
		// opened on the third launch.
		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void calculateShowsDivisorsAndStoresTheEntry() {
		MainActivity activity = launch(3);
		activity.divisor_fab.performClick();
		MaterialDialog dialog = dialog();
		// The digit hint stays invisible until something is typed.
		assertEquals(View.INVISIBLE, view(dialog, R.id.number_et_text).getVisibility());
		view(dialog, R.id.number_et).setText("12");
		// Two typed digits against the eight-digit limit read 2/8.
		assertEquals("2/8", view(dialog, R.id.number_et_value).getText().toString());
		assertEquals(View.VISIBLE, view(dialog, R.id.number_et_text).getVisibility());
		ok(dialog);

		// Divisors appear one per line in ascending order, followed by an extra blank line; 12 has
		// six, which divisor_total reports.
		assertEquals("1\n2\n3\n4\n6\n12\n\n", activity.divisor_tv.getText().toString());
		assertEquals("6" + activity.getString(R.string.of), activity.divisor_total.getText().toString());
		assertEquals(activity.getString(R.string.count_en) + " 12" + activity.getString(R.string.count) + " ",
				activity.divisor_count.getText().toString());
		assertEquals(View.VISIBLE, activity.divisor_main_ll.getVisibility());
		assertEquals(View.INVISIBLE, activity.history.getVisibility());
		assertEquals(View.INVISIBLE, activity.divisor_list.getVisibility());
		// The toolbar title is cleared while a result is on screen.
		assertEquals("", activity.divisor_toolbar.getTitle().toString());
		// Save is 3, so the entry is stored and becomes the only history row.
		assertEquals(1, historyRows(activity));
		assertEquals("12", historyTitle(activity, 0));
	}

	@Test
	public void eightDigitEntrySearchesUpTo99999999() {
		// The expected list holds only 1 and 99999989, so the search reaches the full eight-digit
		// value.
		assertEquals("1\n99999989\n\n", calculate(launch(3), "99999989"));
	}

	@Test
	public void emptyAndZeroEntriesAreRefused() {
		MainActivity activity = launch(3);
		// An empty field gives the no-number toast and all zeros give the no-divisor toast;
		// neither one shows a result or adds a row.
		calculate(activity, "");
		assertEquals(activity.getString(R.string.no_enter_number), ShadowToast.getTextOfLatestToast());
		calculate(activity, "0000000");
		assertEquals(activity.getString(R.string.no_divisor), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, activity.divisor_main_ll.getVisibility());
		assertEquals(0, historyRows(activity));
	}

	@Test
	public void sixDigitCalculationOpensFromTheMenu() {
		MainActivity activity = launch(3);
		shadowOf(activity).clickMenuItem(R.id.action_six_digit);
		MaterialDialog dialog = dialog();
		view(dialog, R.id.number_et).setText("1234567");
		// Seven digits typed in this mode still read 6/6; the field is then overwritten with 100
		// before OK.
		assertEquals("6/6", view(dialog, R.id.number_et_value).getText().toString());
		view(dialog, R.id.number_et).setText("100");
		ok(dialog);
		assertEquals("1\n2\n4\n5\n10\n20\n25\n50\n100\n\n", activity.divisor_tv.getText().toString());
		assertEquals("100", historyTitle(activity, 0));
	}

	@Test
	public void historyListShowsEveryEntryAfterARestart() {
		MainActivity activity = launch(3);
		calculate(activity, "12");
		// "0012" is stored as typed, so the same value gives a second row with a different title.
		calculate(activity, "0012");
		assertEquals(2, historyRows(activity));

		// launch() without arguments keeps the preferences set earlier, and the rows come back in
		// the order they were stored.
		MainActivity restarted = launch();
		assertEquals(2, historyRows(restarted));
		assertEquals("12", historyTitle(restarted, 0));
		assertEquals("0012", historyTitle(restarted, 1));
	}

	@Test
	public void firstHistoryTapShowsTheHintOnce() {
		MainActivity activity = launch(3);
		// The list is empty here, but performItemClick still fires the listener, which opens the
		// hint dialog.
		activity.divisor_list.performItemClick(null, 0, 0);
		assertEquals(activity.getString(R.string.firstclick), dialog().getContentView().getText().toString());
		ok(dialog());
		// Accepting the hint stores firstclick 1, so the next tap opens no dialog.
		assertEquals(1, prefs().getInt("firstclick", 0));

		ShadowDialog.reset();
		activity.divisor_list.performItemClick(null, 0, 0);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void historyContextMenuRecalculatesAndDeletes() {
		// The first instance only stores the row; the menu is used on a second launch that loads
		// it.
		calculate(launch(3), "12");
		MainActivity activity = launch();
		contextMenu(activity, 0, 0);
		assertEquals("1\n2\n3\n4\n6\n12\n\n", activity.divisor_tv.getText().toString());
		assertEquals(View.VISIBLE, activity.divisor_main_ll.getVisibility());
		// Recalculating from history adds no new row.
		assertEquals(1, historyRows(activity));

		contextMenu(activity, 0, 1);
		assertEquals(0, historyRows(activity));
	}

	@Test
	public void settingsFromTheMenuChangesWhetherHistoryIsKept() {
		MainActivity activity = launch(3);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		// The started Settings intent is built into a real activity so its checkbox can be
		// toggled; toggling writes 4 at once.
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		CheckBox check_save = (CheckBox) settings.findViewById(R.id.check_save);
		assertTrue(check_save.isChecked());
		check_save.setChecked(false);
		assertEquals(4, prefs().getInt("Save", 0));

		calculate(activity, "12");
		// With Save at 4, the calculation adds no row, and a fresh Settings instance shows the box
		// unchecked.
		assertEquals(0, historyRows(activity));
		assertFalse(((CheckBox) Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.check_save)).isChecked());
	}

	@Test
	public void startUpSaveRulesOpenSettings() {
		// With run set to 1, a stored Save of 0 is rewritten to 3 and Settings is started.
		prefs().edit().putInt("run", 1).commit();
		MainActivity activity = launch(0);
		assertEquals(3, prefs().getInt("Save", 0));
		assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Save 1 becomes 4, Settings starts again, and the history header and list are hidden.
		activity = launch(1);
		assertEquals(4, prefs().getInt("Save", 0));
		assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.INVISIBLE, activity.history.getVisibility());
		assertEquals(View.INVISIBLE, activity.divisor_list.getVisibility());
	}

	@Test
	public void backAfterAResultNeedsASecondPressSoonAfter() {
		MainActivity activity = launch(3);
		// With no result on screen, a single back press finishes at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		activity = launch();
		calculate(activity, "12");
		// Once a result is shown, the first press only shows the back_close toast.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.back_close), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Three idle seconds exceed the two-second window, so this press counts as a first press
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second later is inside the window, so this press finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
