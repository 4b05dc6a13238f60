package com.smile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Works on a prebuilt SQLite file copied from the app assets, not on tables built in onCreate.
 * Most methods use myDataBase, so openDataBase must run before them.
 */
public class DbHelper extends SQLiteOpenHelper{
 
    //The Android's default system path of your application database.
   private static String PACKAGE = "com.selbera.resource";
   /**
    * The copy, the existence check and openDataBase all use DB_PATH + DB_NAME. This path must be
    * the directory where getReadableDatabase creates its file, or the copy will not overwrite that
    * file.
    */
   private static String DB_PATH = "/data/data/"+PACKAGE+"/databases/";
 
   /**
    * The same name is used for the asset file and for the database file on the device.
    */
   private static String DB_NAME = "SmileGHDB.db";
 
   private SQLiteDatabase myDataBase; 
 
   private final Context myContext;
 
	/**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DbHelper(Context context) { 
    	// Version 1 with empty onCreate and onUpgrade means the helper never builds or changes the
    	// schema. The schema comes only from the copied file.
    	super(context, DB_NAME, null, 1);
        this.myContext = context;   	
    }	
 
  /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
    	DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
    	// Any SQLiteException on the read-only open counts as "absent". A file that exists but
    	// cannot be opened is therefore copied over.
    	boolean dbExist = checkDataBase();
 
    	if(dbExist){
    		//do nothing - database already exist
    	}else{
    		//By calling this method and empty database will be created into the default system path
               //of your application so we are gonna be able to overwrite that database with our database.
        this.getReadableDatabase();
        	// A copy failure is rethrown as an Error, not as the declared IOException, so a catch
        	// for IOException will not see it.
        	try {
    			copyDataBase();
    		} catch (IOException e) {
        		throw new Error("Error copying database");
        	}
    	}
    }
    
    
    /********testing -start*********************************************/
    
    public Cursor getDataOfWeather(int id) { 
        // Uses getReadableDatabase rather than myDataBase, so this works without openDataBase. The
        // caller must close the returned cursor.
        String countQuery = "SELECT  date FROM weather_table where id = "+id; 
        SQLiteDatabase db = this.getReadableDatabase(); 
        Cursor cursor = db.rawQuery(countQuery, null); 
        return cursor;
     

    }
 

    /********testing -end*********************************************/
    
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){ 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		String myPath = DB_PATH + DB_NAME;
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
    	}catch (SQLiteException e){ 
    		//database does't exist yet.
    		e.printStackTrace();
    	}
 
    	if(checkDB != null){
    		checkDB.close();
    	}
 
    	// The connection is closed at once; only whether the open succeeded matters.
    	return checkDB != null ? true : false;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
    	//Open your local db as the input stream 
    	
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	
    	// Path to the just created empty db 
    	String outFileName = DB_PATH + DB_NAME;
 
    	OutputStream myOutput = null;
    	try {
    	//Open the empty db as the output stream
        myOutput = new FileOutputStream(outFileName);
 
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream. A 2500-byte asset is written as 1024 + 1024 + 452
        // bytes.
        while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
        myOutput.flush();
    	} finally {
        //Close the streams, also when the copy fails
    	if (myOutput != null)
    		myOutput.close();
    	myInput.close();
    	}
 
    }
 
    /**
     * Left empty because the copied asset already holds the schema.
     */
    public void onCreate(SQLiteDatabase db) { }
 
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {} 
    
    
    //method must be public
	public void openDataBase() throws SQLException{
		DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
		//Open the database
		String myPath = DB_PATH + DB_NAME;
    	// myDataBase stays null until this runs, and fetchData, the delete methods and the insert
    	// methods all use it.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}
 
	//method must be public
	public synchronized void close() {
    	    // First closes the connection from openDataBase, then any connection the helper opened
    	    // through getReadableDatabase.
    	    if(myDataBase != null)
    	    	    myDataBase.close();
    	    
    	    super.close();
 
	}

	/**
	 * Query a table of the opened database
	 * @param dbTableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public Cursor fetchData(String dbTableName, String[] columns , String selection , String[] selectionArgs , String groupBy , String having , String orderBy) {
        
		// The caller owns the returned cursor and must close it.
		Cursor c = myDataBase.query(dbTableName, columns , selection , selectionArgs  , groupBy , having , orderBy);
		
		return c;	
	}
 
	
	/**
	 * Delete the rows whose given column equals rowid
	 * @param dbTableName
	 * @param rowid
	 * @param columnName
	 */
	public void deleteMsg(String dbTableName , String rowid , String columnName)
	{  
		System.out.println("deleting rowid---- "+rowid);
		// rowid goes into the WHERE clause as raw SQL text, so a text value must arrive already
		// quoted.
		myDataBase.delete(dbTableName, columnName+" = " +rowid, null);
	}
	
	/**
	 * Delete all messages of a table
	 * @param dbTableName
	 */
	public void deleteAllMsg( String dbTableName) 
	{
        // A null WHERE clause removes every row in the table.
        myDataBase.delete(dbTableName, null, null);
	}
	
	/**
	 * Insert a new record to DB in order
	 * @param dbTableName
	 * @param sghData
	 */
	
 //------------Method to insert values into sent table---------------------------------------------
	
	 public void InsertToSentTable(String dbTableName , ArrayList sghData)
     {
	       // sghData must hold at least eight Strings in this order: data, phone, time, date,
	       // name, photo URI, frame id, color. Fewer throws NoSuchElementException, a non-String
	       // throws ClassCastException, and extra items are ignored.
	       Iterator itr = sghData.iterator(); 
		   ContentValues cv = new ContentValues();

		     String data      	      = (String) itr.next();
		     String phNo              = (String) itr.next();
		     String time              = (String) itr.next();
		     String date              = (String) itr.next();
		     String name       	      = (String) itr.next();
		     String photo_uri         = (String) itr.next();
		     String frame_id          = (String) itr.next();
		     String color             = (String) itr.next();
		     
		     cv.put("data"			,data);
		     cv.put("ph_no"		    ,phNo); 
		     cv.put("time"			,time);
		     cv.put("date"			,date);
		     cv.put("name"          ,name);
		     cv.put("photo_uri"     ,photo_uri);
		     cv.put("frame_id"      ,frame_id);
		     cv.put("color"         ,color);
		        
		    System.out.println("Record updated- "+dbTableName+"/ "+sghData);
		    // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and that
		    // result is not checked here.
		    myDataBase.insert(dbTableName, null, cv);



      }
	 
	 /*
	  * ---------------Method to insert values into receive contact table-----------------------------
	  */
	 
	public void InsertToInboxTable(String dbTableName , ArrayList sghData)
	{
		// This order differs from the sent table: name, phone, data, time, date, frame id, color,
		// photo URI.
		Iterator itr = sghData.iterator();
		ContentValues cv = new ContentValues(); 
		
		String name      = (String) itr.next();
		String phone_no  = (String) itr.next(); 
		String data      = (String) itr.next();
		String time      = (String) itr.next();
		String date      = (String) itr.next();
		String frame_id  = (String) itr.next();
		String color     = (String) itr.next();
		String photo_uri = (String) itr.next();
		
		cv.put("name"           ,name);
		cv.put("ph_no"	        ,phone_no); 
		cv.put("data"			,data);
		cv.put("time"			,time);
		cv.put("date"		    ,date);
		cv.put("frame_id"	    ,frame_id);
		cv.put("color"	    	,color);
		cv.put("photo_uri"	    ,photo_uri);
		
		System.out.println("Record updated- "+dbTableName+"/ "+sghData);
		myDataBase.insert(dbTableName, null, cv);
		
	}


	/*
	  * ---------------Method to insert values into my groups table-----------------------------
	  */
	 
	public void InsertToMyGroups(String dbTableName , ArrayList sghData)
	{
		// Expects at least four Strings: group id, group name, image URL, creation date.
		Iterator itr = sghData.iterator();
		ContentValues cv = new ContentValues(); 
		
		String g_id           = (String) itr.next();
		String g_name         = (String) itr.next(); 
		String g_image_url    = (String) itr.next();
		String date_created   = (String) itr.next();
		
		cv.put("g_id"          ,g_id);
		cv.put("g_name"	       ,g_name); 
		cv.put("g_image_url"   ,g_image_url);
		cv.put("date_created"  ,date_created);

		System.out.println("Record updated- "+dbTableName+"/ "+sghData);
		myDataBase.insert(dbTableName, null, cv);
		
	}
	
	// if group (Id) is already present in mygroup table then rows will be inserted if not already present 
	// if any of the column name of this id needs to be updated...information will be updated 
	
	public void InsertOrReplaceToMyGroups(String dbTableName , ArrayList sghData)
	{
		Iterator itr = sghData.iterator();
		ContentValues cv = new ContentValues(); 
		
		String g_id           = (String) itr.next();
		String g_name         = (String) itr.next(); 
		String g_image_url    = (String) itr.next();
		String date_created   = (String) itr.next();
		
		cv.put("g_id"          ,g_id);
		cv.put("g_name"	       ,g_name); 
		cv.put("g_image_url"   ,g_image_url);
		cv.put("date_created"  ,date_created);
		
		System.out.println("Record InsertOrReplaceToMyGroups - "+dbTableName+"/ "+sghData);
		// INSERT OR REPLACE deletes any row that conflicts on a unique or primary key, such as
		// g_id if it is declared so, and then inserts this one. The table name is concatenated
		// into the SQL.
		myDataBase.execSQL("INSERT OR REPLACE INTO "+dbTableName+" ( 'g_id' , 'g_name' , 'g_image_url' , 'date_created' ) VALUES( ? , ? , ? , ? )",
				new Object[]{g_id, g_name, g_image_url, date_created});
		
	}

}
