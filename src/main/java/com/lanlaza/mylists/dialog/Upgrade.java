/*
 * Dialog that shows a caller's message, opens the store page from MyListsConstants.URI through an
 * ACTION_VIEW intent when buy is pressed, and closes on either button. The message is kept by the
 * constructor and set in onCreate, once setContentView has created the views.
 */
package com.lanlaza.mylists.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlaza.mylists.R;
import com.lanlaza.mylists.constants.MyListsConstants;

/**
 * Dialog that shows the given message and offers the pro version's store page.
 */
public class Upgrade extends Dialog {

	private String message;

	public Upgrade(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog);
		setTitle(R.string.buypro);
		((TextView)findViewById(R.id.upgrade_message)).setText(message);
		Button buyButton = (Button)findViewById(R.id.upgrade_dialog_buypro);
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is closed only after the store intent has been started.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyListsConstants.URI)));
				Upgrade.this.dismiss();
			}
		});
		Button cancelButton = (Button)findViewById(R.id.upgrade_dialog_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Upgrade.this.dismiss();
			}
		});
	}
}
