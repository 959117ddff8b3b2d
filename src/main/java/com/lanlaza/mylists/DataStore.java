/*
 * Persists the app's user-defined lists in one SQLite database. The MyLists table registers each
 * list and caches its item count, MyFields holds each list's field definitions, and every list
 * keeps its items in its own table, named after the list, with an OrderNo column plus one column
 * per field. MyPrefs and MyState hold name/value pairs. Callers must call open() before anything
 * else. The write methods each run in a transaction, catch any exception, log it and return false
 * rather than throw. Imports are staged in a side table and swapped in at the end.
 */
package com.lanlaza.mylists;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanlaza.mylists.constants.Pref;
import com.lanlaza.mylists.domain.Data;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;
import com.lanlaza.mylists.domain.Row;
import com.lanlaza.mylists.utils.MyListsUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds one writable connection for its lifetime. List names double as table names and as the key
 * that links the MyLists, MyFields and item tables, so every method that takes a list name expects
 * it to match exactly.
 */
public class DataStore {
    private DatabaseHelper dbHelper;
    /**
     * Stays null until open(), so any other call made before open() fails with a
     * NullPointerException.
     */
    private SQLiteDatabase db;
    private final Context ctx;
    private static final String TAG = "DataStore";
    public static final String DATABASE_NAME = "MyLists.db";
    
    private static final String MY_LISTS = "MyLists";
    private static final String MY_PREFS = "MyPrefs";
    private static final String MY_STATE = "MyState";
    private static final String MY_FIELDS = "MyFields";
    
    /**
     * None of the tables declares a key, so the implicit SQLite rowid is the only id. The list and
     * item ids handed out by this class are these values.
     */
    private static final String ROWID = "ROWID";
    private static final String LIST_NAME = "ListName";
    private static final String LIST_ICON = "ListIcon";
    private static final String FIELD_NAME = "FieldName";
    private static final String FIELD_TYPE = "FieldType";
    private static final String IS_SORT_OPTION = "IsSortOption";
    private static final String IS_HIDDEN = "IsHidden";
    private static final String ORDER_NO = "OrderNo";
    private static final String STATE_NAME = "StateName";
    private static final String STATE_VALUE = "StateValue";
    private static final String PREF_NAME = "PrefName";
    private static final String PREF_VALUE = "PrefValue";
    /**
     * Prefix for an import staging table; the trailing space is part of it, so list "Shop" stages
     * into a table named "TEMP Shop".
     */
    private static final String TEMP = "TEMP ";
    /**
     * Cached number of rows in a list's item table. updateItemCount refreshes it, and
     * reachedItemsList sums it.
     */
    private static final String ROW_COUNT = "RowCount";
    
    private static final String IS_HIDDEN_EQUAL_ZERO = IS_HIDDEN+ "=0";
    /**
     * Opens a quoted SQL literal. Callers append the name passed through escapeSql and then a
     * closing "'" to form a complete condition.
     */
    private static final String LIST_NAME_EQUAL_QUOTE = LIST_NAME+ "='";
    private static final String PREF_NAME_EQUAL_QUOTE = PREF_NAME+ "='";
    private static final String STATE_NAME_EQUAL_QUOTE = STATE_NAME+ "='";
    private static final String COUNT_ROWID = "COUNT("+ ROWID+ ")";
    private static final String ORDER_NO_ASC = ORDER_NO+ " ASC";
    private static final String MAX_ORDER_NO = "MAX("+ ORDER_NO+ ")";
    private static final String SUM_ROW_COUNT = "SUM("+ ROW_COUNT+ ")";
    
    /**
     * Passed as a single column string, which yields the same SELECT list as six separate entries.
     * The order fixes the cursor indices used below: 0 ROWID, 1 ListName, 2 IsHidden, 3 ListIcon,
     * 4 RowCount, 5 OrderNo.
     */
    private static final String MYLISTS_FIELDS = ROWID+ ","+ LIST_NAME+ ","+ IS_HIDDEN+ ","+ LIST_ICON+ ","+ ROW_COUNT+ ","+ ORDER_NO;
    /**
     * Cursor indices follow this order: 2 FieldName, 3 FieldType, 4 IsSortOption, 5 IsHidden, 6
     * OrderNo. Index 1 (ListName) is selected but never read.
     */
    private static final String MY_FIELDS_FIELDS = ROWID+ ","+ LIST_NAME+ ","+ FIELD_NAME+ ","+ FIELD_TYPE+ ","+ IS_SORT_OPTION+ ","+ IS_HIDDEN+ ","+ ORDER_NO;
    
    private static final int DATABASE_VERSION = 1;
    
    /**
     * Creates the fixed tables the first time the database file is opened. Item tables are not
     * created here; addList creates one at runtime for each list.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every statement uses IF NOT EXISTS, so running it against a database that already
            // has some of these tables leaves them as they are.
            Log.i(TAG, "Creating databases for first time...");
            // create tables for list
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ MY_LISTS+ "(ListName TEXT, IsHidden NUMERIC DEFAULT 0, ListIcon TEXT DEFAULT 'folder.png', RowCount NUMERIC DEFAULT 0, OrderNo NUMERIC)");
            // The two Ext tables are created here, but no method in this class reads or writes
            // them.
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ MY_LISTS+ "Ext(MyListsId NUMERIC, Key TEXT, Value TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ MY_FIELDS+ "(ListName TEXT, FieldName TEXT, FieldType TEXT DEFAULT 'Text', IsSortOption NUMERIC DEFAULT 1, IsHidden NUMERIC DEFAULT 0, OrderNo NUMERIC)");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ MY_FIELDS+ "Ext(MyFieldsId NUMERIC, Key TEXT, Value TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ MY_PREFS+ "(PrefName TEXT, PrefValue TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ MY_STATE+ "(StateName TEXT, StateValue TEXT)");
        }
        
        /**
         * With DATABASE_VERSION at 1 this is never reached. Raising the version would call it, and
         * as written it would change nothing in the schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
  
    public DataStore(final Context ctx) {
        this.ctx = ctx;
    }
  
    /**
     * Must come before any other call. getWritableDatabase creates the file and runs onCreate the
     * first time, and it throws if the database cannot be opened.
     */
    public DataStore open() throws SQLException {
        dbHelper = new DatabaseHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }
  
    /**
     * Closes the connection through the helper. Calling it before open() throws because dbHelper
     * is still null.
     */
    public void close() {
        dbHelper.close();
    }
    
    /**
     * Turns a name into a quoted SQL identifier by doubling any inner double quote. For example,
     * Shop becomes "Shop" and My "A" list becomes "My ""A"" list", so spaces and keywords in names
     * are allowed.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    
    /**
     * Registers the list, stores its field definitions and creates its item table, all in one
     * transaction. If any step throws, nothing is kept and the method returns false.
     */
    public boolean addList(String listName, boolean isHidden, String icon, int orderNo, List<Field> fields){
        //create a new table
        //create an entry for this table into MyLists
        boolean status = false;
        db.beginTransaction();
        try{
            ContentValues myListsValues = new ContentValues();
            myListsValues.put(LIST_NAME, listName);
            myListsValues.put(IS_HIDDEN, isHidden);
            myListsValues.put(LIST_ICON, icon);
            myListsValues.put(ROW_COUNT, 0);
            myListsValues.put(ORDER_NO, orderNo);
            // The registry row is written first but only becomes permanent when the whole
            // transaction succeeds.
            db.insert(MY_LISTS, null, myListsValues);
            // Builds the column list for the item table. With fields Name and Qty it becomes
            // OrderNo,"Name" NUMERIC,"Qty" NUMERIC. OrderNo is declared without a type.
            StringBuilder f = new StringBuilder (ORDER_NO);
            for(int i = 0; i < fields.size(); i++) {
                ContentValues myFieldsValues = new ContentValues();
                myFieldsValues.put(LIST_NAME, listName);
                myFieldsValues.put(FIELD_NAME, fields.get(i).getFieldName());
                myFieldsValues.put(FIELD_TYPE, fields.get(i).getFieldType());
                myFieldsValues.put(IS_SORT_OPTION, fields.get(i).isSortOption());
                // A field's protected flag is stored in the IsHidden column, and getFeilds reads
                // it back into setProtectedField.
                myFieldsValues.put(IS_HIDDEN, fields.get(i).isProtectedField());
                myFieldsValues.put(ORDER_NO, fields.get(i).getOrderNo());
                db.insert(MY_FIELDS, null, myFieldsValues);
                f.append(",").append(quoteIdentifier(fields.get(i).getFieldName())).append(" NUMERIC");
            }
            // If a table with this name already exists, this throws. The transaction then rolls
            // back the MyLists and MyFields rows inserted above and the method returns false.
            db.execSQL(String.format( "CREATE TABLE %s(%s)", quoteIdentifier(listName), f.toString()) );
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to create new mylist");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Updates the name, hidden flag and icon of the registry row. RowCount and OrderNo are left
     * unchanged.
     */
    public boolean modifyList(String oldListName, String newListName, boolean isHidden, String icon){
        //modify the entry for this table into MyLists
        boolean status = false;
        db.beginTransaction();
        try{
            ContentValues myListsValues = new ContentValues();
            myListsValues.put(LIST_NAME, newListName);
            myListsValues.put(IS_HIDDEN, isHidden);
            myListsValues.put(LIST_ICON, icon);
            db.update(MY_LISTS, myListsValues, LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(oldListName)+ "'", null);
            // The list name is stored in MyFields and is also the item table's name, so a rename
            // must update all three places in the same transaction to keep them linked.
            if(!oldListName.equals(newListName)){
                //update MyFields table
                ContentValues myFieldValues = new ContentValues();
                myFieldValues.put(LIST_NAME, newListName);
                db.update(MY_FIELDS, myFieldValues, LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(oldListName)+ "'", null);
                //rename table
                db.execSQL(String.format( "ALTER TABLE %s RENAME TO %s", quoteIdentifier(oldListName), quoteIdentifier(newListName)));
            }
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to modify mylist");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    public boolean deleteList(String listName){
        //delete the entry for this table into MyLists
        boolean status = false;
        db.beginTransaction();
        try{
            // Drops the item table and removes both metadata sets. IF EXISTS lets the cleanup of
            // the registry rows go ahead even when the table is already gone.
            db.execSQL(String.format( "DROP TABLE IF EXISTS %s", quoteIdentifier(listName)));
            db.delete(MY_FIELDS, LIST_NAME + "=?", new String[]{listName});
            db.delete(MY_LISTS, LIST_NAME + "=?", new String[]{listName});
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to delete a mylist");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Returns the value of the first row that matches, or null when the name has never been set.
     */
    public String getState (String stateName) {
        Cursor cursor = db.query(MY_STATE, new String[]{STATE_VALUE}, 
            STATE_NAME+ "=?", new String[]{stateName}, null, null, null);
        String value = null;
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }
    
    /**
     * Works as an upsert by deleting every row with this name and then inserting a new one. As
     * long as all writes go through here, there is at most one row per name.
     */
    public boolean setState (String stateName, String stateValue) {
        boolean status = false;
        db.beginTransaction();
        try{
            db.delete(MY_STATE, STATE_NAME+ "=?", new String[]{stateName});
            ContentValues stateValues = new ContentValues();
            stateValues.put(STATE_NAME, stateName);
            stateValues.put(STATE_VALUE, stateValue);
            db.insert(MY_STATE, null, stateValues);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to insert a state");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Returns the value of the first row that matches, or null when the preference is absent.
     */
    public String getPref (String prefName) {
        Cursor cursor = db.query(MY_PREFS, new String[]{PREF_VALUE}, 
            PREF_NAME+ "=?", new String[]{prefName}, null, null, null);
        String value = null;
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }
    
    /**
     * Returns true only when the stored text equals Pref.TRUE; a missing preference gives false.
     */
    public boolean getPrefBoolean (String prefName) {
        String value = getPref(prefName);
        return Pref.TRUE.equals(value);
    }
    
    /**
     * Upsert by delete then insert, the same as setState, so each preference name keeps a single
     * row.
     */
    public boolean setPref (String prefName, String prefValue) {
        boolean status = false;
        db.beginTransaction();
        try{
            db.delete(MY_PREFS, PREF_NAME+ "=?", new String[]{prefName});
            ContentValues stateValues = new ContentValues();
            stateValues.put(PREF_NAME, prefName);
            stateValues.put(PREF_VALUE, prefValue);
            db.insert(MY_PREFS, null, stateValues);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to insert a pref");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Stores the boolean as Pref.TRUE or Pref.FALSE, the form getPrefBoolean compares against.
     */
    public boolean setPrefBoolean (String prefName, boolean b) {
        return setPref(prefName, b? Pref.TRUE: Pref.FALSE);
    }
    
    /**
     * On first use, stores the default so later reads find it. A stored value that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    public int getProtraitViewSize() {
        String p = getPref(Pref.ITEMS_POTRAIT_VIEW);
        if (p == null) {
            setPref( Pref.ITEMS_POTRAIT_VIEW, Pref.ITEMS_POTRAIT_VIEW_SIZE);
            p = Pref.ITEMS_POTRAIT_VIEW_SIZE;
        }
        return Integer.parseInt(p);
    }
    
    /**
     * Same lazy default as getProtraitViewSize, but for the landscape preference.
     */
    public int getLandscapeViewSize() {
        String p = getPref(Pref.ITEMS_LANDSCAPE_VIEW);
        if (p == null) {
            setPref( Pref.ITEMS_LANDSCAPE_VIEW, Pref.ITEMS_LANDSCAPE_VIEW_SIZE);
            p = Pref.ITEMS_LANDSCAPE_VIEW_SIZE;
        }
        return Integer.parseInt(p);
    }
    
    /**
     * Returns a summary object for each list, ordered by OrderNo. Fields and data are set to null,
     * so callers need getList or getListWithData for details. When showHidden is false, rows with
     * IsHidden=1 are left out.
     */
    public List<MyList> getLists(boolean showHidden) {
        List<MyList> myLists = new LinkedList<MyList>();
        Cursor cursor;
        if(showHidden){
            cursor = db.query(MY_LISTS, new String[]{MYLISTS_FIELDS}, null, null, null, null, ORDER_NO_ASC);
        }else{
            cursor = db.query(MY_LISTS, new String[]{MYLISTS_FIELDS}, IS_HIDDEN_EQUAL_ZERO, null, null, null, ORDER_NO_ASC);
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MyList myList = new MyList(cursor.getString(1));
                myList.setId(cursor.getInt(0));
                // IsHidden is stored as a number; only the value 1 counts as protected.
                myList.setProtectedList((cursor.getInt(2)==1?true:false));
                myList.setIcon(cursor.getString(3));
                myList.setRowCount(cursor.getInt(4));
                myList.setOrderNo(cursor.getInt(5));
                myList.setData(null);
                myList.setFields(null);
                myLists.add(myList);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return myLists;
    }
    
    /**
     * orderBy is put into the SQL as it is, with ASC or DESC added. When it is null the rows come
     * back in no defined order, whatever asc is.
     */
    public List<MyList> getLists(boolean showHidden, String orderBy, boolean asc) {
        List<MyList> myLists = new LinkedList<MyList>();
        Cursor cursor;
        String ob = null;
        if((orderBy!= null) && asc) {
            ob = orderBy+" ASC";
        } else if((orderBy!= null) && (!asc)){
            ob = orderBy+" DESC";
        }
        
        if(showHidden){
            cursor = db.query(MY_LISTS, new String[]{MYLISTS_FIELDS}, null, null, null, null, ob);
        }else{
            cursor = db.query(MY_LISTS, new String[]{MYLISTS_FIELDS}, IS_HIDDEN_EQUAL_ZERO, null, null, null, ob);
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MyList myList = new MyList(cursor.getString(1));
                myList.setId(cursor.getInt(0));
                myList.setProtectedList((cursor.getInt(2)==1?true:false));
                myList.setIcon(cursor.getString(3));
                myList.setRowCount(cursor.getInt(4));
                myList.setOrderNo(cursor.getInt(5));
                myList.setData(null);
                myList.setFields(null);
                myLists.add(myList);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return myLists;
    }
    
    /**
     * Always returns a MyList. When no row has this id, the object is left in its default state
     * and no fields are loaded.
     */
    public MyList getList(int rowId) {
        MyList myList = new MyList();
        Cursor cursor = db.query(MY_LISTS, new String[]{MYLISTS_FIELDS}, 
            ROWID+ "="+ rowId, null, null, null, null);
        if (cursor.moveToFirst()) {
            myList.setId(cursor.getInt(0));
            myList.setListName(cursor.getString(1));
            myList.setProtectedList((cursor.getInt(2)==1?true:false));
            myList.setIcon(cursor.getString(3));
            myList.setRowCount(cursor.getInt(4));
            myList.setOrderNo(cursor.getInt(5));
        }
        cursor.close();
        // Fields are fetched only when a non-empty name was read, which means only when the list
        // exists.
        if (myList.getListName() != null && myList.getListName().length()>0) {
            myList.setFields(this.getFeilds(myList.getListName()));
        }
        return myList;
    }
    
    /**
     * Same as the id lookup but matches on the escaped name. If several rows had this name, only
     * the first would be used.
     */
    public MyList getList(String listName) {
        MyList myList = new MyList();
        Cursor cursor = db.query(MY_LISTS, new String[]{MYLISTS_FIELDS}, 
            LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(listName)+"'", null, null, null, null);
        if (cursor.moveToFirst()) {
            myList.setId(cursor.getInt(0));
            myList.setListName(cursor.getString(1));
            myList.setProtectedList((cursor.getInt(2)==1?true:false));
            myList.setIcon(cursor.getString(3));
            myList.setRowCount(cursor.getInt(4));
            myList.setOrderNo(cursor.getInt(5));
        }
        cursor.close();
        if (myList.getListName() != null && myList.getListName().length()>0) {
            myList.setFields(this.getFeilds(myList.getListName()));
        }
        return myList;
    }
    
    /**
     * Loads the list's fields first because getData needs them to know which columns to select.
     */
    public MyList getListWithData(String listName) {
        MyList myList = this.getList(listName);
        myList.setData(this.getData(listName, myList.getFields()));
        return myList;
    }

    /**
     * Returns null when no list has this id.
     */
    public String getListName(int rowId) {
        String listName = null;
        Cursor cursor = db.query(MY_LISTS, new String[]{ROWID+","+LIST_NAME}, 
            ROWID+ "="+ rowId, null, null, null, null);
        if (cursor.moveToFirst()) {
            listName = cursor.getString(1);
        }
        cursor.close();
        return listName;
    }
    
    /**
     * Returns true only when the name belongs to a list with a different id. For example, with
     * listId 3 and the name stored on row 3, the result is false, so a list can keep its own name.
     * Only the first matching row is checked.
     */
    public boolean listNamePresent(int listId, String listName) {
        boolean present = false;
        Cursor cursor = db.query(MY_LISTS, new String[]{ROWID}, LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(listName)+"'", null, null, null, null);
        if (cursor.moveToFirst()) {
            int rowId = cursor.getInt(0);
            if(listId != rowId) {
                present = true;
            }
        }
        cursor.close();
        return present;
    }
    
    /**
     * Assigns OrderNo 1, 2, 3 and so on in the order of the given list, matching rows by id. Lists
     * that are not in the argument keep their old numbers.
     */
    public boolean updateListOrder(List<MyList> myLists ){
        boolean status = false;
        db.beginTransaction();
        try{
            int i = 1;
            for(MyList myList: myLists) {
                ContentValues rowValues = new ContentValues();
                rowValues.put(ORDER_NO, i++);
                db.update(MY_LISTS, rowValues, ROWID+ "="+ myList.getId(), null);
            }
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to update list order");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * One more than the highest OrderNo in MyLists. For example, if the highest is 4, the result
     * is 5.
     */
    public int getNextOrderNoForMyLists() {
        int value = 0;
        Cursor cursor = db.query(MY_LISTS, new String[]{MAX_ORDER_NO}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return (++value);
    }
    
    /**
     * Returns the list's field definitions sorted by OrderNo, or an empty list when none match.
     */
    public List<Field> getFeilds(String listName) {
        List<Field> fields = new LinkedList<Field>();
        Cursor cursor = db.query(MY_FIELDS, new String[]{MY_FIELDS_FIELDS}, 
            LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(listName)+"'", null, null, null, ORDER_NO);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Field field = new Field();
                field.setFieldName(cursor.getString(2));
                field.setFieldType(cursor.getString(3));
                field.setSortOption((cursor.getInt(4)==1)?true:false);
                field.setProtectedField((cursor.getInt(5)==1)?true:false);
                field.setOrderNo(cursor.getInt(6));
                fields.add(field);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return fields;
    }
    
    /**
     * Selects ROWID and then one quoted column per field, so cursor column i+1 holds the value of
     * fields.get(i). Rows are ordered by OrderNo.
     */
    public Data getData(String listName, List<Field> fields) {
        Data data = new Data();
        String []f = new String[fields.size()+1];
        f[0] = ROWID;
        for (int i = 0; i < fields.size(); i++) {
            f[i+1] = quoteIdentifier(fields.get(i).getFieldName());
        }
        Cursor cursor = db.query( quoteIdentifier(listName), f, 
            null, null, null, null, ORDER_NO_ASC);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                //for each row 
                Row row;
                // LinkedHashMap keeps the values in field order, keyed by the same Field objects
                // the caller passed in.
                Map<Field, String> rows = new LinkedHashMap<Field, String> (fields.size());
                for (int i = 0; i < fields.size(); i++) {
                    // Values are stored after going through addQuotes (see addItem), and here each
                    // one read is passed through trimQuotes.
                    rows.put(fields.get(i), MyListsUtil.trimQuotes(cursor.getString( i+1)));
                }
                row = new Row(cursor.getInt( 0), rows);
                data.addRow(row);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return data;
    }
    
    /**
     * Same as the other getData but sorts on the given field, quoted as an identifier. When
     * fieldName is null, the result has no defined order.
     */
    public Data getData(String listName, List<Field> fields, String fieldName, boolean asc) {
        Data data = new Data();
        String []f = new String[fields.size()+1];
        f[0] = ROWID;
        for (int i = 0; i < fields.size(); i++) {
            f[i+1] = quoteIdentifier(fields.get(i).getFieldName());
        }
        
        String orderBy = null;
        if((fieldName!= null) && asc) {
            orderBy = quoteIdentifier(fieldName)+" ASC";
        } else if((fieldName!= null) && (!asc)){
            orderBy = quoteIdentifier(fieldName)+" DESC";
        }
        Cursor cursor = db.query( quoteIdentifier(listName), f, 
            null, null, null, null, orderBy);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                //for each row 
                Row row;
                Map<Field, String> rows = new LinkedHashMap<Field, String> (fields.size());
                for (int i = 0; i < fields.size(); i++) {
                    rows.put(fields.get(i), MyListsUtil.trimQuotes(cursor.getString( i+1)));
                }
                row = new Row(cursor.getInt( 0), rows);
                data.addRow(row);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return data;
    }
    
    /**
     * Writes OrderNo 1, 2, 3 and so on in the order of data's rows, matching by ROWID, which sets
     * the order that getData returns.
     */
    public boolean updateRowOrder(String listName, Data data){
        boolean status = false;
        db.beginTransaction();
        try{
            List<Row> rows = data.getRows();
            int i = 1;
            for(Row row: rows) {
                ContentValues rowValues = new ContentValues();
                rowValues.put(ORDER_NO, i++);
                db.update(quoteIdentifier(listName), rowValues, ROWID+ "="+ row.getId(), null);
            }
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to update row order");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Always returns a Row carrying the requested id. When no row matches, its value map is null
     * rather than empty.
     */
    public Row getItem(String listName, List<Field> fields, int rowId) {
        Row row = null;
        Map<Field, String> rows = null;
        String []f = new String[fields.size()+1];
        f[0] = ROWID;
        for (int i = 0; i < fields.size(); i++) {
            f[i+1] = quoteIdentifier(fields.get(i).getFieldName());
        }
        Cursor cursor = db.query( quoteIdentifier(listName), f, 
            ROWID+ "="+ rowId, null, null, null, null);
        if (cursor.moveToFirst()) {
            rows = new LinkedHashMap<Field, String> (fields.size());
            for (int i = 0; i < fields.size(); i++) {
                rows.put(fields.get(i), MyListsUtil.trimQuotes(cursor.getString( i+1)));
            }
        }
        cursor.close();
        row = new Row(rowId, rows);
        return row;
    }
    
    /**
     * Returns the nearest smaller ROWID, or -1 when none exists. Neighbours are found by ROWID,
     * not by the OrderNo used for display.
     */
    public int getPreviousItemId(String listName, int rowId) {
        int id = -1;
        Cursor cursor = db.query(quoteIdentifier(listName), new String[]{ROWID}, 
            ROWID+ "<"+ rowId, null, null, null, ROWID+" DESC LIMIT 1");
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }
    
    /**
     * Returns the nearest larger ROWID, or -1 when none exists; as with the previous lookup, this
     * ignores OrderNo.
     */
    public int getNextItemId(String listName, int rowId) {
        int id = -1;
        Cursor cursor = db.query(quoteIdentifier(listName), new String[]{ROWID}, 
            ROWID+ ">"+ rowId, null, null, null, ROWID+" ASC LIMIT 1");
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }
    
    /**
     * Only the fields present in itemDetails are written; the rest of the row's columns are NULL.
     * Each value is passed through addQuotes.
     */
    public boolean addItem(String listName, Map<Field, String> itemDetails, int orderNo) {
        boolean status = false;
        db.beginTransaction();
        try {
            ContentValues rowValues = new ContentValues();
            for(Field field: itemDetails.keySet()) {
                rowValues.put(quoteIdentifier(field.getFieldName()), MyListsUtil.addQuotes(itemDetails.get(field)));
            }
            rowValues.put( ORDER_NO, orderNo);
            db.insert(quoteIdentifier(listName), null, rowValues);
            // updateItemCount opens a transaction nested inside this one. On Android, if a nested
            // transaction ends without being marked successful, the outer transaction is rolled
            // back as well.
            this.updateItemCount(listName);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to add item");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Replaces any leftover staging table with a new one that has the same column layout addList
     * builds. The fields passed in should match the list's MyFields rows, because
     * finishImportItems uses this table as the list's item table.
     */
    public boolean createimportTempTable(String listName, List<Field> fields){
        boolean status = false;
        String sTempTable = TEMP + listName;
        db.beginTransaction();
        try {
            db.execSQL(String.format( "DROP TABLE IF EXISTS %s", quoteIdentifier(sTempTable)));
            StringBuilder f = new StringBuilder (ORDER_NO);
            for(int i = 0; i < fields.size(); i++) {
                f.append(",").append(quoteIdentifier(fields.get(i).getFieldName())).append(" NUMERIC");
            }
            db.execSQL(String.format( "CREATE TABLE %s(%s)", quoteIdentifier(sTempTable), f.toString()) );
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to create temp table");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Inserts one staged row in its own transaction, wrapping values the same way addItem does.
     * Its fields must be columns that createimportTempTable created.
     */
    public boolean importDataToTempTable(String listName, HashMap<Field, String> item, int orderId) {
        boolean status = false;
        String sTempTable = TEMP + listName;
        db.beginTransaction();
        try {
            ContentValues rowValues = new ContentValues();
            for(Field field: item.keySet()) {
                rowValues.put(quoteIdentifier(field.getFieldName()), MyListsUtil.addQuotes(item.get(field)));
            }
            rowValues.put( ORDER_NO, orderId);
            db.insert(quoteIdentifier(sTempTable), null, rowValues);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to import data to temp table");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Counts the staged rows so they can be checked before finishImportItems replaces the live
     * table.
     */
    public int getImportedItemCount(String listName) {
        String sTempTable = TEMP + listName;
        return getItemCount(sTempTable);
    }
    
    /**
     * Last step of an import: createimportTempTable, then importDataToTempTable for each row, then
     * this. The live item table is replaced by the staging table, so existing items that were not
     * imported are lost.
     */
    public boolean finishImportItems(String listName){
        boolean status = false;
        String sTempTable = TEMP + listName;
        db.beginTransaction();
        try {
            // The old table must be dropped first, because RENAME fails while a table with the
            // target name exists.
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", quoteIdentifier(listName)) );
            db.execSQL(String.format("ALTER TABLE %s RENAME TO %s", quoteIdentifier(sTempTable), quoteIdentifier(listName)));
            // Runs after the rename, so RowCount reflects the rows that were just imported.
            this.updateItemCount(listName);
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", quoteIdentifier(sTempTable)) );
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to finish items import");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Updates only the columns named in itemDetails. The row count does not change, so RowCount is
     * not refreshed here.
     */
    public boolean updateItem(String listName, int rowId, Map<Field, String> itemDetails) {
        boolean status = false;
        db.beginTransaction();
        try {
            ContentValues rowValues = new ContentValues();
            for(Field field: itemDetails.keySet()) {
                rowValues.put(quoteIdentifier(field.getFieldName()), MyListsUtil.addQuotes(itemDetails.get(field)));
            }
            db.update(quoteIdentifier(listName), rowValues, ROWID+ "="+ rowId, null);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to update a item");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Deletes by ROWID and then refreshes the cached RowCount in the same transaction.
     */
    public boolean deleteItem(String listName, int rowId) {
        boolean status = false;
        db.beginTransaction();
        try {
            db.delete(quoteIdentifier(listName), ROWID+ "="+ rowId, null);
            this.updateItemCount(listName);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to delete a item");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Counts every registered list, including hidden ones.
     */
    public int getListCount() {
        int count = 0;
        Cursor cursor = db.query(MY_LISTS, new String[]{COUNT_ROWID}, 
            null, null, null, null, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
    
    /**
     * Counts rows in any table with this name; getImportedItemCount also uses it for the staging
     * table. It throws if the table does not exist.
     */
    public int getItemCount(String listName) {
        int count = 0;
        Cursor cursor = db.query(quoteIdentifier(listName), new String[]{COUNT_ROWID}, 
            null, null, null, null, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
    
    /**
     * One more than the highest OrderNo in the list's table. For example, OrderNo values 1 to 7
     * give 8.
     */
    public int getNextOrderNoForList(String listName) {
        int value = 0;
        Cursor cursor = db.query(quoteIdentifier(listName), new String[]{MAX_ORDER_NO}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return (++value);
    }
    
    /**
     * Copies the live row count of the list's table into MyLists.RowCount. It throws inside its
     * own try when the table is missing, so the method then returns false.
     */
    public boolean updateItemCount(String listName) {
        boolean status = false;
        db.beginTransaction();
        try {
            ContentValues args = new ContentValues();
            args.put( ROW_COUNT, getItemCount(listName));
            db.update(MY_LISTS, args, LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(listName)+"'", null);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to update item count");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Removes the field's metadata and sets its values to NULL. The column itself stays in the
     * item table.
     */
    public boolean deleteField(String listName, Field field) {
        boolean status = false;
        db.beginTransaction();
        try {
            db.delete(MY_FIELDS, LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(listName)+"' and "
                    +FIELD_NAME+"='"+MyListsUtil.escapeSql(field.getFieldName())+"'", null);
            // Because the column remains, adding a field with this name later will find the column
            // already present.
            db.execSQL(String.format( "UPDATE %s SET %s=NULL", quoteIdentifier(listName), quoteIdentifier(field.getFieldName())));
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to delete a field");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * The ALTER and the metadata insert run in separate transactions. If the column already
     * exists, for example one left by deleteField, the failure is only logged and the MyFields row
     * is still added.
     */
    public boolean addField(String listName, Field newField) {
        boolean status = false;
        db.beginTransaction();
        try {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s NUMERIC", 
                            quoteIdentifier(listName), quoteIdentifier(newField.getFieldName()))); 
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "column already exists");
        } finally {
            db.endTransaction();
        }
        // status is overwritten here, so the result reflects only the metadata insert.
        db.beginTransaction();
        try {
            ContentValues myFieldsValues = new ContentValues();
            myFieldsValues.put(LIST_NAME, listName);
            myFieldsValues.put(FIELD_NAME, newField.getFieldName());
            myFieldsValues.put(FIELD_TYPE, newField.getFieldType());
            myFieldsValues.put(IS_SORT_OPTION, newField.isSortOption());
            myFieldsValues.put(IS_HIDDEN, newField.isProtectedField());
            myFieldsValues.put(ORDER_NO, newField.getOrderNo());
            db.insert(MY_FIELDS, null, myFieldsValues);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to add a new field");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * On a rename, copies values to a new column, clears the old one and updates the MyFields row
     * keyed by the old name. The stored OrderNo of the field is not changed.
     */
    public boolean modifyField(String listName, Field oldField, Field newField) {
        boolean status = false;
        // The names are compared without regard to case. A rename from name to Name skips the
        // column work and changes only the metadata, because SQLite matches column names without
        // regard to case, so the old column still serves.
        if(!oldField.getFieldName().equalsIgnoreCase(newField.getFieldName().toLowerCase())) {
            db.beginTransaction();
            try {
                    // The column may already exist from an earlier deleteField; that failure is
                    // only logged and the copy below goes ahead.
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s NUMERIC", 
                                    quoteIdentifier(listName), quoteIdentifier(newField.getFieldName()))); 
                    db.setTransactionSuccessful();
                    status = true;
            } catch (Exception e) {
                    Log.e(TAG, "column already exists");
            } finally {
                    db.endTransaction();
            }
        }
        db.beginTransaction();
        try {
            if(!oldField.getFieldName().equalsIgnoreCase(newField.getFieldName().toLowerCase())) {
                // The copy must run before the old column is cleared, or the values would be lost.
                db.execSQL(String.format( "UPDATE %s SET %s=%s", quoteIdentifier(listName), quoteIdentifier(newField.getFieldName()), 
                        quoteIdentifier(oldField.getFieldName())));
                db.execSQL(String.format( "UPDATE %s SET %s=NULL", quoteIdentifier(listName), quoteIdentifier(oldField.getFieldName())));
            }
            ContentValues myFieldsValues = new ContentValues();
            myFieldsValues.put(FIELD_NAME, newField.getFieldName());
            myFieldsValues.put(FIELD_TYPE, newField.getFieldType());
            myFieldsValues.put(IS_SORT_OPTION, newField.isSortOption());
            myFieldsValues.put(IS_HIDDEN, newField.isProtectedField());
            db.update(MY_FIELDS, myFieldsValues, LIST_NAME_EQUAL_QUOTE+ MyListsUtil.escapeSql(listName)+"' and "
                    +FIELD_NAME+"='"+MyListsUtil.escapeSql(oldField.getFieldName())+"'", null);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to modify field");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Numbers the fields 0, 1, 2 and so on in the given order, while list and row ordering start
     * at 1. Each field is matched by list name and field name.
     */
    public boolean saveFieldsOrder(String listName, List<Field> fields ){
        boolean status = false;
        db.beginTransaction();
        try{
            int i = 0;
            for(Field field: fields) {
                ContentValues myFieldsValues = new ContentValues();
                myFieldsValues.put(ORDER_NO, i++);
                db.update(MY_FIELDS, myFieldsValues, LIST_NAME+ "=? and "+ FIELD_NAME+ "='"+ MyListsUtil.escapeSql( field.getFieldName())+"'", new String[]{listName});
            }
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to update fields order");
        } finally {
            db.endTransaction();
        }
        return status;
    }
    
    /**
     * Sums the cached RowCount of all lists. For example, counts of 3 and 5 with limit 8 return
     * true. The result is only as current as the last updateItemCount.
     */
    public boolean reachedItemsList(int limit) {
        int itemCount = 0;
        Cursor cursor = db.query(MY_LISTS, new String[]{SUM_ROW_COUNT}, 
            null, null, null, null, null);
        if (cursor.moveToFirst()) {
            itemCount = cursor.getInt(0);
        }
        cursor.close();
        return itemCount >= limit;
    }
    
    // exact opposite 'Locked' or 'Hidden' based on the hpl pref
    public boolean showProtectedLists() {
        // A missing preference counts as not hiding, so protected lists are shown by default.
        String pref = getPref(Pref.HIDE_PROTECTED_LISTS);
        return (!Pref.TRUE.equals(pref));        
    }
    
    /**
     * Sets one field of one row to 1 or 0, wrapped by addQuotes in the same way as addItem values
     * so reads through trimQuotes handle them alike.
     */
    public boolean updateCheckBox(String listName, int id, String fieldName, boolean value) {
        boolean status = false;
        db.beginTransaction();
        try {
            db.execSQL(String.format( "UPDATE %s SET %s=%s where ROWID = %d", quoteIdentifier(listName), quoteIdentifier(fieldName), 
                    (value)? MyListsUtil.addQuotes("1"): MyListsUtil.addQuotes("0"), id));
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to update item count");
        } finally {
            db.endTransaction();
        }
        return status;
    }
}
