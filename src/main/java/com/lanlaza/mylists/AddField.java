/*
 * Lets the user add a new field to a list or edit an existing one, then reopens AddList with the
 * updated list. The incoming bundle carries a serialized MyList, an edit position (-1 means add)
 * and a list id (-1 means the list is not yet in the DataStore). Saving requires a non-blank name
 * that no other field uses, compared ignoring case. For a stored list the change goes to the
 * DataStore first and then to the in-memory object; for an unsaved list only the object changes.
 * The DataStore is opened in onCreate and closed in onDestroy.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;

/* This Activity class provides the options to user to add a new field */
public class AddField extends Activity {

	/**
	 * Opened in onCreate and closed in onDestroy, so it stays usable for the whole life of the
	 * activity.
	 */
	private DataStore dataStore;

	private static final String TAG = "AddField";
	/**
	 * Bundle keys shared with AddList; the returning intent uses the "ADD_EDIT_LIST" extra with
	 * the LIST and EDIT_LIST_ID keys.
	 */
	private static final String ADD_EDIT_FIELD = "ADD_EDIT_FIELD";
	private static final String LIST = "List";
	private static final String EDIT_POSITION = "EditPosition";
	private static final String EDIT_LIST_ID = "EditListId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove the title bar from this screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Create the layout from XML
		setContentView(R.layout.addfield);

		dataStore = new DataStore(this);
		dataStore.open();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(ADD_EDIT_FIELD);

		// The caller must supply the bundle and both ints. Bundle.getInt returns 0 for a missing
		// key, which would read as "edit field 0" rather than "add".
		final MyList myList = (MyList) bundle.getSerializable(LIST);
		final int editPosition = bundle.getInt(EDIT_POSITION);
		final int editListId = bundle.getInt(EDIT_LIST_ID);

		TextView header = (TextView) findViewById(R.id.addfield_header);
		if (editPosition == -1) {
			header.setText(R.string.addfield);	
		} else {
			header.setText(R.string.editfield);
		}
		
		final EditText fieldName = (EditText) findViewById(R.id.addfield_fieldname);
		fieldName.setOnKeyListener(new OnKeyListener() {

            // Consumes only the Enter key-down, hiding the keyboard instead of inserting a
            // newline. Every other key returns false and gets default handling.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	boolean handled = false;
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                	// hide the soft keyboard instead of inserting a new line
                	InputMethodManager imm = (InputMethodManager)getSystemService(
                		INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                	handled = true;
                }
                
                return handled;
            }
        });
		Spinner datatype = (Spinner) findViewById(R.id.addfield_datatype);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.field_data_types,
				android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		datatype.setAdapter(adapter);
		final CheckBox issortable = (CheckBox) findViewById(R.id.addfield_issortable);
		// New fields default to sortable; in edit mode this is overwritten from the stored field.
		issortable.setChecked(true);
		
		if (editPosition != -1) {
			Field field = myList.getFields().get(editPosition);
			fieldName.setText(field.getFieldName());
			// Matches the stored type string against the entries of the field_data_types array.
			datatype.setSelection(adapter.getPosition(field.getFieldType()));
			issortable.setChecked(field.isSortOption());
		}
		
		Button addFieldButton = (Button) findViewById(R.id.addfield_save);
		addFieldButton.setOnClickListener(new OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				// validate that name isn't already being used
				boolean fieldNameAlreadyUsed = false;
				// count is the index of f, so the field being edited does not clash with its own
				// name. For example, when editing position 2 "Price" and saving "price", index 2
				// is skipped and no error is raised. In add mode editPosition is -1, so every
				// field is checked.
				int count = 0;
				for (Field f: myList.getFields()) {
					// ignore icase
					if (f.getFieldName()
							.equalsIgnoreCase(fieldName.getText().toString()) && count !=editPosition) {
						fieldNameAlreadyUsed = true;
						break;
					}
					count++;
				}
				
				// Whitespace-only names are rejected, but the name is stored untrimmed as typed.
				if (fieldName.getText() != null && fieldName.getText().toString().trim().length() != 0) {
					
					
					if (fieldNameAlreadyUsed) {
						new AlertDialog.Builder(AddField.this)
								.setTitle(R.string.invalid_field_name)
								.setMessage(
										String.format("List already contains a field \"%s\". Please use a different field name."
												, fieldName.getText().toString()))
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
											}
										}).show();
					} else {
						// insert this field into the existing list as per editListId
						Field field = new Field();
						field.setFieldName(fieldName.getText().toString());
						field.setFieldType((String) datatype.getSelectedItem());
						field.setSortOption(issortable.isChecked());						
						// Fields created or edited on this screen are never protected.
						field.setProtectedField(false);
						
						// A stored list is addressed in the DataStore by its name, looked up from
						// editListId.
						if (editListId != -1) {
							if (editPosition == -1) {
								// Order numbers are one-based and appended, so a list with 3
								// fields gives the new field orderNo 4.
								field.setOrderNo(myList.getFields().size() + 1);
								dataStore.addField(dataStore.getListName(editListId), field);
								myList.addField(field);
							} else {
								// The old field is read from myList before replaceField overwrites
								// that slot, so modifyField receives both the old and the new
								// versions; swapping these two steps would pass the new field
								// twice.
								dataStore.modifyField(dataStore.getListName(editListId),
										myList.getFields().get(editPosition), field);
								myList.replaceField(field, editPosition);					
							}
							
						} else {
							// new list field needs to be added to the myList object
							if (editPosition == -1) {
								// The list is not stored yet, so the change lives only in the
								// myList object handed to AddList below.
								field.setOrderNo(myList.getFields().size() + 1);
								myList.addField(field);							
							} else {
								myList.replaceField(field, editPosition);					
							}														

						}

						// open add list activity again passing the myList 
						Intent intent = new Intent(AddField.this, AddList.class);

						// The list id is passed back unchanged, so AddList can tell whether it is
						// working on a stored list.
						Bundle bundle = new Bundle();
						bundle.putSerializable(LIST, myList);
						bundle.putInt(EDIT_LIST_ID, editListId);
						intent.putExtra("ADD_EDIT_LIST", bundle);
						
						// Show the AddList Activity
						startActivity(intent);

					}
				} else {
					new AlertDialog.Builder(AddField.this)
						.setTitle(R.string.invalid_field_name)
						.setMessage("Please enter a field name.")
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).show();

				}
			}
		});
		
		Button cancelButton = (Button) findViewById(R.id.addfield_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// go back to addlist screen
				AddField.this.finish();			
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and releases the store opened in onCreate.
		dataStore.close();
	}
}
