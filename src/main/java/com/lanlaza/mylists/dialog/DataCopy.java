/*
 * Dialog that offers to copy the list database from another installed package, named by the
 * free_package_name string, over this app's own database file. Yes copies the file byte by byte
 * and then dismisses, and No dismisses at once. Both report back through dialogDismissed, which
 * carries no result, so the caller cannot tell a copy from a decline.
 */
package com.lanlaza.mylists.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlaza.mylists.DataStore;
import com.lanlaza.mylists.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DataCopy extends Dialog {

	/**
	 * Used both to find this app's database path and to reach the other package's context.
	 */
	private Context context;
	private ICustomDialogEventListener onCustomDialogEventListener;
	private static final String TAG="DataCopy";
	
	public interface ICustomDialogEventListener{
        public void dialogDismissed();
    }

    public DataCopy(Context context, ICustomDialogEventListener onCustomDialogEventListener) {
            super(context);
            this.context = context;
            this.onCustomDialogEventListener = onCustomDialogEventListener;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.data_copy_dialog);
        setTitle(R.string.data_copy);
        Button saveButton = (Button)findViewById(R.id.data_copy_yes);
        saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 try{
						 File file;
						 File backupDB;
						 // Destination: this app's database file, which the copy overwrites.
						 file = context.getDatabasePath(DataStore.DATABASE_NAME);
						 // createPackageContext throws if that package is not installed. The catch
						 // below shows it and the dialog stays open.
						 backupDB = context.createPackageContext(context.getResources().getString(R.string.free_package_name), 0).getDatabasePath(DataStore.DATABASE_NAME);
					 	// If the other package has no database, nothing is copied, but the dialog
					 	// still notifies the listener and closes as it does after a copy.
					 	if (backupDB.exists()){
							 
							 FileInputStream src = new FileInputStream(backupDB);
					         FileOutputStream dst = new FileOutputStream(file);
					         
					         // Transfer bytes from in to out
					         byte[] buf = new byte[2048];
					         int len;
					         while ((len = src.read(buf)) > 0) {
					        	 dst.write(buf, 0, len);
					         }
					         src.close();
					         dst.close();
		
					         Log.i(TAG, "Successfully copied MyLists database");
					 	}else {Log.i(TAG, "MyLists database if missing");}
					       
					}catch(Exception ex){Log.i(TAG, "Could not copy database from MyLists" +ex.getMessage());
						// A failed copy keeps the dialog open, so it can be tried again or declined.
						((TextView)findViewById(R.id.data_copy_message)).setText("Could not copy database from MyLists " +ex.getMessage());
						return;} 
					
					// The listener runs once the copy is done or there was nothing to copy.
					onCustomDialogEventListener.dialogDismissed();
	                DataCopy.this.dismiss();

				}
        });
        // No makes the same listener call that a completed copy makes before closing.
        Button cancelButton = (Button)findViewById(R.id.data_copy_no);
        cancelButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                onCustomDialogEventListener.dialogDismissed();
                DataCopy.this.dismiss();
            }
        });
    }

    /**
     * onStart and onStop only delegate to Dialog.
     */
    @Override
    protected void onStart() {
            super.onStart();
    }

    @Override
    protected void onStop() {
            super.onStop();
    }
}
