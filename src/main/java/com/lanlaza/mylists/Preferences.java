/*
 * Preferences screen that opens a DataStore in onCreate, loads the stored values into its check
 * boxes, spinners, account button and text field, and attaches listeners that write each change
 * straight back to the store. Toggling the hide-protected-lists box depends on whether a password
 * exists and whether the application is already authorized, and it may open password dialogs. The
 * preferred Google account is set either from a managed dialog listing device accounts or from
 * free text, and both paths reset SpreadSheetFactory. The store stays open until onDestroy.
 */
package com.lanlaza.mylists;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanlaza.mylists.constants.Pref;
import com.lanlaza.mylists.constants.State;
import com.lanlaza.mylists.dialog.EnterPassword;
import com.lanlaza.mylists.dialog.ModifyPassword;
import com.lanlaza.mylists.dialog.NewPassword;
import com.pras.SpreadSheetFactory;

public class Preferences extends Activity {

	private static final String TAG = "Preferences";

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_ACCOUNTS = 0;

	/**
	 * Shared by every listener below, so it must stay open for the activity's whole lifetime.
	 */
	private DataStore dataStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferences);

		dataStore = new DataStore(this);
		// Must be opened before any of the getPref reads that follow.
		dataStore.open();

		// check if rsol is true in prefernces
		CheckBox rsol = (CheckBox) findViewById(R.id.preferences_rsol);
		// Comparing the constant against the stored value leaves the box unchecked when the
		// preference is unset (null).
		if (Pref.TRUE.equals(dataStore.getPref(Pref.REMEMBER_SORTING_OF_LISTS))) {
			rsol.setChecked(true);
		}

		// when rsol check box is clicked, check / un-check this, set accordingly with value
		rsol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dataStore.setPrefBoolean(Pref.REMEMBER_SORTING_OF_LISTS, true);
				} else {
					dataStore.setPrefBoolean(Pref.REMEMBER_SORTING_OF_LISTS, false);
				}
			}
		});

		// check if hpl is true
		final CheckBox hplwl = (CheckBox) findViewById(R.id.preferences_hplwl);
		if (Pref.TRUE.equals(dataStore.getPref(Pref.HIDE_PROTECTED_LISTS))) {
			hplwl.setChecked(true);
		}

		// create spinner, for icon view
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.zero_to_ten,
				android.R.layout.simple_spinner_item);

		// portrait view size
		Spinner ipv = (Spinner) findViewById(R.id.preferences_ipv);
		// The stored size is looked up by its string form, so it must match an array entry's text
		// exactly; getPosition returns -1 when nothing matches.
		int p = adapter
				.getPosition(String.valueOf(dataStore.getProtraitViewSize()));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Both spinners share this one adapter.
		ipv.setAdapter(adapter);
		ipv.setSelection(p);
		ipv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Stores the item's text, not its position.
				dataStore.setPref(Pref.ITEMS_POTRAIT_VIEW, parent.getItemAtPosition(pos).toString());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// landscape view size
		Spinner ilv = (Spinner) findViewById(R.id.preferences_ilv);
		p = adapter.getPosition(String.valueOf(dataStore.getLandscapeViewSize()));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ilv.setAdapter(adapter);
		ilv.setSelection(p);
		ilv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				dataStore.setPref(Pref.ITEMS_LANDSCAPE_VIEW, parent.getItemAtPosition(pos).toString());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// changing hpl requires a password and authorization
		hplwl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// CompoundButton toggles before calling onClick, so this already holds the state
				// the click produced, not the state before it.
				final boolean oldvalue = hplwl.isChecked();

				String value = dataStore.getState(State.PASSWORD_CREATED_STATE);
				// Null or any value other than State.TRUE counts as no password created yet.
				if (value == null || !State.TRUE.equals(value)) {
					// no password yet, so ask for a new one
					NewPassword newPasswordDialog = new NewPassword(Preferences.this,
							new NewPassword.ICustomDialogEventListener() {
								public void dialogDismissed() {
									Toast
											.makeText(Preferences.this, R.string.toastPasswordSaved,
													Toast.LENGTH_LONG).show();
								}
							});
					newPasswordDialog.show();
				} else {
					if (!((MyLists) getApplicationContext()).isAuthorized()) {
						// show() does not block, so the authorization check below runs before the
						// user enters anything.
						EnterPassword enterPasswordDialog = new EnterPassword(Preferences.this,
								new EnterPassword.ICustomDialogEventListener() {

									public void dialogDismissed() {
										// On dismissal the clicked state is written and put back
										// on the box.
										if (oldvalue) {
											dataStore.setPrefBoolean(Pref.HIDE_PROTECTED_LISTS, true);
										} else {
											dataStore.setPrefBoolean(Pref.HIDE_PROTECTED_LISTS, false);
										}

										// if authorization failed, so retain value
										hplwl.setChecked(oldvalue);
										hplwl.invalidate();
									}
								});
						enterPasswordDialog.show();
					}
				}

				// Immediate result of the click: authorized users keep the new state, otherwise it
				// is flipped back; e.g. unchecked box clicked becomes checked, oldvalue is true,
				// so an unauthorized user sees it set to false again.
				if (((MyLists) getApplicationContext()).isAuthorized()) {
					if (hplwl.isChecked()) {
						dataStore.setPrefBoolean(Pref.HIDE_PROTECTED_LISTS, true);
					} else {
						dataStore.setPrefBoolean(Pref.HIDE_PROTECTED_LISTS, false);
					}
				} else {
					// if not authorized set to old value
					hplwl.setChecked(!oldvalue);
					hplwl.invalidate();
				}

			}
		});

		// account selection button
		Button gaccount = (Button) findViewById(R.id.preferences_account);
		// Read once; only used for the initial display below.
		String pacc = dataStore.getPref(Pref.PREFFERED_ACCOUNT);
		gaccount.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A managed dialog is built by onCreateDialog on its first show and then reused,
				// so the account list reflects the accounts present at that first show.
				showDialog(DIALOG_ACCOUNTS);
			}
		});

		EditText cgaet = (EditText) findViewById(R.id.preferences_cgaet);
		cgaet.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs on every edit: saves the text as the preferred account, resets the spreadsheet
			// factory and clears the cached Google password. Because the watcher is attached
			// before the setText calls below, those programmatic changes trigger it too.
			public void afterTextChanged(Editable s) {
				dataStore.setPref(Pref.PREFFERED_ACCOUNT, s.toString());
				SpreadSheetFactory.reset();
				((MyLists) getApplicationContext()).setGooglePassword(null);
			}
		});

		// if cga is checked, freeze gaccount and show the preffered account in cgaet
		CheckBox cga = (CheckBox) findViewById(R.id.preferences_cga);
		// Custom mode disables the account button and shows the text field with the saved account.
		if (dataStore.getPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT)) {
			cga.setChecked(true);
			gaccount.setEnabled(false);
			gaccount.setText(getResources().getString(R.string.select));
			cgaet.setVisibility(View.VISIBLE);
			if (pacc != null) {
				cgaet.setText(pacc);
			}
		} else {
			gaccount.setEnabled(true);
			cgaet.setVisibility(View.INVISIBLE);
			// An empty stored account leaves the button with its layout text.
			if (pacc != null && pacc.length() > 0) {
				gaccount.setText(pacc);
			}
		}

		// when cga is toggled, switch between the account button and the text field
		cga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dataStore.setPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT, true);
					gaccount.setEnabled(false);
					gaccount.setText(getResources().getString(R.string.select));
					cgaet.setVisibility(View.VISIBLE);

				} else {
					dataStore.setPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT, false);
					gaccount.setEnabled(true);
					// Clearing the field fires the watcher, so the preferred account is stored as
					// an empty string.
					cgaet.setText(null);
					cgaet.setVisibility(View.INVISIBLE);
				}
			}
		});

		// if modify password is pressed
		Button modifyPwd = (Button) findViewById(R.id.preferences_modifypwd);
		modifyPwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String value = dataStore.getState(State.PASSWORD_CREATED_STATE);
				// Same no-password test as the hide box: create a password first, otherwise offer
				// to change it.
				if (value == null || !State.TRUE.equals(value)) {
					NewPassword newPasswordDialog = new NewPassword(Preferences.this,
							new NewPassword.ICustomDialogEventListener() {

								public void dialogDismissed() {
									Toast.makeText(Preferences.this, R.string.toastPasswordSaved, Toast.LENGTH_LONG)
											.show();
								}
							});
					newPasswordDialog.show();
				} else {
					ModifyPassword modifyPasswordDialog = new ModifyPassword(Preferences.this,
							new ModifyPassword.ICustomDialogEventListener() {

								public void dialogDismissed() {
									Toast.makeText(Preferences.this, R.string.toastPasswordUpdated,
											Toast.LENGTH_LONG).show();
								}
							});
					modifyPasswordDialog.show();
				}
			}
		});
	}// end of oncreate

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;

		// Returns null for any id other than DIALOG_ACCOUNTS.
		switch (id) {

		case DIALOG_ACCOUNTS:
			builder = new AlertDialog.Builder(this);

			builder.setTitle("Select a Google account");
			final AccountManager accMgr = AccountManager.get(this);
			// names is filled index by index from accounts, so the clicked position maps straight
			// back to the same account; with no Google accounts the list is empty.
			final Account[] accounts = accMgr.getAccountsByType("com.google");
			final int size = accounts.length;
			String[] names = new String[size];
			for (int i = 0; i < size; i++) {
				names[i] = accounts[i].name;
			}
			builder.setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// set preferred account
					dataStore.setPref(Pref.PREFFERED_ACCOUNT, accounts[which].name);
					SpreadSheetFactory.reset();
					// Found again by id because onCreate's local button is not in scope here.
					Button gaccount = (Button) findViewById(R.id.preferences_account);
					gaccount.setText(accounts[which].name);

				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the store opened in onCreate.
		dataStore.close();
	}
}
