/*
 * Builds a grid of image buttons from a fixed list of asset icon names and reports the chosen name
 * to the listener. Each button's view id is its index in the list, which is how the shared click
 * handler maps a tap back to a file name. Picking an icon notifies the listener and closes the
 * dialog, while Cancel closes without notifying.
 */
package com.lanlaza.mylists.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lanlaza.mylists.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lets the user pick one of the icons bundled in the assets,
 * shown as a grid of six icons per row.
 */
public class IconPicker extends Dialog {

	/**
	 * Needed to create the rows and buttons and to open the icon assets.
	 */
	private Context context;
	private ICustomDialogEventListener onCustomDialogEventListener;
	private static final String TAG = "IconPicker";
	public interface ICustomDialogEventListener{
        public void dialogDismissed(String iconName);
    }
	/**
	 * Static, so every picker shares one list, and its order is the order of the grid. Adding a
	 * name here adds a button, and the image must exist under assets/icons.
	 */
	static List<String> icons = new ArrayList<String>();
	
	//Icon file names under assets/icons.
			static{
					// The 82 names fill 13 full rows of six and a last row of four.
					icons.add("barcode.png");
					icons.add("blue.png");
					icons.add("book.png");
					icons.add("briefcase.png");
					icons.add("bug.png");
					icons.add("bulb.png");
					icons.add("cake.png");
					icons.add("calculator.png");
					icons.add("calendar.png");
					icons.add("camera.png");
					icons.add("car.png");
					icons.add("cart.png");
					icons.add("cash.png");
					icons.add("cell.png");
					icons.add("chat.png");
					icons.add("clock.png");
					icons.add("computer.png");
					icons.add("cone.png");
					icons.add("creditcard.png");
					icons.add("crown.png");
					icons.add("cup.png");
					icons.add("cutlery.png");
					icons.add("disc.png");
					icons.add("dollar.png");
					icons.add("drill.png");
					icons.add("drugs.png");
					icons.add("female.png");
					icons.add("film.png");
					icons.add("folder.png");
					icons.add("football.png");
					icons.add("game.png");
					icons.add("glass.png");
					icons.add("globe.png");
					icons.add("graph.png");
					icons.add("green.png");		
					icons.add("guitar.png");
					icons.add("heart.png");
					icons.add("home.png");
					icons.add("idcard.png");
					icons.add("info.png");
					icons.add("ipod.png");
					icons.add("lock.png");
					icons.add("mail.png");
					icons.add("male.png");
					icons.add("mask.png");
					icons.add("measurement.png");
					icons.add("medical.png");
					icons.add("metronome.png");
					icons.add("monitor.png");
					icons.add("monkey.png");
					icons.add("movie.png");
					icons.add("music.png");
					icons.add("notes.png");
					icons.add("orange.png");
					icons.add("palette.png");
					icons.add("people.png");
					icons.add("phone.png");
					icons.add("photo.png");
					icons.add("piano.png");
					icons.add("pie.png");
					icons.add("pin.png");
					icons.add("plane.png");
					icons.add("present.png");
					icons.add("red.png");
					icons.add("science.png");
					icons.add("settings.png");
					icons.add("smiley.png");
					icons.add("snowman.png");
					icons.add("soccer.png");
					icons.add("sofa.png");
					icons.add("star.png");
					icons.add("suitcase.png");
					icons.add("sun.png");
					icons.add("taxi.png");
					icons.add("tick.png");
					icons.add("tools.png");
					icons.add("trophy.png");
					icons.add("truck.png");
					icons.add("tv.png");
					icons.add("vcard.png");
					icons.add("wallet.png");
					icons.add("warning.png");
			}
			
	public IconPicker(Context context, ICustomDialogEventListener onCustomDialogEventListener) {
            super(context);
            this.context = context;
            this.onCustomDialogEventListener = onCustomDialogEventListener;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_picker_dialog);
        setTitle(R.string.iconPickerTitle);
        TableLayout table = (TableLayout)findViewById(R.id.icon_picker_dialog);
        // Holds the row being filled; newrow forces a fresh row before the first button of each
        // group.
        TableRow row = null;
        boolean newrow = true;
        // The inner loop advances i past every icon it places in the row.
        for(int i = 0; i < icons.size(); ){
        	// Stops at six buttons or at the end of the list, whichever comes first; with 82
        	// icons, the last pass places indices 78 to 81.
        	for (int j = 0; j < 6 && i < icons.size(); j++, i++) {
				if (newrow) {
					row = new TableRow(context);
					row.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1));
					newrow = false;
				}
				ImageButton bi= new ImageButton(context);
				// The list index is the only link from a button to its file name, and the click
				// handler below reads it back.
				bi.setId(i);
				Bitmap bitmap = null;
                try{
                        // If the asset cannot be opened, the error is logged and bitmap stays
                        // null, so the button appears without an image and the rest of the grid is
                        // still built.
                        InputStream in = context.getResources().getAssets().open("icons/" + icons.get(i));
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        }catch(IOException e){Log.e(TAG, "failed to load a bitmap");}
                bi.setMaxHeight(20);
                bi.setMaxWidth(20);
                bi.setImageBitmap(bitmap);
                bi.setOnClickListener(new android.view.View.OnClickListener(){
                	public void onClick(View v){
    					onCustomDialogEventListener.dialogDismissed(icons.get(v.getId()));
    					IconPicker.this.dismiss();
    				}
				});
                // row is never null here, because newrow is true on the first pass of each inner
                // loop.
                row.addView(bi);
			}table.addView(row);newrow= true;
        }        
        Button cancelButton = (Button)findViewById(R.id.icon_picker_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                // The caller gets no callback when the dialog is cancelled.
                IconPicker.this.dismiss();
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
