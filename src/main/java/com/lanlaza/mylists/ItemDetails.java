/*
 * Shows one item of a named list as a scrolling list of field name and value pairs. Next and
 * Previous buttons step through the list's items, an edit button opens the item in AddItem, and a
 * menu entry deletes it. onCreate reads the list name and item id from the "ListDetails" bundle,
 * then loads the list's fields and the item's row from DataStore into static fields. The nested
 * adapter reads those static fields on every getCount and getView call. Each navigation step and
 * each resume replaces the static row and invalidates the list views, so the adapter redraws from
 * the new row; the store stays open from onCreate until onDestroy.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanlaza.mylists.constants.MyListInputType;
import com.lanlaza.mylists.constants.MyListsConstants;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.Row;
import com.lanlaza.mylists.utils.MyListsUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The Class ItemDetails.This gives you a detailed view of a row.
 */
public class ItemDetails extends Activity {
    
    /** Logging Tag */
    private static final String TAG = "ItemDetails";
    
    /** The data store. */
    private DataStore dataStore;
    
    /** The list name. */
    private String listName;
    
    /** The item id. */
    private int itemId;
    
    /** The row. */
    private static Row row;
    
    /** The fields. */
    private static List<Field> fields;
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.itemdetails);
        dataStore = new DataStore(this);
        // The store stays open for the whole life of the activity and is closed only in onDestroy,
        // so every click and menu handler below can query it directly.
        dataStore.open();
        // getBundleExtra returns null when the starting intent carries no "ListDetails" bundle,
        // and the next line would then throw a NullPointerException.
        Bundle bundle = this.getIntent().getBundleExtra("ListDetails");
        listName = bundle.getString("ListName");
        itemId = bundle.getInt("ItemId");
        TextView lname = (TextView) findViewById(R.id.itemdetails_itemname);
        lname.setText("Item Details | " + listName);

        // Fields are loaded once and reused for every later getItem call. Both fields and row are
        // static, so the static adapter class can read them without holding a reference to this
        // activity.
        fields = dataStore.getFeilds(listName);
        row = dataStore.getItem(listName, fields, itemId);
        Log.i(TAG, String
                .format("found listName %s and itemId %d", listName, itemId));
        final ListView myListDetailsView = (ListView) findViewById(R.id.itemDetailsView);
        // The adapter keeps no copy of the data; it reads the static row each time the ListView
        // asks for a count or a view.
        myListDetailsView.setAdapter(new EfficientAdapter(this));
        

        Button nextButton = (Button) findViewById(R.id.itemdetails_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is enabled only when enableOrDisableNextAndPreviousButtons found a
                // next id other than -1, so a click moves to an existing item.
                itemId = dataStore.getNextItemId(listName, itemId);
                row = dataStore.getItem(listName, fields, itemId);
                // Forces every visible list entry to be rebound through getView against the newly
                // loaded static row.
                myListDetailsView.invalidateViews();
                // Both buttons are recomputed because moving off one end of the list can re-enable
                // the opposite button.
                enableOrDisableNextAndPreviousButtons(listName, itemId);
            }
        });
        
        Button previousButton = (Button) findViewById(R.id.itemdetails_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemId = dataStore.getPreviousItemId(listName, itemId);
                row = dataStore.getItem(listName, fields, itemId);
                myListDetailsView.invalidateViews();
                enableOrDisableNextAndPreviousButtons(listName, itemId);
            }
        });
        
        // Sets the starting state for the opened item: if getPreviousItemId yields -1 for it,
        // Previous starts disabled.
        enableOrDisableNextAndPreviousButtons(listName, itemId);
        
        Button editButton = (Button) findViewById(R.id.itemdetails_modify);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddItem receives the list name and the current id as "EditItemId". Its changes
                // appear on return because onResume reloads the row.
                Intent intent = new Intent(ItemDetails.this, AddItem.class);
                Bundle bundle = new Bundle();
                bundle.putString("ListName", listName);
                bundle.putInt("EditItemId", itemId);
                intent.putExtra("ListDetails", bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Enable or disable next and previous buttons.
     *
     * @param listName the list name
     * @param itemId the item id
     */
    private void enableOrDisableNextAndPreviousButtons(String listName,
            int itemId) {
        
        // Buttons are looked up again by id on each call, and each call costs two DataStore
        // queries, one per direction.
        Button nextButton = (Button) findViewById(R.id.itemdetails_next);
        int tmpItemId = dataStore.getNextItemId(listName, itemId);
        // -1 is the value treated as "no neighbour in that direction".
        if (tmpItemId == -1) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
        
        Button previousButton = (Button) findViewById(R.id.itemdetails_previous);
        tmpItemId = dataStore.getPreviousItemId(listName, itemId);
        if (tmpItemId == -1) {
            previousButton.setEnabled(false);
        } else {
            previousButton.setEnabled(true);
        }
        
       
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        final ListView myListDetailsView = (ListView) findViewById(R.id.itemDetailsView);
        // Runs on every resume, including the first one right after onCreate, so edits saved in
        // AddItem are shown when the user comes back.
        row = dataStore.getItem(listName, fields, itemId);
        myListDetailsView.invalidateViews();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    /** {@inheritDoc} */
    @Override
    protected void onPause() {
       super.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the open call in onCreate.
        dataStore.close();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.itemdetails_menu, menu);
        return true;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deletes the current item and finishes, so the row is not reloaded afterwards; the user
        // returns to the previous screen.
        if(item.getItemId() == R.id.itemdetails_delete){
            dataStore.deleteItem(listName, itemId);
            ItemDetails.this.finish();
        }
        // Other items go to the default handling, which returns false for items it does not
        // consume.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The Class EfficientAdapter.
     */
    private static class EfficientAdapter extends BaseAdapter {

        /** The m inflater. */
        private LayoutInflater mInflater;

        /**
         * Instantiates a new efficient adapter.
         * 
         * @param context
         *            the context
         */
        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getCount()
         */
        /**
         * {@inheritDoc}
         */
        public int getCount() {
            // One list entry per field in the row's map. row must be non-null before the ListView
            // first asks for a count, which onCreate ensures by loading it before setAdapter.
            return row.getRow().size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItem(int)
         */
        /**
         * {@inheritDoc}
         */
        public Object getItem(int position) {
            // Returns the position instead of data; getView reads the row directly.
            return position;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItemId(int)
         */
        /**
         * {@inheritDoc}
         */
        public long getItemId(int position) {
            return position;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        /**
         * {@inheritDoc}
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The position is turned into a Field by copying the map's keys into an array in
            // iteration order. The value lookup further down uses the values array at the same
            // index, so it depends on keys and values iterating in the same order.
            String fieldType = row.getRow().keySet().toArray(
                    new Field[row.getRow().size()])[position].getFieldType();
            // The tag key is the layout id, so a recycled view is reused only if it was inflated
            // from the same layout. For example, a view from the rating layout has no tag under
            // itemdetailsview, so a text field at that position gets a fresh inflation.
            int tagkey = R.layout.itemdetailsview;
            if (MyListInputType.RATING.equalsIgnoreCase(fieldType)) {
                tagkey = R.layout.itemdetailsratingview;
            }
            else if(MyListInputType.CHECKBOX.equalsIgnoreCase(fieldType)){
                tagkey = R.layout.itemdetailscheckboxview;
            }
            // Reuse convertView if it isn't null and if it has the tagged
            // holder object, otherwise, inflate a new one
            if (convertView == null || convertView.getTag(tagkey) == null) {

                // Each branch fills the holder with the name and value views of its own layout, so
                // fieldValue is a RatingBar, a CheckBox or a TextView to match the casts used when
                // binding.
                holder = new ViewHolder();
                
                if (MyListInputType.RATING.equalsIgnoreCase(fieldType)) {
                    convertView = mInflater.inflate(
                            R.layout.itemdetailsratingview, null);
                    holder.fieldName = (TextView) convertView
                            .findViewById(R.id.FieldRName);
                    holder.fieldValue = (RatingBar) convertView
                            .findViewById(R.id.FieldRValue);
                    // Stored under the same key that tagkey chose above, so the next reuse check
                    // for a rating field finds this holder.
                    convertView.setTag(R.layout.itemdetailsratingview, holder);
                } 
                else if (MyListInputType.CHECKBOX.equalsIgnoreCase(fieldType)) {
                    convertView = mInflater.inflate(
                            R.layout.itemdetailscheckboxview, null);
                    holder.fieldName = (TextView) convertView
                            .findViewById(R.id.FieldCName);
                    holder.fieldValue = (CheckBox) convertView
                            .findViewById(R.id.FieldCValue);
                    convertView.setTag(R.layout.itemdetailscheckboxview, holder);
                }
                else {
                    convertView = mInflater.inflate(R.layout.itemdetailsview,
                            null);
                    holder.fieldName = (TextView) convertView
                            .findViewById(R.id.FieldName);
                    holder.fieldValue = (TextView) convertView
                            .findViewById(R.id.FieldValue);
                    convertView.setTag(R.layout.itemdetailsview, holder);
                }
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag(tagkey);
            }

            // Bind the data efficiently with the holder.
            holder.fieldName.setText(row.getRow().keySet().toArray(
                    new Field[row.getRow().size()])[position].getFieldName()
                    + ":");
            // Values are cast to String. This picks the value at the same index as the key used
            // for the field name and type.
            String fieldValueStr = (String) row.getRow().values().toArray()[position];
            if (MyListInputType.RATING.equalsIgnoreCase(fieldType)) {
                // Rating defaults to 0 when the value is null or unparseable; "abc" shows no
                // stars, while "3.5" is passed to the RatingBar as 3.5.
                float value = 0;
                if(fieldValueStr!=null){
                    try {
                        value = Float.parseFloat(fieldValueStr);
                    } catch (NumberFormatException e) {
                        value = 0.0f;
                    }
                }
                ((RatingBar) holder.fieldValue).setRating(value);
            }
            else if (MyListInputType.CHECKBOX.equalsIgnoreCase(fieldType)) {
                // Only the exact string "1" checks the box; "true", "0" or null leave it
                // unchecked.
                if (fieldValueStr != null && "1".equals(fieldValueStr)) {
                    ((CheckBox) holder.fieldValue).setChecked(true);
                } else {
                    ((CheckBox) holder.fieldValue).setChecked(false);
                }

            } 
            else {
                // Null, empty or whitespace-only values show the text "undefined" instead.
                if (fieldValueStr != null && fieldValueStr.trim().length() > 0) {
                    // The auto-link mask is set on every bind because a recycled TextView keeps
                    // the mask of the field it last showed. Without the zero masks below, a view
                    // that once showed a URL could linkify a plain field.
                    if (MyListInputType.PHONE.equalsIgnoreCase(fieldType)) {
                        ((TextView) holder.fieldValue)
                                .setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    } else if (MyListInputType.EMAIL.equalsIgnoreCase(fieldType)) {
                        ((TextView) holder.fieldValue)
                                .setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
                    } else if (MyListInputType.URL.equalsIgnoreCase(fieldType)) {
                        ((TextView) holder.fieldValue)
                                .setAutoLinkMask(Linkify.WEB_URLS);
                    } else if (MyListInputType.DATE.equalsIgnoreCase(fieldType)) {
                        ((TextView) holder.fieldValue).setAutoLinkMask(0);
                        // Parses with the app's date format. On success the value is shown with
                        // MyListsUtil.dateDiff's result appended in small blue italics via
                        // Html.fromHtml.
                        DateFormat formatter = new SimpleDateFormat(MyListsConstants.MYLISTS_DATE_FORMAT);
                        try {
                            Date date = formatter.parse(fieldValueStr);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            ((TextView) holder.fieldValue)
                                    .setText(Html
                                            .fromHtml(String
                                                    .format("%s <i><font color=#3682C3 size=\"1\">%s</font></i>",
                                                            fieldValueStr, MyListsUtil.dateDiff(cal))));
                            // Returns early so the plain setText below does not overwrite the
                            // formatted date. A ParseException falls through to show the raw
                            // string instead.
                            return convertView;
                        } catch (ParseException e) {
                            // Unparseable date: shown as plain text below
                        }
                    }

                    else {
                        ((TextView) holder.fieldValue).setAutoLinkMask(0);
                    }
                    ((TextView) holder.fieldValue).setText(fieldValueStr);
                } else {
                    ((TextView) holder.fieldValue).setText("undefined");
                }
            }
            // Text, rating and checkbox views all return here once bound.
            return convertView;
        }

        /**
         * The Class ViewHolder.
         */
        static class ViewHolder {
            
            /** The field name. */
            TextView fieldName;
            
            /** The field value. */
            View fieldValue;
        }

    }

}
