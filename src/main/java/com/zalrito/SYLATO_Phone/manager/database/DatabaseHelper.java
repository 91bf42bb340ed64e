/*
 * Keeps one process-wide handle to the SQLite file SYLATO_DB.db and wraps insert, update, delete
 * and raw queries on it, catching exceptions and reporting failure as false or null instead of
 * throwing. Callers go through getInstance, whose constructor stores the handle that every other
 * method then uses. onCreate builds no schema; tables are added at run time through addTable,
 * which also records their names in a registry table, and tableExists probes a table by querying
 * it.
 */
package com.zalrito.SYLATO_Phone.manager.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares it. The constructor sets it, so a failed open leaves it
     * null or closed, and the next getInstance then builds a new helper.
     */
    private static SQLiteDatabase database;
    private static DatabaseHelper instance;
    private static int dbVersion = 11;
    private static String dbName = "SYLATO_DB.db";
    
    /**
     * Synchronized so that two threads cannot each build a helper at the same moment. A helper is
     * rebuilt whenever the shared handle is missing or closed.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
    		if(instance == null || database == null || !database.isOpen()){
    			instance = new DatabaseHelper(context);
    			if (database!=null) {
    				database.setLockingEnabled(false);
    			}
    			
    		}
    		return instance;
    	}
    
    private DatabaseHelper(Context context){
		super(context, dbName, null, dbVersion);
		try {
			
			database = this.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	 @Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
	} 
	
	 @Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
	 
	 public boolean  insert (String tablename , ContentValues values ){
		 try {
			// A true result means only that no exception escaped; the row id that insert returns
			// is not read.
			database.insert(tablename, null, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return false;
	 }
	 
	 @SuppressLint("NewApi")
	public boolean  update (String tablename , ContentValues values , String whereClause, String[] whereArgs){
		 try {
			int num = database.update(tablename, values, whereClause, whereArgs);
			// A where clause that matches no row gives false, the same as an exception.
			if(num>0){
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return false;
	 }
	 
	 public boolean  delete (String tablename , String whereClause, String[] whereArgs){
		 try {
			database.delete(tablename, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return false;
	 }
	 
	 public Cursor query(String sql , String[] selectionArgs){
		 try {
			// On success the caller owns the cursor and must close it. A null return means the
			// query threw.
			Cursor rc = database.rawQuery(sql, selectionArgs)  ;
			return rc ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return null;
	 }
	 
	 /**
	  * Runs the given DDL, then records the table name in the SylatoTable registry. Each call adds
	  * a row, so calling it twice for one name registers that name twice.
	  */
	 public boolean addTable (String sql , String tablename   ){
		 try {
			database.execSQL(sql);
			boolean hasthisTable = false ;
			try {
				// The probe throws when SylatoTable is missing, which leaves hasthisTable false.
				database.rawQuery("select count(*) xcount  from  SylatoTable", null).close();
				hasthisTable = true ;
			} catch (Exception ee) {
			}
			// The registry table is created the first time any table is registered, so it exists
			// only after a first addTable call.
			if(!hasthisTable){
				StringBuffer bf = new StringBuffer()
				.append("CREATE TABLE IF NOT EXISTS   SylatoTable (")
				.append(" id_DB  integer   primary key  AUTOINCREMENT , ")
				.append(" tablename  VARCHAR  ) ") ;
				database.execSQL(bf.toString());
			}
			
			ContentValues values = new ContentValues()  ;
			values.put("tablename", tablename);
			database.insert("SylatoTable", null, values);
			return true ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return false;
	 }
	 
	 public boolean  tableExists(String tablename){
		 boolean  result = false ;
		 Cursor rc = null ;
		 try {
			StringBuffer bf =new StringBuffer()
			.append("select count(*) xcount  from  ")
			.append(tablename ) ;
			// count(*) always yields one row, so a query that runs means the table exists. A
			// missing table makes rawQuery throw, and the catch turns that into false.
			rc = database.rawQuery(bf.toString(), null) ;
			if(rc!=null && rc.moveToFirst()){
			   result = true ;
			}
		} catch (Exception e) {
			result = false  ;
		}
		 finally{
			 if(rc!=null){
				 rc.close();
			 }
		 }
		return result ;
	 }

}
