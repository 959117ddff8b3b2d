/*
 * Dialog that unlocks password-protected lists. The typed password is run through
 * MyListsUtil.getEncripted and compared with the value stored under Pref.PASSWORD in the
 * DataStore. A match sets the authorized flag on the MyLists application object, notifies the
 * listener and closes. A mismatch or a blank entry shows an error and clears the field.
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
import com.lanlaza.mylists.utils.MyListsUtil;

/**
 * Dialog to capture the password from the user for password protected lists.
 */
public class EnterPassword extends Dialog {

	private Context context;
	private ICustomDialogEventListener onCustomDialogEventListener;
	/**
	 * Opened in onStart and closed in onStop, so the OK handler can use it only while the dialog
	 * is showing.
	 */
	private DataStore dataStore;
	
	public interface ICustomDialogEventListener{
        public void dialogDismissed();
    }

    public EnterPassword(Context context, ICustomDialogEventListener onCustomDialogEventListener) {
            super(context);
            this.context = context;
            this.onCustomDialogEventListener = onCustomDialogEventListener;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_password_dialog);
        setTitle(R.string.enterPasswordTitle);
        final TextView error = (TextView)findViewById(R.id.enter_password_dialog_error);
        final EditText pwd = (EditText)findViewById(R.id.enter_password_dialog_password);
        Button saveButton = (Button)findViewById(R.id.enter_password_dialog_ok);
        saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Whitespace-only input is rejected before any lookup; other input goes to
					// getEncripted untrimmed.
					if (pwd.getText().toString().trim().length() == 0) {
						error.setText(R.string.passwordNull);
						pwd.setText(null);						
					}
					else if(MyListsUtil.getEncripted(pwd.getText().toString()).equals(dataStore.getPref(Pref.PASSWORD))){	
						((MyLists)context.getApplicationContext()).setAuthorized(true);
		                // The flag is set before this call, so the listener already sees the app
		                // as authorized.
		                onCustomDialogEventListener.dialogDismissed();
		                error.setText(null);
		                EnterPassword.this.dismiss();
					}
					else{
						// Also reached when no password is stored, because equals with null
						// returns false.
						error.setText(R.string.passwordInvalid);
						pwd.setText(null);						
					}	
				}
        });
		Button cancelButton = (Button)findViewById(R.id.enter_password_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                // Cancel leaves the authorized flag unchanged and does not call the listener.
                EnterPassword.this.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
            super.onStart();
            dataStore = new DataStore(context);
    		dataStore.open();
    }

    @Override
    protected void onStop() {
            super.onStop();
            dataStore.close();
    }
}
