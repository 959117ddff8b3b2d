/*
 * Builds a form for adding or editing one item in a named list, with one labelled input per field
 * that the data store reports for that list. The input is chosen by the field's type: a
 * single-line text box for text, numeric, phone, email and URL fields, a picker button for date
 * and time, a spinner for the zero-to-ten scale, a five-star bar for ratings, and a check box.
 * When the bundle carries an item id other than -1, the stored row is loaded and each input is
 * prefilled from it. Save reads the inputs back in the same field order, by the same sequential
 * view ids, and adds or updates the item. Clear resets the inputs and Cancel closes the screen.
 * The data store is opened in onCreate and closed in onDestroy.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanlaza.mylists.constants.MyListInputType;
import com.lanlaza.mylists.constants.MyListsConstants;
import com.lanlaza.mylists.dialog.Upgrade;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.Row;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity hosting the form; the list name and the item id arrive in a Bundle stored under the
 * LIST_DETAILS intent extra.
 */
public class AddItem extends Activity {

	private static final String TAG = "AddItem";

	/**
	 * Keys into the per-button maps that hold the date or time a picker button currently shows;
	 * MONTH is kept zero-based, as Calendar and DatePickerDialog use it.
	 */
	private static final String DATE = "DATE";

	private static final String MONTH = "MONTH";

	private static final String YEAR = "YEAR";

	/**
	 * MERIDIAN holds Calendar.AM or Calendar.PM, and HOUR holds the 12-hour value shown on the
	 * button, so HOUR and MERIDIAN together give the 24-hour time.
	 */
	private static final String MERIDIAN = "MERIDIAN";

	private static final String MINUTES = "MINUTES";

	private static final String HOUR = "HOUR";

	/**
	 * Stored time text, e.g. hour 9, minute 5 and "PM" give "09:05 PM"; prefill parses it back by
	 * splitting on the space and then on the colon.
	 */
	private static final String TIME_FORMAT = "%02d:%02d %s";
	
	/**
	 * Stored date text is three zero-padded numbers joined by hyphens, year first with a one-based
	 * month; prefill needs exactly three hyphen parts to parse it back.
	 */
	private static final String DATE_FORMAT = "%02d-%02d-%02d";

	private static final String COLON = ":";
	
	private static final String HIPHEN = "-";

	private static final String PM = "PM";

	private static final String AM = "AM";

	/**
	 * Set from the bundle in onCreate and passed to every data store call, so it selects which
	 * list's fields and items are read and written.
	 */
	private String listName;

	private static final String ADD_ITEM = "Add item | ";

	private static final String MODIFY_ITEM = "Modify item | ";

	/**
	 * Opened in onCreate before any query and closed in onDestroy; the click handlers use it after
	 * onCreate returns.
	 */
	private DataStore dataStore;

	/**
	 * Static and reassigned on every onCreate; the save and clear handlers read it, so they walk
	 * the field list loaded by the most recent onCreate.
	 */
	private static List<Field> fields;

	private static final String LIST_NAME = "ListName";
	/**
	 * An EDIT_ITEM_ID of -1 means a new item is being added; any other value is the id of the item
	 * to load and update.
	 */
	private static final String EDIT_ITEM_ID = "EditItemId";
	private static final String LIST_DETAILS = "ListDetails";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.additem);
		dataStore = new DataStore(this);
		// Opened here so the field and item lookups below can run.
		dataStore.open();

		Bundle bundle = getIntent().getBundleExtra(LIST_DETAILS);
		listName = bundle.getString(LIST_NAME);
		final int editItemId = bundle.getInt(EDIT_ITEM_ID);

		Row dataRow = null;
		TextView lname = (TextView) this.findViewById(R.id.AddItem_ListName);
		if (editItemId == -1) {
			lname.setText(ADD_ITEM + listName);
		} else {
			lname.setText(MODIFY_ITEM + listName);
			// The row maps each Field to its stored string, and the prefill code below looks
			// values up by the Field objects from the second getFeilds call.
			List<Field> fields = dataStore.getFeilds(listName);
			dataRow = dataStore.getItem(listName, fields, editItemId);
		}
		AddItem.fields = dataStore.getFeilds(listName);
		TableLayout table = (TableLayout) findViewById(R.id.addItemTable);
		
		// Input views get sequential ids in field order so the save and clear handlers can find them again
		int id = 0;
		// Each field adds two table rows, a label row and then an input row; an unrecognised type
		// gets an empty input row and consumes no id.
		for (final Field field : fields) {
			TableRow row = new TableRow(this);
			row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1f));
			row.setPadding(
					(int) getResources().getDimension(R.dimen.row_left_padding),
					(int) getResources().getDimension(R.dimen.row_top_padding),
					(int) getResources().getDimension(R.dimen.row_right_padding), 0);
			TextView textView = new TextView(this);
			textView.setTextSize(getResources().getDimension(R.dimen.textsize));
			textView.setTextColor(getResources().getColor(R.color.blue));
			textView.setText(field.getFieldName() + ":");
			row.addView(textView);
			table.addView(row);

			TableRow row1 = new TableRow(this);
			row1.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1f));
			row1.setPadding(
					(int) getResources().getDimension(R.dimen.row_left_padding),
					0,
					(int) getResources().getDimension(R.dimen.row_right_padding), 0);
			// The five text-like types share one EditText; the branches below only set the
			// keyboard type and a hint naming the type.
			if (MyListInputType.TEXT.equalsIgnoreCase(field.getFieldType())
					|| MyListInputType.NUMERIC.equalsIgnoreCase(field.getFieldType())
					|| MyListInputType.PHONE.equalsIgnoreCase(field.getFieldType())
					|| MyListInputType.EMAIL.equalsIgnoreCase(field.getFieldType())
					|| MyListInputType.URL.equalsIgnoreCase(field.getFieldType())) {
				final EditText et = new EditText(this);
				et.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1));
				et.setLines(1);
				et.setSingleLine(true);
				et.setTextSize(getResources().getDimension(R.dimen.textsize));
				et.setTextColor(getResources().getColor(R.color.black));
				// Pre-increment gives the first input id 1, the second id 2, and so on. The save
				// and clear loops recompute the same ids with the same type checks, so the checks
				// in all three loops must stay in step or a lookup finds the wrong view or none.
				et.setId(++id);
				
				et.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {

						// Enter on key-down hides the soft keyboard, and returning true consumes
						// the key so it goes no further; other keys return false and are handled
						// normally.
						if ((event.getAction() == KeyEvent.ACTION_DOWN)
								&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
							
							InputMethodManager imm = ( InputMethodManager ) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							return true;
						}
						return false;
					}
				});
				if (editItemId != -1 && dataRow != null) {
					et.setText(dataRow.getRow().get(field));
				}
				if (MyListInputType.NUMERIC.equalsIgnoreCase(field.getFieldType())) {
					// Numeric fields accept a sign and a decimal point, so values such as -2.5 can
					// be typed.
					et.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					et.setHint(MyListInputType.NUMERIC);
				} else if (MyListInputType.PHONE.equalsIgnoreCase(field.getFieldType())) {
					et.setInputType(InputType.TYPE_CLASS_PHONE);
					et.setHint(MyListInputType.PHONE);
				} else if (MyListInputType.EMAIL.equalsIgnoreCase(field.getFieldType())) {
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					et.setHint(MyListInputType.EMAIL);
				} else if (MyListInputType.URL.equalsIgnoreCase(field.getFieldType())) {
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
					et.setHint(MyListInputType.URL);
				} else if (MyListInputType.TEXT.equalsIgnoreCase(field.getFieldType())) {
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					et.setHint(MyListInputType.TEXT);
				}
				row1.addView(et);
			} else if (MyListInputType.DATE.equalsIgnoreCase(field.getFieldType())) {
				final Button cbutton = new Button(this);
				cbutton.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1));
				cbutton.setTextSize(getResources().getDimension(R.dimen.textsize));
				cbutton.setTextColor(getResources().getColor(R.color.black));
				cbutton.setGravity(Gravity.CENTER | Gravity.LEFT);
				cbutton.setId(++id);
				// Captured by both listeners below, so it carries the picker's current date
				// between clicks for the lifetime of this button.
				final Map<String, Integer> dateMap = new HashMap<String, Integer>();

				boolean populateDefault = false;
				if (editItemId != -1 && dataRow != null) {
					String date = dataRow.getRow().get(field);
					// When the stored text does not split into exactly three hyphen parts, the raw
					// text is set here, but because populateDefault is set, the block below then
					// replaces the label with today's date.
					if (date != null && date.split(HIPHEN).length == 3) {
						try {
							dateMap.put(YEAR, Integer.parseInt(date.split(HIPHEN)[0]));
							// Stored months are one-based; subtracting one gives the zero-based
							// month DatePickerDialog expects, and the format call adds it back for
							// display.
							dateMap.put(MONTH, Integer.parseInt(date.split(HIPHEN)[1]) - 1);
							dateMap.put(DATE, Integer.parseInt(date.split(HIPHEN)[2]));
							cbutton.setText(String.format(DATE_FORMAT,
									dateMap.get(YEAR),
									dateMap.get(MONTH) + 1, dateMap.get(DATE)));
						} catch (NumberFormatException e) {
							// A non-numeric part drops to today's date through populateDefault.
							Log.e(TAG, "Failed to parse date:" + date);
							populateDefault = true;
						}

					} else {
						cbutton.setText(date);
						populateDefault = true;
					}
				} else {
					populateDefault = true;
				}
				if (populateDefault) {
					// Today's date from the device's default calendar seeds both the label and the
					// picker.
					final Calendar current = Calendar.getInstance();
					dateMap.put(YEAR, current.get(Calendar.YEAR));
					dateMap.put(MONTH, current.get(Calendar.MONTH));
					dateMap.put(DATE, current.get(Calendar.DATE));
					cbutton.setText(String.format(DATE_FORMAT,
							dateMap.get(YEAR),
							dateMap.get(MONTH) + 1, dateMap.get(DATE)));
				}

				// Updates both the label and the map, so the next click opens the dialog at the
				// date just chosen.
				final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month,
							int day) {

						cbutton.setText(String.format(DATE_FORMAT, year,
								month + 1, day));
						dateMap.put(YEAR, year);
						dateMap.put(MONTH, month);
						dateMap.put(DATE, day);
					}
				};
				cbutton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Opens at the date held in the map, which is either the stored date or
						// today's date until the user picks another.
						DatePickerDialog datePickerDialog = new DatePickerDialog(
								AddItem.this, mDateSetListener,
								dateMap.get(YEAR), dateMap.get(MONTH),
								dateMap.get(DATE));
						datePickerDialog.show();

					}
				});
				row1.addView(cbutton);
			} else if (MyListInputType.TIME.equalsIgnoreCase(field.getFieldType())) {
				final Button tbutton = new Button(this);
				tbutton.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1));
				tbutton.setTextSize(getResources().getDimension(R.dimen.textsize));
				tbutton.setTextColor(getResources().getColor(R.color.black));
				tbutton.setGravity(Gravity.CENTER | Gravity.LEFT);
				tbutton.setId(++id);
				// The same captured-map scheme as the date button, here holding hour, minute and
				// meridian.
				final Map<String, Integer> dateMap = new HashMap<String, Integer>();

				boolean populateDefault = false;
				if (editItemId != -1 && dataRow != null) {
					String time = dataRow.getRow().get(field);
					// Expects text shaped like "09:05 PM": two space-separated parts, the first
					// with exactly two colon-separated parts.
					if (time != null && time.split(" ").length == 2
							&& time.split(" ")[0].split(COLON).length == 2) {
						try {
							dateMap.put(HOUR, Integer.parseInt(time.split(" ")[0]
								.split(COLON)[0]));
							dateMap.put(MINUTES, Integer.parseInt(time.split(" ")[0]
								.split(COLON)[1]));
							// Any second part other than "AM", ignoring case, is read as PM.
							dateMap.put(MERIDIAN, time.split(" ")[1]
								.equalsIgnoreCase(AM) ? Calendar.AM
								: Calendar.PM);
							tbutton.setText(String.format(TIME_FORMAT,
									dateMap.get(HOUR),
									dateMap.get(MINUTES),
									dateMap.get(MERIDIAN) == Calendar.AM ? AM
											: PM));
						} catch (NumberFormatException e) {
							Log.e(TAG, "Failed to parse time:" + time);
							populateDefault = true;
						}

					} else {
						tbutton.setText(time);
						populateDefault = true;
					}
				} else {
					populateDefault = true;
				}
				if (populateDefault) {
					final Calendar current = Calendar.getInstance();
					// Calendar.HOUR runs 0–11, so noon and midnight show as hour 00 with PM or AM.
					dateMap.put(HOUR, current.get(Calendar.HOUR));
					dateMap.put(MINUTES, current.get(Calendar.MINUTE));
					dateMap.put(MERIDIAN, current.get(Calendar.AM_PM) == Calendar.AM ? Calendar.AM
							: Calendar.PM);
					tbutton.setText(String.format(TIME_FORMAT,
							dateMap.get(HOUR), dateMap.get(MINUTES),
							dateMap.get(MERIDIAN) == Calendar.AM ? AM : PM));
				}

				final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hours, int minute) {

						// The dialog reports a 24-hour value from 0 to 23, which is converted to
						// 12-hour form. For example, 21:05 gives hour 9, PM and "09:05 PM", and
						// 12:30 gives hour 0, PM and "00:30 PM".
						if (hours < 12) {
							tbutton.setText(String.format(TIME_FORMAT, hours,
									minute, AM));
							dateMap.put(MERIDIAN, Calendar.AM);
							dateMap.put(HOUR, hours);
						} else {
							tbutton.setText(String.format(TIME_FORMAT,
									hours - 12, minute, PM));
							dateMap.put(MERIDIAN, Calendar.PM);
							dateMap.put(HOUR, hours - 12);
						}
						dateMap.put(MINUTES, minute);
					}
				};
				tbutton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// Converts back to 24-hour for the dialog: HOUR 9 with PM opens it at 21.
						// The false argument makes the dialog show a 12-hour clock.
						int hour = dateMap.get(HOUR);
						if (dateMap.get(MERIDIAN) == Calendar.PM) {
							hour = dateMap.get(HOUR) + 12;
						}

						TimePickerDialog timePickerDialog = new TimePickerDialog(
								AddItem.this, mTimeSetListener, hour,
								dateMap.get(MINUTES), false);
						timePickerDialog.show();
					}
				});
				row1.addView(tbutton);
			} else if (MyListInputType.ZEROTOTEN.equalsIgnoreCase(field.getFieldType())) {
				Spinner spinner = new Spinner(this);
				ArrayAdapter<CharSequence> adapter = ArrayAdapter
						.createFromResource(this, R.array.zero_to_ten,
								android.R.layout.simple_spinner_item);
				adapter
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spinner.setAdapter(adapter);
				spinner.setId(++id);
				// The parsed stored number is used directly as the spinner position; text that
				// does not parse is logged and the spinner stays at position 0.
				if (editItemId != -1 && dataRow != null) {
					String count = dataRow.getRow().get(field);
					if (count != null) {
						try {
							int c = Integer.parseInt(count);
							spinner.setSelection(c);
						} catch (NumberFormatException e) {
							Log.e(TAG, "Failed to parse 0 - 10:" + count);
						}
					}
				}
				row1.addView(spinner);
			} else if (MyListInputType.RATING.equalsIgnoreCase(field.getFieldType())) {
				RatingBar ratingBar = new RatingBar(this);
				// Five stars with half-star steps allow ratings from 0 to 5 in 0.5 increments.
				ratingBar.setNumStars(5);
				ratingBar.setStepSize(0.5f);
				ratingBar.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.FILL_PARENT, 1));
				ratingBar.setId(++id);
				if (editItemId != -1 && dataRow != null) {
					String rating = dataRow.getRow().get(field);
					if (rating != null) {
						try {
							float f = Float.parseFloat(rating);
							ratingBar.setRating(f);
						} catch (NumberFormatException e) {
							Log.e(TAG, "Failed to parse rating:" + rating);
						}
					}
				}
				row1.addView(ratingBar);
			} else if (MyListInputType.CHECKBOX.equalsIgnoreCase(field.getFieldType())) {
				CheckBox checkBox = new CheckBox(this);
				checkBox.setText("");
				checkBox.setId(++id);
				checkBox.setChecked(false);
				if (editItemId != -1 && dataRow != null) {
					String checked = dataRow.getRow().get(field);
					// Only the exact text "1" checks the box, matching what Save writes; null or
					// any other value leaves it unchecked.
					if ("1".equals(checked)) {
						checkBox.setChecked(true);
					}
				}
				row1.addView(checkBox);
			}

			table.addView(row1);
		}

		Button saveButton = (Button) findViewById(R.id.additem_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyLists myLists = ((MyLists)getApplicationContext());
				// Saving proceeds when the app reports a paid version or when the store says the
				// free limit is not reached; otherwise an Upgrade dialog shows the limit text and
				// the form stays open. The check runs for edits as well as new items.
				if(myLists.isPaidVersion() || !dataStore.reachedItemsList(MyListsConstants.FREE_LIMIT)){
					// LinkedHashMap keeps the entries in field order, sized to the field count.
					Map<Field, String> row = new LinkedHashMap<Field, String>(fields
						.size());
					int id = 0;
					for (Field field : fields) {
						if (MyListInputType.TEXT.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.NUMERIC.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.PHONE.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.EMAIL.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.URL.equalsIgnoreCase(field.getFieldType())) {
							EditText et = (EditText) findViewById(++id);
							row.put(field, et.getText().toString());
						} else if (MyListInputType.DATE.equalsIgnoreCase(field.getFieldType())) {
							Button cbutton = (Button) findViewById(++id);
							// Date and time are saved as the button label text, which is the
							// formatted form that prefill parses back.
							row.put(field, cbutton.getText().toString());
	
						} else if (MyListInputType.TIME.equalsIgnoreCase(field.getFieldType())) {
							Button tbutton = (Button) findViewById(++id);
							row.put(field, tbutton.getText().toString());
	
						} else if (MyListInputType.ZEROTOTEN.equalsIgnoreCase(field.getFieldType())) {
							Spinner spinner = (Spinner) findViewById(++id);
							// Saves the text of the selected spinner entry, not its position;
							// prefill parses that text back into a position.
							row.put(field, (String) spinner.getSelectedItem());
	
						} else if (MyListInputType.RATING.equalsIgnoreCase(field.getFieldType())) {
							RatingBar rating = (RatingBar) findViewById(++id);
	
							// The float is saved as its string form, e.g. 3.5 becomes "3.5", which
							// prefill reads back with Float.parseFloat.
							row.put(field, rating.getRating() + "");
	
						} else if (MyListInputType.CHECKBOX.equalsIgnoreCase(field.getFieldType())) {
							CheckBox checkBox = (CheckBox) findViewById(++id);
							// Written as "1" or "0"; prefill checks the box only for "1".
							row.put(field, checkBox.isChecked() ? "1" : "0");
						}
					}
					if (editItemId == -1) {
						// A new item gets the list's next order number from the store; an edit
						// keeps its id and only replaces the field values.
						dataStore.addItem(listName, row, dataStore.getNextOrderNoForList(listName));
					} else {
						dataStore.updateItem(listName, editItemId, row);
					}
					// Closes the form after the add or update call returns, taking the user back
					// to the previous screen.
					finish(); 
				}else{
					Upgrade u = new Upgrade(AddItem.this, String.format(getResources().getString(R.string.limitreachedtext), MyListsConstants.FREE_LIMIT));
					u.show();
				}
			}
		});

		Button clearButton = (Button) findViewById(R.id.additem_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Walks the fields with the same id counter and type checks as the build and save
				// loops, so each reset reaches the input built for that field.
				int id = 0;
				for (Field field : fields) {
					if (MyListInputType.TEXT.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.NUMERIC.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.PHONE.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.EMAIL.equalsIgnoreCase(field.getFieldType())
							|| MyListInputType.URL.equalsIgnoreCase(field.getFieldType())) {
						EditText et = (EditText) findViewById(++id);
						et.setText(null);

					} else if (MyListInputType.DATE.equalsIgnoreCase(field.getFieldType())) {
						Calendar current = Calendar.getInstance();
						Button cbutton = (Button) findViewById(++id);
						// Resets the label to today's date with the month made one-based, in the
						// same format used when building and saving.
						cbutton.setText(String.format(DATE_FORMAT,
								current.get(Calendar.YEAR), current
										.get(Calendar.MONTH) + 1, current
										.get(Calendar.DATE)));

					} else if (MyListInputType.TIME.equalsIgnoreCase(field.getFieldType())) {
						Calendar current = Calendar.getInstance();
						Button tbutton = (Button) findViewById(++id);
						// Resets to the current 12-hour time, where Calendar.HOUR gives 0 for noon
						// and midnight.
						tbutton.setText(String.format(TIME_FORMAT, current
								.get(Calendar.HOUR), current
								.get(Calendar.MINUTE), current
								.get(Calendar.AM_PM) == Calendar.AM ? AM : PM));

					} else if (MyListInputType.ZEROTOTEN.equalsIgnoreCase(field.getFieldType())) {
						Spinner spinner = (Spinner) findViewById(++id);
						// Position 0 is the first entry of the zero_to_ten array.
						spinner.setSelection(0);

					} else if (MyListInputType.RATING.equalsIgnoreCase(field.getFieldType())) {
						RatingBar rating = (RatingBar) findViewById(++id);

						rating.setRating(0);

					} else if (MyListInputType.CHECKBOX.equalsIgnoreCase(field.getFieldType())) {
						CheckBox checkBox = (CheckBox) findViewById(++id);
						checkBox.setChecked(false);
					}
				}
			}
		});
		Button cancelButton = (Button) findViewById(R.id.additem_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the form without writing anything to the store.
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the store opened in onCreate; nothing in this activity uses it after this point.
		super.onDestroy();
		dataStore.close();

	}

}
