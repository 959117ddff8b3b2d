package com.lanlaza.mylists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlaza.mylists.dialog.IconPicker;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class AddList extends Activity {
	private DataStore dataStore;
	private static final String TAG = "AddList";
	private static final String ICONS = "icons/";
	private static final String DEFAULT_ICON = "book.png";
	private static final String EMPTY_LIST_NAME = "Please enter a list name.";
	private static final String NO_FIELDS = "There are no fields added to the list.";
	private static final String ADD_LIST = "Add List";
	private static final String MODIFY_LIST = "Modify List | ";
	private static final String ADD_EDIT_FIELD = "ADD_EDIT_FIELD";
	private static final String EDIT_POSITION = "EditPosition";
	private static final String EDIT_LIST_ID = "EditListId";
	private static final String LIST = "List";
	/**
	 * Held in a static field so the list being built stays the same object across AddField round
	 * trips and is read by the static adapter. It is reset to a new MyList on cancel, save and
	 * back.
	 */
	private static MyList myList = new MyList();
	private static final String LIST_NAME_EXISTS = "A List with name \"%s\" already exists. Please use a different list name.";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addlist);

		dataStore = new DataStore(this);

		dataStore.open();

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("ADD_EDIT_LIST");
		final int editListId = bundle.getInt(EDIT_LIST_ID);
		// If no list is passed, the static list from earlier in the flow stays in use.
		if (bundle.getSerializable(LIST) != null) {
			myList = (MyList) bundle.getSerializable(LIST);
		}
		// Read from the store, so it stays the key for deleteField and modifyList even after the
		// user renamed the list and came back from AddField. Null for a new list.
		final String oldListName = dataStore.getListName(editListId);
		TextView lname = (TextView) findViewById(R.id.AddList_TitleBar);
		// -1 marks a new list. Any other value means an existing list is being modified, and only
		// new lists get a default icon.
		if (editListId == -1) {
			if(myList.getIcon() == null) {
				myList.setIcon(DEFAULT_ICON);
			}
			lname.setText(ADD_LIST);
		}
		else {
			lname.setText(MODIFY_LIST + oldListName);
		}
		final EditText listName = (EditText) findViewById(R.id.addlist_listname);
		listName.setText(myList.getListName());

		listName.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Consuming Enter only hides the keyboard. Other keys return false so the
					// EditText still handles them.
					return true;
				}
				return false;
			}
		});
		final CheckBox isProtected = (CheckBox) findViewById(R.id.addlist_isprotected);
		isProtected.requestFocus();
		isProtected.setChecked(myList.isProtectedList());

		final Button iconButton = (Button) findViewById(R.id.addlist_icon);
		iconButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				IconPicker iconPickerDialog = new IconPicker(AddList.this,
						new IconPicker.ICustomDialogEventListener() {
							public void dialogDismissed(String icon) {
								Bitmap bitmap = null;
								// If the asset cannot be opened, the error is logged and bitmap
								// stays null. The chosen icon name is stored either way.
								try {
									InputStream in = getResources()
											.getAssets().open(ICONS + icon);
									bitmap = BitmapFactory.decodeStream(in);
									in.close();
								} catch (IOException e) {
									Log.e(TAG, "failed to load a bitmap");
								}
								myList.setIcon(icon);
								iconButton.setBackgroundDrawable(new BitmapDrawable(
										bitmap));
								iconButton.invalidate();
							}
						});
				iconPickerDialog.show();
			}
		});

		Bitmap bitmap = null;
		try {
			InputStream in = getResources().getAssets()
					.open(ICONS + myList.getIcon());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "failed to load a bitmap");
		}
		iconButton.setBackgroundDrawable(new BitmapDrawable(bitmap));

		final ListView addFieldsView = (ListView) findViewById(R.id.addFieldsView);
		addFieldsView.setAdapter(new EfficientAdapter(this));
		addFieldsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* Upon selecting the list item, the same is shown for editing */
			public void onItemClick(AdapterView<?> a, // Adapter View
					View v, // Current view
					int position, // position
					long id) { // id of data
				// Copies the unsaved name and checkbox into the list before it is serialized, so
				// they survive the trip to AddField.
				myList.setListName(listName.getText().toString());
				myList.setProtectedList(isProtected.isChecked());
				Intent intent = new Intent(AddList.this, AddField.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(LIST, myList);
				bundle.putInt(EDIT_POSITION, position);
				bundle.putInt(EDIT_LIST_ID, editListId);
				intent.putExtra(ADD_EDIT_FIELD, bundle);
				startActivity(intent);
			}
		});
		addFieldsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> a, // Adapter View
					View v, // Current view
					final int position, // position
					long id) { // id of data
				new AlertDialog.Builder(AddList.this)
						.setTitle(R.string.options)
						.setItems(R.array.select_addFieldsView_items,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											if(editListId != -1) {
												// Runs before the in-memory removal because
												// get(position) must still find the field. For a new
												// list nothing is stored yet, so only the in-memory
												// list changes.
												dataStore.deleteField(oldListName, myList.getFields().get(position));
											}
											myList.getFields().remove(position);
											addFieldsView.invalidateViews();
											break;
										case 1:
											// The first row cannot move up. This guard keeps the
											// swap from using index -1.
											if (position != 0) {
												Collections.swap(
														myList.getFields(),
														position - 1, position);
												addFieldsView.invalidateViews();
											}
											break;
										case 2:
											// The last row cannot move down. This guard keeps
											// position + 1 within the list.
											if (position != myList.getFields()
													.size() - 1) {
												Collections.swap(
														myList.getFields(),
														position, position + 1);
												addFieldsView.invalidateViews();
											}
											break;
										}
									}
								}).show();
				// return true so that onItemClick isn't fired
				return true;
			}
		});

		Button addFieldButton = (Button) findViewById(R.id.addlist_addfield);
		addFieldButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same as an item click, but position -1 asks AddField for a new field rather than
				// an edit.
				myList.setListName(listName.getText().toString());
				myList.setProtectedList(isProtected.isChecked());
				Intent intent = new Intent(AddList.this, AddField.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(LIST, myList);
				bundle.putInt(EDIT_POSITION, -1);
				bundle.putInt(EDIT_LIST_ID, editListId);
				intent.putExtra(ADD_EDIT_FIELD, bundle);
				startActivity(intent);
			}
		});

		Button cancelButton = (Button) findViewById(R.id.addlist_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myList = new MyList();
				Intent intent = new Intent(AddList.this, Home.class);
				startActivity(intent);
			}
		});

		Button saveButton = (Button) findViewById(R.id.addlist_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/**************
				 * Input Data Validations
				 *****************/
				// List name should not be empty
				if (listName.getText() == null
						|| listName.getText().toString().trim().length() == 0) {
					new AlertDialog.Builder(AddList.this)
							.setTitle(R.string.invalid_list_name)
							.setMessage(EMPTY_LIST_NAME)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				}
				// Same name shouldn't be used again
				else if (dataStore.listNamePresent(editListId, listName.getText().toString())) {
					new AlertDialog.Builder(AddList.this)
							.setTitle(R.string.invalid_list_name)
							.setMessage(
									String.format(LIST_NAME_EXISTS, listName
											.getText().toString()))
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				}
				// List should have fields
				else if (myList.getFields().isEmpty()) {
					new AlertDialog.Builder(AddList.this)
							.setTitle(R.string.invalid_list_name)
							.setMessage(NO_FIELDS)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				} 
				// All validations done. Save to DB
				else {
					if (editListId == -1) {
						/* Add the list to the DB */
						dataStore.addList(listName.getText().toString(),
								isProtected.isChecked(), myList.getIcon(),
								dataStore.getNextOrderNoForMyLists(), myList.getFields());
					} else {
						// The old name locates the stored list and the typed name replaces it.
						// Fields are not passed here; deletions were already written as they
						// happened.
						dataStore.modifyList(oldListName, listName.getText().toString(), isProtected.isChecked(), myList.getIcon());
					}
					// Runs for both add and modify, after the list exists, so a reordering made
					// with move up or move down is stored too.
					dataStore.saveFieldsOrder(listName.getText().toString(), myList.getFields());
					myList = new MyList();
					Intent intent = new Intent(AddList.this, Home.class);
					startActivity(intent);
				}
			}
		});
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the store opened in onCreate.
		dataStore.close();
	}

	@Override
	public void onBackPressed() {
		// Clears the shared list so the next visit starts empty, then returns to Home the same way
		// cancel does.
		myList = new MyList();
		Intent intent = new Intent(AddList.this, Home.class);
		startActivity(intent);
	}

	/**
	 * This is an efficient adapter for displaying the fields in the form that
	 * is being built.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Caches the layout inflater for later use
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads the static list directly, so the row count follows any add, remove or swap once
		 * the views are invalidated.
		 */
		public int getCount() {
			return myList.getFields().size();
		}

		public Object getItem(int position) {
			// Returns the index rather than the Field; getView looks rows up in myList itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @param position
		 *            position of item within the adapter's data set of the item
		 * 
		 * @param convertView
		 *            the old view to reuse, if possible. Note: You should
		 *            check that this view is non-null and of an appropriate
		 *            type before using. If it is not possible to convert this
		 *            view to display the correct data, this method can create a
		 *            new view.
		 * 
		 * @param parent
		 *            the parent that this view will eventually be attached to
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.addfieldsview, null);
				holder = new ViewHolder();
				holder.fieldName = (TextView) convertView
						.findViewById(R.id.addfieldsview_fieldname);
				holder.dataType = (TextView) convertView
						.findViewById(R.id.addfieldsview_datatype);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TextView dataType = holder.dataType;
			final TextView fieldName = holder.fieldName;

			// The holder is reused, so both texts must be set on every call or a recycled row
			// would show old values.
			fieldName.setText(myList.getFields().get(position).getFieldName());
			dataType.setText(myList.getFields().get(position).getFieldType());

			return convertView;
		}

		static class ViewHolder {
			TextView fieldName;
			TextView dataType;
		}
	};

}
