/*
 * Dialog that lets the user pick a sort direction and one of a list's sortable fields. It opens a
 * DataStore in onCreate to load the list's fields, offers only those flagged with isSortOption in
 * a spinner, and closes the store in onStop. Done passes the ascending flag and the chosen field
 * name to the listener, and Cancel closes without calling it.
 */
package com.lanlaza.mylists.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lanlaza.mylists.DataStore;
import com.lanlaza.mylists.R;
import com.lanlaza.mylists.domain.Field;

import java.util.ArrayList;
import java.util.List;

public class ListDetailsSort extends Dialog {

	private Context context;
	private ICustomDialogEventListener onCustomDialogEventListener;
	/**
	 * Name of the list whose fields are loaded through DataStore.getFeilds.
	 */
	private String listName;
	private DataStore dataStore;
	
	public interface ICustomDialogEventListener{
        public void dialogDismissed(boolean value, String field);
    }

    public ListDetailsSort(Context context, String listName, ICustomDialogEventListener onCustomDialogEventListener) {
            super(context);
            this.context = context;
            this.onCustomDialogEventListener = onCustomDialogEventListener;
            this.listName = listName;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Opened before the layout is built so the field query below can run; it stays open until
    	// onStop.
    	dataStore = new DataStore(context);
		dataStore.open();
        setContentView(R.layout.listdetails_sort_dialog);
        setTitle(R.string.sortlistdetails);
        // Only this radio button is read, so false is passed whenever it is not checked.
        final RadioButton asc = (RadioButton)findViewById(R.id.listdetails_sort_dialog_sort_asc);
        
        List<Field> feilds = dataStore.getFeilds(listName);
        List<String> fieldNames = new ArrayList<String>();

        // Keeps the order returned by getFeilds, so the spinner lists the sortable fields in that
        // order.
        for(Field field: feilds){
        	if(field.isSortOption())
        	fieldNames.add(field.getFieldName());
        }
        final Spinner orderField = (Spinner)findViewById(R.id.listdetails_sort_dialog_sortfiled);
        ArrayAdapter<String> adapterFields = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, fieldNames);
		adapterFields.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderField.setAdapter(adapterFields);

        Button saveButton = (Button)findViewById(R.id.listdetails_sort_dialog_done);
        saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// true means ascending. The field name is passed exactly as shown in the spinner.
				// With no sortable field the spinner is empty and Done only closes.
				if(orderField.getSelectedItem() != null)
				onCustomDialogEventListener.dialogDismissed(asc.isChecked(), orderField.getSelectedItem().toString());
        		ListDetailsSort.this.dismiss();
			}
		});
		Button cancelButton = (Button)findViewById(R.id.listdetails_sort_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                ListDetailsSort.this.dismiss();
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
		 	// Closes the store opened in onCreate.
		 	dataStore.close();
    }
}
