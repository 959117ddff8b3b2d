package com.lanlaza.mylists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.lanlaza.mylists.constants.MyListInputType;
import com.lanlaza.mylists.constants.MyListsConstants;
import com.lanlaza.mylists.constants.Pref;
import com.lanlaza.mylists.dialog.EnterGooglePassword;
import com.lanlaza.mylists.dialog.ListDetailsSort;
import com.lanlaza.mylists.dialog.Upgrade;
import com.lanlaza.mylists.domain.Data;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;
import com.lanlaza.mylists.domain.Row;

import java.util.Collections;
import java.util.List;

/**
 * Shows the items of the list named by the "ListName" extra, one row per item with the values of
 * its first fields.
 */
public class ListDetails extends Activity implements MyListsIMInterface {

	/**
	 * Static so the static EfficientAdapter can read them. Every reload must be followed by
	 * invalidateViews() on the ListView.
	 */
	private static List<Field> fields;
	private static Data data;
	// Number of fields shown per row, from the portrait or landscape view size pref.
	private static int viewSize;

	private String listName;
	private ListView listDetailsView;
	private ProgressDialog pd;
	private DataStore dataStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listdetails);

		dataStore = new DataStore(this);
		dataStore.open();
		listName = getIntent().getStringExtra("ListName");

		if(!((MyLists)getApplicationContext()).isPaidVersion()){
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The banner is appended as the last child of listdetails_layout, as in Home.
			((LinearLayout)findViewById(R.id.listdetails_layout)).addView(adView);
			adView.loadAd(new AdRequest());
		}

		listDetailsView = (ListView) findViewById(R.id.listDetailsView);
		// The adapter reads the data as soon as it is set, so it is loaded first.
		reloadView();
		listDetailsView.setAdapter(new EfficientAdapter(this, dataStore, listName));
		listDetailsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				openItem(ItemDetails.class, "ItemId", data.getRows().get(position).getId());
			}
		});
		listDetailsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long id) {
				new AlertDialog.Builder(ListDetails.this)
				.setTitle(R.string.options)
				.setItems(R.array.select_listdetailsview_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0://Delete
							dataStore.deleteItem(listName, data.getRows().get(position).getId());
							reloadView();
							break;
						case 1://Move Up
							if(position != 0){
								swapRows(position - 1, position);
							}
							break;
						case 2://Move Down
							if(position != data.getRows().size() - 1){
								swapRows(position, position + 1);
							}
							break;
						}
					}
				}).show();
				// return true so that onItemClick isn't fired
				return true;
			}
		});

		Button addButton = (Button)findViewById(R.id.listdetails_add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openItem(AddItem.class, "EditItemId", -1);
			}
		});

		Button sortButton = (Button)findViewById(R.id.listdetails_sort);
		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ListDetailsSort(ListDetails.this, listName, new ListDetailsSort.ICustomDialogEventListener() {

					@Override
					public void dialogDismissed(boolean asc, String fieldName) {
						// The sorted order is only shown, not saved.
						data = dataStore.getData(listName, fields, fieldName, asc);
						listDetailsView.invalidateViews();
					}
				}).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		dataStore.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up items added, edited or deleted in AddItem and ItemDetails.
		reloadView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.listdetails_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == R.id.listdetails_modifylist){
			// Same as Home's Edit: the loaded list and its id.
			MyList myList = dataStore.getList(listName);
			Intent intent = new Intent(this, AddList.class);
			Bundle b = new Bundle();
			b.putSerializable("List", myList);
			b.putInt("EditListId", myList.getId());
			intent.putExtra("ADD_EDIT_LIST", b);
			startActivity(intent);
			return true;
		}else if(item.getItemId() == R.id.listdetails_exportlist){
			new AlertDialog.Builder(this)
			.setTitle(R.string.exportlist)
			.setItems(R.array.select_export_items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0){//Google spreadsheet
						exim(true);
					}else{//CSV
						pd = ProgressDialog.show(ListDetails.this, MyListsConstants.EXPORTING, String.format(MyListsConstants.EXPORTING_MESSAGE, listName), true, false);
						new MyListsExportCSV(ListDetails.this).execute(listName);
					}
				}
			}).show();
			return true;
		}else if(item.getItemId() == R.id.listdetails_importlist){
			// Import is offered only in the paid version.
			if(((MyLists)getApplicationContext()).isPaidVersion()){
				exim(false);
			}else{
				new Upgrade(this, getString(R.string.buyprotext)).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Exports (or imports) this list with the preferred account, as Home does: with "cga" set a
	 * password is needed, the cached getGooglePassword() or else one the user enters.
	 */
	private void exim(final boolean export) {
		final String gacc = dataStore.getPref(Pref.PREFFERED_ACCOUNT);
		String googlePassword = ((MyLists)getApplicationContext()).getGooglePassword();
		if(gacc == null){
			eximAlert(MyListsConstants.NO_DEFAULT_ACCOUNT, getString(R.string.account_select));
		}else if(!dataStore.getPrefBoolean(Pref.CUSTOM_GOOGLE_ACCOUNT)){
			startExim(export, gacc, null);
		}else if(googlePassword == null){
			new EnterGooglePassword(this, gacc, new EnterGooglePassword.ICustomDialogEventListener() {

				@Override
				public void dialogDismissed(String password) {
					startExim(export, gacc, password);
				}
			}).show();
		}else{
			startExim(export, gacc, googlePassword);
		}
	}

	// A null password signs in with the account alone.
	private void startExim(boolean export, String gacc, String password) {
		if(export){
			pd = ProgressDialog.show(this, MyListsConstants.EXPORTING, String.format(MyListsConstants.EXPORTING_MESSAGE, listName), true, false);
			(password == null ? new MyListsExport(this, gacc) : new MyListsExport(this, gacc, password)).execute(listName);
		}else{
			pd = ProgressDialog.show(this, MyListsConstants.IMPORTING, String.format(MyListsConstants.IMPORTING_MESSAGE, listName), true, false);
			(password == null ? new MyListsImport(this, gacc) : new MyListsImport(this, gacc, password)).execute(listName);
		}
	}

	private void openItem(Class<?> activity, String idKey, int id) {
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString("ListName", listName);
		b.putInt(idKey, id);
		intent.putExtra("ListDetails", b);
		startActivity(intent);
	}

	// Saves the shown order after the swap.
	private void swapRows(int i, int j) {
		Collections.swap(data.getRows(), i, j);
		dataStore.updateRowOrder(listName, data);
		listDetailsView.invalidateViews();
	}

	@Override
	public void dismissProgressDialog() {
		pd.dismiss();
	}

	@Override
	public void updateProgressDialog(String message) {
		pd.setMessage(message);
	}

	@Override
	public void eximAlert(String error, String type){
		new AlertDialog.Builder(ListDetails.this)
		.setTitle(type)
		.setMessage(error)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * Reloads the fields, the rows in OrderNo order and the view size, then redraws the rows and
	 * the header count.
	 */
	@Override
	public void reloadView(){
		fields = dataStore.getFeilds(listName);
		data = dataStore.getData(listName, fields);
		viewSize = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? dataStore.getLandscapeViewSize() : dataStore.getProtraitViewSize();
		listDetailsView.invalidateViews();
		TextView header = (TextView) findViewById(R.id.listdetails_listname);
		header.setText(String.format("%s (%s)", listName, data.getRows().size()));
	}

	/**
	 * Reads the static fields and data. Each row is a horizontal LinearLayout with one cell per
	 * shown field.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private DataStore dataStore;
		private String listName;

		public EfficientAdapter(Context context, DataStore dataStore, String listName) {
			mInflater = LayoutInflater.from(context);
			this.dataStore = dataStore;
			this.listName = listName;
		}

		public int getCount() {
			return data.getRows().size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final Row row = data.getRows().get(position);
			LinearLayout layout = new LinearLayout(parent.getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < viewSize && i < fields.size(); i++) {
				final Field field = fields.get(i);
				String value = row.getRow().get(field);
				if (MyListInputType.CHECKBOX.equalsIgnoreCase(field.getFieldType())) {
					CheckBox checkBox = (CheckBox) mInflater.inflate(R.layout.listdetailscheckboxview, layout, false);
					// Only "1" counts as checked. The listener is set after, so this does not save.
					checkBox.setChecked("1".equals(value));
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							dataStore.updateCheckBox(listName, row.getId(), field.getFieldName(), isChecked);
							// Kept in step so a redraw shows the new value.
							row.getRow().put(field, isChecked ? "1" : "0");
						}
					});
					layout.addView(checkBox);
				} else {
					TextView textView = (TextView) mInflater.inflate(R.layout.listdetailstextview, layout, false);
					textView.setText(value);
					layout.addView(textView);
				}
			}
			return layout;
		}
	}
}
