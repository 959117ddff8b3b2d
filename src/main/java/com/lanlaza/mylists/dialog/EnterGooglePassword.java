/*
 * Dialog that checks a password for the given account by requesting an auth token for the
 * "writely" service with it. On success the password is stored on the MyLists application object
 * and passed to the listener before the dialog closes. A blank or rejected password keeps the
 * dialog open, shows an error and clears the field. Cancel closes without calling the listener.
 */
package com.lanlaza.mylists.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlaza.mylists.MyLists;
import com.lanlaza.mylists.R;
import com.pras.auth.Account;
import com.pras.auth.BasicAuthenticatorImpl;

public class EnterGooglePassword extends Dialog {

	private Context context;
	private ICustomDialogEventListener onCustomDialogEventListener;
	/**
	 * Account email that the entered password is checked against; it also appears in the error
	 * text.
	 */
	private String gaccount;
	
	public interface ICustomDialogEventListener{
        public void dialogDismissed(String password);
    }

    public EnterGooglePassword(Context context, String gaccount, ICustomDialogEventListener onCustomDialogEventListener) {
            super(context);
            this.gaccount = gaccount;
            this.context = context;
            this.onCustomDialogEventListener = onCustomDialogEventListener;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_password_dialog);
        setTitle(R.string.enterGooglePasswordTitle);
        final TextView error = (TextView)findViewById(R.id.enter_password_dialog_error);
        final EditText pwd = (EditText)findViewById(R.id.enter_password_dialog_password);
        Button saveButton = (Button)findViewById(R.id.enter_password_dialog_ok);
        saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Whitespace-only input counts as blank, but a non-blank password is used
					// untrimmed, so leading and trailing spaces stay part of it.
					if (pwd.getText().toString().trim().length() == 0) {
						error.setText(R.string.passwordNull);
						pwd.setText(null);						
					}
					else {
						Account account = new Account();
						account.setEmail(gaccount);
						account.setPassword(pwd.getText().toString());
						BasicAuthenticatorImpl aut = new BasicAuthenticatorImpl(account);
						String token = aut.getAuthToken("writely");
						// A null token is the only failure checked; any non-null token counts as a
						// valid password. Storing it requires the application object to be a
						// MyLists, because of the cast.
						if(token == null){
							error.setText("Invalid Password For Account: " + gaccount);
							pwd.setText(null);
						}
						else{
							((MyLists)context.getApplicationContext()).setGooglePassword(pwd.getText().toString());
			                onCustomDialogEventListener.dialogDismissed(pwd.getText().toString());
			                error.setText(null);
			                EnterGooglePassword.this.dismiss();
						}
					}	
				}
        });
		Button cancelButton = (Button)findViewById(R.id.enter_password_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                EnterGooglePassword.this.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
            super.onStart();
    }

    @Override
    protected void onStop() {
            super.onStop();
    }
}
