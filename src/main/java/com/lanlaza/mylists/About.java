/*
 * Shows an about screen for the app: the version name and code are read from the package manager,
 * formatted into one line and shown at the top. Three buttons launch intents: a support e-mail
 * through a chooser, a share message through a chooser, and a view intent on a URI constant. When
 * the application object reports a paid version, the icon is swapped and the buy button hidden.
 * The bottom text view shows the bytes of the "log" asset.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlaza.mylists.constants.MyListsConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class About extends Activity {	
	private static final String TAG = "About";
	
	/**
	 * Arguments are app name, version name and version code; with vname "1.0" and vcode 1 this
	 * gives "<app name> v1.0 - vcode 1" plus a newline, which Html.fromHtml renders as plain
	 * whitespace.
	 */
	private static final String MESSAGE = "%s v%s - vcode %d \n";
	/**
	 * Filled with the OS release, the device name and the model, in that order.
	 */
	private static final String EMAIL_BODY = "Android %s running on model %s %s";	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove the title bar from this screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.about);
		
		// These defaults remain if the package lookup below throws.
		int vcode = 1;
		String vname = "1.0";
		
		try {
			// The two lookups are separate, so vcode can be updated even if the second lookup
			// fails and vname keeps its default.
			vcode = this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionCode;
			
			vname = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		
		// vmessage is never reassigned, so the anonymous e-mail listener below can capture it as
		// its subject.
		String vmessage = String.format(MESSAGE, 
				getResources().getString(R.string.app_name),
				vname,
				vcode);
		
		TextView appInfo = (TextView) findViewById(R.id.about_appInfo);
		appInfo.setText(Html.fromHtml(vmessage));
		
		ImageView icon = (ImageView) findViewById(R.id.about_icon);
		
		Button sendemail = (Button) findViewById(R.id.about_sendemail);
		sendemail.setOnClickListener(new OnClickListener(){      					

			@Override
			public void onClick(View v) {
				//Initialise the intent.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType(MyListsConstants.EMAIL_TYPE_HTML);  
				
				String[] rec = { "support@company.example"};
				email.putExtra(Intent.EXTRA_EMAIL, rec);
				email.putExtra(Intent.EXTRA_SUBJECT, vmessage);
				
				String detailedvmessage = String.format(EMAIL_BODY, Build.VERSION.RELEASE,
						Build.DEVICE, Build.MODEL);
				email.putExtra(Intent.EXTRA_TEXT, detailedvmessage);
								
				//Send it off to the Activity-Chooser
				startActivity(Intent.createChooser(email, MyListsConstants.EMAIL_HEADER));
			}
		});
		
		Button shareapp = (Button) findViewById(R.id.about_shareapp);
		shareapp.setOnClickListener(new OnClickListener(){      					

			@Override
			public void onClick(View v) {
				//Initialise the intent.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType(MyListsConstants.EMAIL_TYPE_HTML);  
				
				// The share intent has no recipient; its subject and body come entirely from
				// string resources.
				email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareappheader));
				email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareappbody));
				startActivity(Intent.createChooser(email, MyListsConstants.SHARE_HEADER));
			}
		});
		
		
		
		Button buypro = (Button) findViewById(R.id.about_buypro);
		buypro.setOnClickListener(new OnClickListener(){      					

			@Override
			public void onClick(View v) {					
				// ACTION_VIEW on the URI constant; the system picks whichever app handles that
				// URI.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse(MyListsConstants.URI));
				startActivity(goToMarket);
			}
		});
		
		// The cast requires the application class to be MyLists. INVISIBLE hides the button but
		// keeps its layout space.
		if (((MyLists)getApplicationContext()).isPaidVersion()) {
			icon.setImageResource(R.drawable.applogo_pro);
			buypro.setVisibility(View.INVISIBLE);
		}
		
		TextView helloTxt = (TextView) findViewById(R.id.about_log);
		helloTxt.setText(readlog());
	}
	
	/**
	 * Copies the asset one byte at a time into memory. If opening or reading fails, it returns
	 * whatever was read so far, which is empty when the open fails. toString decodes with the
	 * platform default charset.
	 */
	private String readlog() {
        AssetManager assetManager = getResources().getAssets();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inputStream;
		try {
			inputStream = assetManager.open("log");
	        int byteI = inputStream.read();

	        while (byteI != -1) {
	            baos.write(byteI);
	            byteI = inputStream.read();
	        }

	        inputStream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		
		return baos.toString();
	}
	
	/**
	 * Both lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();				
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();		
	}	
}
