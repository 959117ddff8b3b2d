/*
 * Dialog that lets the user choose a sort field and direction and passes them to a listener when
 * Done is pressed; Cancel closes it without calling the listener. The radio buttons are read only
 * at click time, so the dialog keeps no choice of its own.
 */
package com.lanlaza.mylists.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.lanlaza.mylists.R;

public class MyListsSort extends Dialog {
	
	public interface ICustomDialogEventListener {
		public void dialogDismissed(String sortField, boolean asc);
	}
	
	private ICustomDialogEventListener onCustomDialogEventListener;
	
	public MyListsSort(Context context, ICustomDialogEventListener onCustomDialogEventListener) {
		super(context);
		this.onCustomDialogEventListener = onCustomDialogEventListener;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.mylists_sort_dialog);
    	setTitle(R.string.sortlist);
        final RadioButton asc = (RadioButton) findViewById(R.id.mylists_sort_dialog_sort_asc);
        final RadioButton listname = (RadioButton)findViewById(R.id.mylists_sort_dialog_listname);
        Button saveButton = (Button) findViewById(R.id.mylists_sort_dialog_done);
        saveButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// If the list-name button is unchecked the field is always "RowCount", whichever
				// other button is set; asc is false whenever the ascending button is unchecked.
				onCustomDialogEventListener.dialogDismissed(listname.isChecked() ? "ListName" : "RowCount", asc.isChecked());
				MyListsSort.this.dismiss();
			}
		});
        Button cancelButton = (Button) findViewById(R.id.mylists_sort_dialog_cancel);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				MyListsSort.this.dismiss();
			}
		});
    }
    
    /**
     * onStart and onStop only pass through to Dialog.
     */
    protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
