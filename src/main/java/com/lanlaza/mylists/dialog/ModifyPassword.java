/*
 * Dialog that replaces the stored password: Save passes the old entry through
 * MyListsUtil.getEncripted and compares it with the stored Pref.PASSWORD, then checks the new
 * entry and its repeat before writing anything. A DataStore is opened in onStart and closed in
 * onStop, so the Save handler relies on the dialog being shown. On success it marks the password
 * as created, flags the application as authorized and tells the listener before the dialog closes.
 */
package com.lanlaza.mylists.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlaza.mylists.DataStore;
import com.lanlaza.mylists.MyLists;
import com.lanlaza.mylists.R;
import com.lanlaza.mylists.constants.Pref;
import com.lanlaza.mylists.constants.State;
import com.lanlaza.mylists.utils.MyListsUtil;

public class ModifyPassword extends Dialog {
	
	public interface ICustomDialogEventListener {
		public void dialogDismissed();
	}
	
	private Context context;
	private ICustomDialogEventListener onCustomDialogEventListener;
	private DataStore dataStore;
	
	/**
	 * The context is kept so onStart can build the DataStore and Save can reach the application
	 * object.
	 */
	public ModifyPassword(Context context, ICustomDialogEventListener onCustomDialogEventListener) {
		super(context);
		this.context = context;
		this.onCustomDialogEventListener = onCustomDialogEventListener;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.modify_password_dialog);
    	setTitle(R.string.modifyPasswordTitle);
        final TextView error = (TextView) findViewById(R.id.modify_password_dialog_error);
        final EditText oldpwd = (EditText) findViewById(R.id.modify_password_dialog_oldpassword);
    	final EditText pwd = (EditText) findViewById(R.id.modify_password_dialog_password);
        final EditText repwd = (EditText) findViewById(R.id.modify_password_dialog_repassword);
        Button saveButton = (Button) findViewById(R.id.modify_password_dialog_save);
        saveButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Both sides are compared in their encoded form; on a mismatch all three fields
				// are cleared so nothing typed is carried over.
				if(!MyListsUtil.getEncripted(oldpwd.getText().toString()).equals(dataStore.getPref(Pref.PASSWORD))) {
					error.setText(R.string.passwordNotEqual);
					error.setText(R.string.oldPasswordInvalid); 
					oldpwd.setText(null);
					pwd.setText(null);
					repwd.setText(null);
				} else 
					if(pwd.getText().toString().trim().length() == 0) 
						error.setText(R.string.passwordNull);
					else if(pwd.getText().toString().trim().length() < 6) {
						// Reached when the trimmed new entry has 1 to 5 characters, e.g. "ab cd"
						// with 5 characters; the old-password field keeps its text.
						error.setText(R.string.passwordNot6);
						pwd.setText(null);
						repwd.setText(null);
					} else if(!pwd.getText().toString().equals(repwd.getText().toString())) {
						error.setText(R.string.passwordNotEqual);
						pwd.setText(null);
						repwd.setText(null);
					} else {
						// The state flag and the new encoded password are written in the same
						// step, so later checks see a created password that matches this value.
						dataStore.setState(State.PASSWORD_CREATED_STATE, State.TRUE);
						dataStore.setPref(Pref.PASSWORD, MyListsUtil.getEncripted(pwd.getText().toString()));
						((MyLists)context.getApplicationContext()).setAuthorized(true);
		        		// The listener is called before dismiss, while the dialog's DataStore is
		        		// still open.
		        		onCustomDialogEventListener.dialogDismissed();
		        		error.setText(null);
		        		ModifyPassword.this.dismiss();
					}
			}
		});
        Button cancelButton = (Button) findViewById(R.id.modify_password_dialog_cancel);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Cancel leaves the stored password as it was and does not call the listener.
				ModifyPassword.this.dismiss();
			}
		});
    }
    
    protected void onStart() {
		super.onStart();
		// A new DataStore is built on each start and closed in onStop, so each showing uses its
		// own open store.
		dataStore = new DataStore(context);
		dataStore.open();
	}

	protected void onStop() {
		super.onStop();
		dataStore.close();
	}
}
