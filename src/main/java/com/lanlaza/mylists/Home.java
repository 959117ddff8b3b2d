/*
 * Shows the user's saved lists from DataStore in a ListView and routes every action on them.
 * onCreate opens the store, seeds the default lists once, offers a one-time data copy from the
 * free package in paid builds, adds a banner ad in free builds, and wires the click handlers. A
 * tap opens ListDetails, with a password step for protected lists. A long press offers delete,
 * edit, export, CSV export and import, the last in paid builds only. Export and import tasks
 * report back through the MyListsIMInterface callbacks, which drive the shared progress dialog pd.
 * The static myLists is shared with the adapter and reloaded by refreshList on resume, after
 * dialogs and on task request.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.lanlaza.mylists.constants.MyListsConstants;
import com.lanlaza.mylists.constants.Pref;
import com.lanlaza.mylists.constants.State;
import com.lanlaza.mylists.dialog.DataCopy;
import com.lanlaza.mylists.dialog.EnterGooglePassword;
import com.lanlaza.mylists.dialog.EnterPassword;
import com.lanlaza.mylists.dialog.MyListsSort;
import com.lanlaza.mylists.dialog.NewPassword;
import com.lanlaza.mylists.dialog.Upgrade;
import com.lanlaza.mylists.domain.MyList;
import com.lanlaza.mylists.utils.MyListsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * MyListsIMInterface is what MyListsExport, MyListsExportCSV and MyListsImport receive as
 * Home.this, so they can call dismissProgressDialog, updateProgressDialog, eximAlert and
 * reloadView.
 */
public class Home extends Activity implements MyListsIMInterface{
	private final static String TAG = "Home";
	private static final String ICONS_DIR = "icons/";
	/**
	 * One %s placeholder, filled with the list name in the delete confirmation.
	 */
	private static final String DEL_CONF_MSG = "Are you sure you want to delete this list \"%s\"?. All the data associated with this list will also be deleted.";
	
	/**
	 * Static so the static EfficientAdapter can read it. Each reload swaps in a new list object,
	 * and the adapter reads it by position on every getView, so callers must invalidate the
	 * ListView after replacing it.
	 */
	private static List<MyList> myLists;
	/**
	 * Set by whichever handler starts an export or import task; the task later updates or
	 * dismisses it through the interface methods. Each new start overwrites the reference.
	 */
	private ProgressDialog pd;

	/**
	 * Opened in onCreate and closed in onDestroy; every read and write in this activity goes
	 * through this one instance.
	 */
	private DataStore dataStore;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		//Open datastore only for the first time
		dataStore = new DataStore(this);
	    dataStore.open();

	    // The header reads the list count from the store, so the store must already be open.
	    updateHeader();
	    
	    boolean needsInitLists = true;
        // A null state or any value other than State.TRUE (case ignored) means seeding has not yet
        // succeeded.
        String value = dataStore.getState(State.INIT_LISTS_CREATED_STATE);
        if(value != null && State.TRUE.equalsIgnoreCase(value)){
        	needsInitLists = false;
        }

		if(needsInitLists){
	        try {
				MyListsUtil.initLists(this, dataStore, TAG);
				// The flag is written only after initLists returns normally. On
				// XmlPullParserException or IOException it stays unset, so seeding is tried again
				// at the next onCreate.
				dataStore.setState(State.INIT_LISTS_CREATED_STATE, State.TRUE);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	    
		}else{
			Log.i(TAG, "Lists are already inited...");
		}
	    
	    //Check whether data is copied to the paid version or not
	    boolean needsDataCopy = true;
        // Same string-flag scheme as above, reusing value, for the one-time copy from the free
        // package.
        value = dataStore.getState(State.DATA_COPIED_STATE);
        if(value != null && State.TRUE.equalsIgnoreCase(value)){
        	needsDataCopy = false;
        }
        
	    if(((MyLists)getApplicationContext()).isPaidVersion() && needsDataCopy){
    		PackageManager pm = getPackageManager();
    		boolean isFreeInstalled = false;
	        try {
	        	// getPackageInfo throws NameNotFoundException when the package is absent, so
	        	// reaching the next line means it is installed. The empty catch leaves
	        	// isFreeInstalled false.
	        	pm.getPackageInfo(getResources().getString(R.string.free_package_name), PackageManager.GET_ACTIVITIES);
	        	isFreeInstalled = true;
	        } catch (PackageManager.NameNotFoundException e) {
			}

    		if(isFreeInstalled){
    			DataCopy dataCopyDialog = new DataCopy(this, new DataCopy.ICustomDialogEventListener() {
					
					@Override
					public void dialogDismissed() {
						// The flag is set only when the copy dialog is dismissed, so the offer
						// returns at the next onCreate if it never was. refreshList then shows any
						// copied lists.
						dataStore.setState(State.DATA_COPIED_STATE, State.TRUE);
						refreshList();
					}
				});

	    		dataCopyDialog.show();
				
			
    		}else{
    			// With no free package there is nothing to copy, so the flag is set to skip this
    			// check next time.
    			dataStore.setState(State.DATA_COPIED_STATE, State.TRUE);
    		}
    	}
	    
	    
	    //Deal with the adds
	    if(!((MyLists)getApplicationContext()).isPaidVersion()){
	    	// Create the adView
	        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

	        // Add the adView to it
	        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
	        // The banner is appended as the last child of main_layout, after the views from the
	        // layout file.
	        layout.addView(adView);

	        // Initiate a generic request to load it with an ad
	        AdRequest request = new AdRequest();
	        // Start loading the ad in the background.
	        adView.loadAd(request);
	    }

	    // The flag passed to getLists is true when the app-wide session is authorized or the
	    // store's setting to show protected lists is on. refreshList repeats this same rule.
	    myLists = dataStore.getLists(((MyLists)getApplicationContext()).isAuthorized() || dataStore.showProtectedLists());
	    
	    final ListView myListView = (ListView) findViewById(R.id.myListView);
	    // The adapter reads myLists, so the assignment above must come before any row is drawn.
	    myListView.setAdapter(new EfficientAdapter(this));
	    myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					final int position, long id) {
				// The long-press menu items come from R.array.select_mylistview_items. Each nested
				// callback looks up myLists.get(position) when it runs, not when the menu opened.
				new AlertDialog.Builder(Home.this)
				.setTitle(myLists.get(position).getListName())
				.setItems(R.array.select_mylistview_items, new DialogInterface.OnClickListener() {	 
					public void onClick(DialogInterface dialog, int which) {
					   // The 'which' argument contains the index position of the selected item
					   switch(which){
					   case 0://Delete
						    // Each action first checks protection. A protected list with no
						    // authorized session gets unlockAlert and the action stops.
						    if(myLists.get(position).isProtectedList() && !((MyLists)getApplicationContext()).isAuthorized()){
								 unlockAlert();
								 return;
						    }
							new AlertDialog.Builder(Home.this)
							.setTitle(R.string.del_conf_title)
							.setMessage(String.format(DEL_CONF_MSG, myLists.get(position).getListName()))
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int whichButton) {
							    	// Deletion is by list name, not by id. refreshList then
							    	// reloads both the rows and the header count.
							    	dataStore.deleteList(myLists.get(position).getListName());
							    	refreshList();
							    }
							}).setNegativeButton(R.string.cancel, null).show();
					
						   	break;
					   case 1://Edit
							  if(myLists.get(position).isProtectedList() && !((MyLists)getApplicationContext()).isAuthorized()){
								  unlockAlert();
								  return;
							  }	
							  Intent intent = new Intent(Home.this, AddList.class);
							  Bundle b = new Bundle();
							  // The full list is loaded by id from the store, not taken from the
							  // row object, and passed as a Serializable. AddList tells this edit
							  // mode apart from the add button's id of -1.
							  final MyList myList = dataStore.getList(myLists.get(position).getId());
							  b.putSerializable("List", myList);
							  b.putInt("EditListId", myLists.get(position).getId());
							  intent.putExtra("ADD_EDIT_LIST", b);
							  startActivity(intent);
							  break;
					   case 2://Export
							  if(myLists.get(position).isProtectedList() && !((MyLists)getApplicationContext()).isAuthorized()){
								  unlockAlert();
								  return;
							  }	
							  final String gacc = dataStore.getPref(Pref.PREFFERED_ACCOUNT);
							  // Export has three paths. With no preferred account, the user is
							  // asked to set one. With an account and "cga" set, a password is
							  // needed: the cached getGooglePassword() is used, otherwise the user is
							  // prompted. With an account and "cga" unset, export runs with the
							  // account alone.
							  if(gacc == null || dataStore.getPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT)){
								  if(gacc == null){
									  gaccAlert();
								  }else{
									  if(((MyLists)getApplicationContext()).getGooglePassword() == null){
										  EnterGooglePassword enterPasswordDialog = new EnterGooglePassword(Home.this, gacc, new EnterGooglePassword.ICustomDialogEventListener() {
								    		 		
								  				@Override
								  				public void dialogDismissed(String password) {
									  				// The progress dialog is indeterminate (true) and
									  				// not cancelable (false). The task gets the list
									  				// name as its only parameter and closes the dialog
									  				// through dismissProgressDialog.
									  				pd = ProgressDialog.show(Home.this, MyListsConstants.EXPORTING, String.format(MyListsConstants.EXPORTING_MESSAGE, myLists.get(position).getListName()), true, false);
													MyListsExport task = new MyListsExport(Home.this, gacc, password);
													task.execute(new String[]{myLists.get(position).getListName()});
									  			}
									  		});
										  enterPasswordDialog.show();
									  }else{
								  				pd = ProgressDialog.show(Home.this, MyListsConstants.EXPORTING, String.format(MyListsConstants.EXPORTING_MESSAGE, myLists.get(position).getListName()), true, false);  		
								  				// The password cached on the application is reused,
								  				// so the user is not prompted again.
								  				MyListsExport task = new MyListsExport(Home.this, gacc, ((MyLists)getApplicationContext()).getGooglePassword());
								  				task.execute(new String[]{myLists.get(position).getListName()});
									  }
								  }
							  }else if(gacc != null && !dataStore.getPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT)){
								  pd = ProgressDialog.show(Home.this, MyListsConstants.EXPORTING, String.format(MyListsConstants.EXPORTING_MESSAGE, myLists.get(position).getListName()), true, false);  		
								  MyListsExport task = new MyListsExport(Home.this, gacc);
								  task.execute(new String[]{myLists.get(position).getListName()});
							  }
							  
							  break;
					   // CSV export needs no account or password; only the protection check
					   // applies.
					   case 3: {
						   	  if(myLists.get(position).isProtectedList() && !((MyLists)getApplicationContext()).isAuthorized()){
								  unlockAlert();
								  return;
							  }
							  pd = ProgressDialog.show(Home.this, MyListsConstants.EXPORTING, String.format(MyListsConstants.EXPORTING_MESSAGE, myLists.get(position).getListName()), true, false);  		
							  MyListsExportCSV task = new MyListsExportCSV(Home.this);
							  task.execute(new String[]{myLists.get(position).getListName()});
							  
							  break;
					   }
					   case 4:
						   	  // Import runs only in paid builds. Free builds get an Upgrade dialog
						   	  // with the buyprotext message instead.
						   	  if(((MyLists)getApplicationContext()).isPaidVersion()){
						   	      if(myLists.get(position).isProtectedList() && !((MyLists)getApplicationContext()).isAuthorized()){
								      unlockAlert();
								      return;
							      }
						    
						         // Same three-way account and password choice as export, but it
						         // starts MyListsImport with the importing messages.
						         final String pgacc = dataStore.getPref(Pref.PREFFERED_ACCOUNT);
							     if(pgacc == null || dataStore.getPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT)){
								    if(pgacc == null){
									   gaccAlert();
								    }else{
									   if(((MyLists)getApplicationContext()).getGooglePassword() == null){
										  EnterGooglePassword enterPasswordDialog = new EnterGooglePassword(Home.this, pgacc, new EnterGooglePassword.ICustomDialogEventListener() {
										    		 		
										  		@Override
										  		public void dialogDismissed(String password) {
										  			  pd = ProgressDialog.show(Home.this, MyListsConstants.IMPORTING, String.format(MyListsConstants.IMPORTING_MESSAGE, myLists.get(position).getListName()), true, false);
											  		  MyListsImport task = new MyListsImport(Home.this, pgacc, password);
											  		  task.execute(new String[]{myLists.get(position).getListName()});	   
										  		}
										  });
										  enterPasswordDialog.show();
										  
									    }else{
								  			pd = ProgressDialog.show(Home.this, MyListsConstants.IMPORTING, String.format(MyListsConstants.IMPORTING_MESSAGE, myLists.get(position).getListName()), true, false);  		  
								  			MyListsImport task = new MyListsImport(Home.this, pgacc, ((MyLists)getApplicationContext()).getGooglePassword());
								  			task.execute(new String[]{myLists.get(position).getListName()});
									}
								 }
							 }else if(pgacc != null && !dataStore.getPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT)){
								 pd = ProgressDialog.show(Home.this, MyListsConstants.IMPORTING, String.format(MyListsConstants.IMPORTING_MESSAGE, myLists.get(position).getListName()), true, false);  		
								 MyListsImport task = new MyListsImport(Home.this, pgacc);
								 task.execute(new String[]{myLists.get(position).getListName()});
							 }
						   }else{
							   Upgrade u = new Upgrade(Home.this, getResources().getString(R.string.buyprotext));
							   u.show();
						   }
						  break;
					   
					   }
					}

					// Shared by the menu actions; its only button closes the dialog.
					private void unlockAlert() {
						new AlertDialog.Builder(Home.this)
						.setTitle(R.string.protected_list)
						.setMessage("Please unlock MyLists using menu option.")
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int whichButton) {
						    	dialog.cancel();
						    }
						}).show();
					}
					
					// Shown when no preferred account is stored, since export and import cannot
					// start without one.
					private void gaccAlert() {
						new AlertDialog.Builder(Home.this)
						.setTitle(R.string.account_select)
						.setMessage(MyListsConstants.NO_DEFAULT_ACCOUNT)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int whichButton) {
						    	dialog.cancel();
						    }
						}).show();
					}
				}).show();
				
				// return true so that onItemClick isn't fired
				return true;
			}
	    	
	     });

	    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {
				// Which protected-list path runs depends on PASSWORD_CREATED_STATE, compared
				// case-sensitively here. If it is set, EnterPassword asks for the existing
				// password. Otherwise NewPassword creates one.
				if(myLists.get(position).isProtectedList()){
					String value = dataStore.getState(State.PASSWORD_CREATED_STATE);
					if(value != null && State.TRUE.equals(value)){
						
						if(!((MyLists)getApplicationContext()).isAuthorized()){
							EnterPassword enterPasswordDialog = new EnterPassword(Home.this, new EnterPassword.ICustomDialogEventListener() {
								
								@Override
								public void dialogDismissed() {
									// Dismissal alone does not mean the password was right.
									// Authorization is checked again, so the list opens only if
									// the dialog marked the session authorized.
									if(((MyLists)getApplicationContext()).isAuthorized()){
										openListDetails(position);
									}
								}
							});
	
							enterPasswordDialog.show();
						}else{
							openListDetails(position);
						}
						
					}else{
						NewPassword newPasswordDialog = new NewPassword(Home.this, new NewPassword.ICustomDialogEventListener() {
							
							@Override
							public void dialogDismissed() {
								if(((MyLists)getApplicationContext()).isAuthorized()){
									openListDetails(position);
								}
							}
						});
						newPasswordDialog.show();
						
					}
				}else{
					openListDetails(position);
				}
				
			}
			
			private void openListDetails(int position){
				Intent intent = new Intent(Home.this, ListDetails.class);
				// ListDetails finds the list by its name under the "ListName" key.
				intent.putExtra("ListName", myLists.get(position).getListName());
				startActivity(intent);
			}
	    	
	    });
	    
	    Button addButton = (Button)findViewById(R.id.main_add);
	    addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(Home.this, AddList.class);
					Bundle b = new Bundle();
					// An EditListId of -1 with no "List" entry marks add mode for AddList.
					b.putInt("EditListId", -1);
					intent.putExtra("ADD_EDIT_LIST", b);
					startActivity(intent);				
			}
		});
	    
	    Button sortButton = (Button)findViewById(R.id.main_sort);
	    sortButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyListsSort listDetailsSort = new MyListsSort(Home.this, new MyListsSort.ICustomDialogEventListener() {
					
					@Override
					public void dialogDismissed(String orderField, boolean asc) {
						// Uses the same visibility rule as refreshList but also passes the sort
						// field and direction. This is the only call here that supplies them.
						myLists = dataStore.getLists(((MyLists)getApplicationContext()).isAuthorized() || dataStore.showProtectedLists(), orderField, asc);
				 	    myListView.invalidateViews();
				 	    
				 	   //Persist the new order if enabled in preferences
					   if(Pref.TRUE.equals(dataStore.getPref(Pref.REMEMBER_SORTING_OF_LISTS))){
						   // Writes the newly ordered list back, so the store can keep this order.
						   dataStore.updateListOrder(myLists);
					   }
					}
				});
				listDetailsSort.show();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) { 
        case KeyEvent.KEYCODE_HOME:
        	((MyLists)getApplicationContext()).setAuthorized(false);
            break;
        }
        // The key event still goes to the superclass, keeping its default handling.
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onDestroy() {
		//Close datastore only at the end
		dataStore.close();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return, for example from AddList or ListDetails. This
		// reloads rows and the header count after edits.
		refreshList();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.home_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Exactly one of lock and unlock is visible, matching the current session state.
		if(!((MyLists)getApplicationContext()).isAuthorized()){
			menu.findItem(R.id.home_lock).setVisible(false);
			menu.findItem(R.id.home_unlock).setVisible(true);
		}else{
			menu.findItem(R.id.home_lock).setVisible(true);
			menu.findItem(R.id.home_unlock).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		if(item.getItemId() == R.id.home_unlock){
			String value = dataStore.getState(State.PASSWORD_CREATED_STATE);
			// If no password has been created yet, unlock creates one first.
			if(value == null || !State.TRUE.equals(value)){
				NewPassword newPasswordDialog = new NewPassword(Home.this, new NewPassword.ICustomDialogEventListener() {
					
					@Override
					public void dialogDismissed() {
						if(((MyLists)getApplicationContext()).isAuthorized()){
    						refreshList();
						}
					}
				});
				newPasswordDialog.show();
				return true;
			}else if(!((MyLists)getApplicationContext()).isAuthorized()){
				EnterPassword enterPasswordDialog = new EnterPassword(Home.this, new EnterPassword.ICustomDialogEventListener() {
					
					@Override
					public void dialogDismissed() {
						if(((MyLists)getApplicationContext()).isAuthorized()){
    						refreshList();
						}
					}
				});

				enterPasswordDialog.show();
				return true;
			}
		} else if(item.getItemId() == R.id.home_lock){
			((MyLists)getApplicationContext()).setAuthorized(false);
			refreshList();
			return true;
		}else if(item.getItemId() == R.id.home_preferences){
			Intent intent = new Intent(this, Preferences.class);
		    startActivity(intent);
			return true;
		}else if(item.getItemId() == R.id.home_about){
			Intent intent = new Intent(this, About.class);
		    startActivity(intent);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Replaces myLists and invalidates the views so the adapter redraws from the new list, then
	 * refreshes the count in the header.
	 */
	private void refreshList() {
		ListView myListView = (ListView) findViewById(R.id.myListView);
		myLists = dataStore.getLists(((MyLists)getApplicationContext()).isAuthorized() || dataStore.showProtectedLists());
		myListView.invalidateViews();
		updateHeader();
	}
	
	private void updateHeader(){
		TextView header = (TextView) findViewById(R.id.home_header);
		// If app_name is "X" and the store holds 3 lists, the header reads "X (3)".
		header.setText(String.format("%s (%s)", this.getResources().getString(R.string.app_name), dataStore.getListCount()));
	    header.invalidate();
	}
	
	@Override
	public void dismissProgressDialog() {
		// Called by a task when it finishes; it relies on pd having been set by the handler that
		// started that task.
		pd.dismiss();
	}

	@Override
	public void updateProgressDialog(String message) {
		pd.setMessage(message);
	}
	
	@Override
	public void eximAlert(String error, String type){
		new AlertDialog.Builder(Home.this)
		.setTitle(type)
		.setMessage(error)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.cancel();
		    }
		}).show();
	}
	
	@Override
	public void reloadView(){
		// Lets a task ask for a reload after it has changed stored data.
		refreshList();
	}
	
	/**
	 * Static, so it holds no Home reference. Row data comes from the static myLists, and the
	 * authorization state comes from the parent view's application context.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		 private LayoutInflater mInflater;

		 public EfficientAdapter(Context context) {
		    // Cache the LayoutInflate to avoid asking for a new one each time.
		    mInflater = LayoutInflater.from(context);
		 }

		 /**
		  * The number of items in the list is determined by the number of lists.
		  *
		  * @see android.widget.ListAdapter#getCount()
		  */
		 public int getCount() {
		     return myLists.size();
		 }

		 /**
		  * Returns the position itself; the row data is looked up by index.
		  *
		  * @see android.widget.ListAdapter#getItem(int)
		  */
		 public Object getItem(int position) {
		     return position;
		 }

		 /**
		  * Use the list index as a unique id.
		  *
		  * @see android.widget.ListAdapter#getItemId(int)
		  */
		 public long getItemId(int position) {
		     // Ids equal positions, so the id passed to click listeners is the row index, the same
		     // as position.
		     return position;
		 }

		 /**
		  * Make a view to hold each row.
		  *
		  * @see android.widget.ListAdapter#getView(int, android.view.View,
		  *      android.view.ViewGroup)
		  */
		 public View getView(int position, View convertView, ViewGroup parent) {
		     // A ViewHolder keeps references to children views to avoid
		     // unnecessary calls
		     // to findViewById() on each row.
		     ViewHolder holder;

		     // When convertView is not null, we can reuse it directly, there is
		     // no need
		     // to re-inflate it. We only inflate a new View when the
		     // convertView supplied
		     // by ListView is null.
		     if (convertView == null) {
		         // Inflated with no parent; the ListView attaches the returned view itself.
		         convertView = mInflater.inflate(R.layout.mylistview, null);

		         // Creates a ViewHolder and store references to the
		         // views of the layout file
		         holder = new ViewHolder();

		         // Get a reference to all the views of mylistview.xml layout
		         // file
		         holder.icon = (ImageView) convertView
		                 .findViewById(R.id.home_icon);
		         holder.lockIcon = (ImageView) convertView
                		 .findViewById(R.id.home_lock);
		         holder.listName = (TextView) convertView
		                 .findViewById(R.id.home_name);
		         holder.rowCount = (TextView) convertView
		                 .findViewById(R.id.home_count);

		         // Save the ViewHolder on the tag field of the inflated view so
		         // that
		         // it can be reused when activity calls
		         // getView()
		         convertView.setTag(holder);
		     } else {
		         // Get the ViewHolder back to get fast access to the views of the
		         // file. No need
		         // to do repeated calls!
		         holder = (ViewHolder) convertView.getTag();
		     }

		     // Bind the data efficiently with the holder.
		     String imgFilePath = ICONS_DIR + myLists.get(position).getIcon();
		     
		     holder.listName.setText(myLists.get(position).getListName());
		     
		     Bitmap bitmap = null;
		     try {
		          // The list's icon name is resolved under assets/icons/. On IOException the
		          // bitmap stays null, and the row's icon is cleared below.
		          InputStream in = parent.getResources().getAssets().open(imgFilePath);
		          bitmap = BitmapFactory.decodeStream(in);
		          in.close();
		     } catch (IOException e) {
		          Log.e(TAG, "failed to load a bitmap");
		     }
		     
		     // Protected rows show an unlock or lock image depending on the session. Other rows
		     // get a null bitmap, so a recycled row does not keep an old lock image.
		     if(myLists.get(position).isProtectedList()){
		    	 if(((MyLists)parent.getContext().getApplicationContext()).isAuthorized()){
		    		 holder.lockIcon.setImageResource(R.drawable.unlock);
		    	 }else{
		    		 holder.lockIcon.setImageResource(R.drawable.lock);
		    	 }
		     }else{
		    	 holder.lockIcon.setImageBitmap(null);
		     }
		     holder.icon.setImageBitmap(bitmap);
		     // Concatenating with "" turns the count into a String. Without it, setText(int) would
		     // read the number as a resource id.
		     holder.rowCount.setText("" + myLists.get(position).getRowCount());
		     return convertView;
		 }

		 /**
		  * Stored in each row's tag, so recycled rows skip the findViewById lookups.
		  */
		 static class ViewHolder {
			 ImageView icon, lockIcon;
		     TextView listName;
		     TextView rowCount;
		 }
	}
	 
}
