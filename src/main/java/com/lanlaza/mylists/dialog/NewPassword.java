/*
 * Dialog for setting a first password: Save checks the entry and its repeat, stores the encoded
 * value under Pref.PASSWORD and marks the password as created. A DataStore opened in onStart and
 * closed in onStop backs the Save handler, so writes happen only while the dialog is shown. On
 * success the application is flagged as authorized and the listener is told before the dialog
 * closes.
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

public class NewPassword extends Dialog {
	
	public interface ICustomDialogEventListener {
		public void dialogDismissed();
	}
	
	private Context context;
	private ICustomDialogEventListener onCustomDialogEventListener;
	private DataStore dataStore;
	
	public NewPassword(Context context, ICustomDialogEventListener onCustomDialogEventListener) {
		super(context);
		this.context = context;
		this.onCustomDialogEventListener = onCustomDialogEventListener;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.new_password_dialog);
    	setTitle(R.string.newPasswordTitle);
        final TextView error = (TextView) findViewById(R.id.new_password_dialog_error);
        final EditText pwd = (EditText) findViewById(R.id.new_password_dialog_password);
        final EditText repwd = (EditText) findViewById(R.id.new_password_dialog_repassword);
        Button saveButton = (Button) findViewById(R.id.new_password_dialog_save);
        saveButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// An empty or whitespace-only entry keeps the typed text and shows passwordNull;
				// the later failures also clear both fields so both must be typed again.
				if(pwd.getText().toString().trim().length() == 0) 
					error.setText(R.string.passwordNull);
				else if(pwd.getText().toString().trim().length() < 6) {
					// For example "  abcd " trims to "abcd", 4 characters, and lands here.
					error.setText(R.string.passwordNot6);
					pwd.setText(null);
					repwd.setText(null);
				} else if(!pwd.getText().toString().equals(repwd.getText().toString())) {
					// The comparison is exact and untrimmed, so "secret1" and "secret1 " do not
					// match.
					error.setText(R.string.passwordNotEqual);
					pwd.setText(null);
					repwd.setText(null);
				} else {
					dataStore.setState(State.PASSWORD_CREATED_STATE, State.TRUE);
					// The untrimmed text is stored through getEncripted, the same form
					// ModifyPassword compares the old entry against.
					dataStore.setPref(Pref.PASSWORD, MyListsUtil.getEncripted(pwd.getText().toString()));
					((MyLists)context.getApplicationContext()).setAuthorized(true);
	        		onCustomDialogEventListener.dialogDismissed();
	        		error.setText(null);
	        		NewPassword.this.dismiss();
				}
			}
		});
        Button cancelButton = (Button) findViewById(R.id.new_password_dialog_cancel);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Cancel writes nothing and does not call the listener.
				NewPassword.this.dismiss();
			}
		});
    }
    
    protected void onStart() {
		super.onStart();
		// The store opened here is the one the Save handler writes to, and onStop closes it.
		dataStore = new DataStore(context);
		dataStore.open();
	}

	protected void onStop() {
		super.onStop();
		dataStore.close();
	}
}
