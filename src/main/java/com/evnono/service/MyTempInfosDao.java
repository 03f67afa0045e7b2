/*
 * Reads and writes both tables of downloadtempdata.db through one MyHelper per DAO instance. Every
 * method opens the database, runs its query or write and closes the database before returning, so
 * no connection is held between calls and no call order is required. Temperature rows are inserted
 * per CabID/TabID, updated from a JSON object and listed by CabName. Alarm rows are appended,
 * listed in full, and put into timestamp order by rebuilding the table.
 */
package com.evnono.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnono.pojo.AlarmInfos;
import com.evnono.pojo.ListTempInfos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyTempInfosDao {
	private MyHelper helper = null;
	
	public MyTempInfosDao(Context context){		//利用构造方法创建数据库帮助类
		helper = new MyHelper(context);
	}

	public boolean isnotEmpty(){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		 // Only whether a row exists matters here: moveToFirst returns false on an empty table.
		 Cursor cursor =  db.rawQuery("select 1 from myTempInfos",null);
		 try{
		 if(cursor.moveToFirst())
		 {
			 // The finally block still closes the cursor and the database before this value is
			 // returned.
			 return true;
		 }
		 }finally
		 {
	     cursor.close();
	     db.close();
		 }
		 return false;
	}
	
	public long insert(int cabID,String cabName,int TabID,String tabname,int tempvalueBYA,int tempvalueBYB,int tempvalueBYC) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("CabID", cabID);
		values.put("CabName",cabName);
		values.put("TabID", TabID);
		values.put("TabName",tabname);
		values.put("tempvalueByA",tempvalueBYA);
		values.put("tempvalueByB",tempvalueBYB);
		values.put("tempvalueByC",tempvalueBYC);
		// Android's insert returns the new _id, or -1 if the row could not be written.
		long id = db.insert("myTempInfos", null, values);
		db.close();
		return id;
	}
	
	public int update(JSONObject temp_array) {
		ContentValues values = new ContentValues();
		// A missing or non-numeric field makes parseInt throw here, so nothing is written and the
		// database is not opened.
		values.put("tempvalueByA",Integer.parseInt(String.valueOf(temp_array.optString("tempvalueByA")))); 
		values.put("tempvalueByB",Integer.parseInt(String.valueOf(temp_array.optString("tempvalueByB")))); 
		values.put("tempvalueByC",Integer.parseInt(String.valueOf(temp_array.optString("tempvalueByC")))); 
		SQLiteDatabase db = helper.getWritableDatabase();
		// The JSON cabID and tabID strings are the WHERE arguments. For example,
		// {"cabID":"3","tabID":"1","tempvalueByA":"45",...} sets the temperatures on every row
		// with CabID 3 and TabID 1. The method returns the count of changed rows, which is 0 when
		// nothing matches.
		int id = db.update("myTempInfos", values, "CabID=? AND TabID=?", 
				new String[]{String.valueOf(temp_array.optString("cabID")),String.valueOf(temp_array.optString("tabID"))});
		db.close();
		return id;
	}

	// 根据开关柜名称获取子列表
	public List<ListTempInfos> findSubList_part(String InfoPart) {
		List<ListTempInfos> TabListPart = new ArrayList<ListTempInfos>();	
		SQLiteDatabase db = helper.getReadableDatabase();
		// Any exception from the query or the reads is caught, so the caller gets the rows
		// collected so far and the database is still closed.
		try{
			Cursor cursor_1 = db.query("myTempInfos", new String[]{ "CabID",
				"TabID", "TabName", "tempvalueByA","tempvalueByB","tempvalueByC"},
				"CabName=?", new String[]{InfoPart.toString()}, null, null, null);	// 获得CabName为cabname的信息集
			while(cursor_1.moveToNext()) {
			ListTempInfos tabInfo = new ListTempInfos();
			// Column indexes follow the projection order (CabID 0 to tempvalueByC 5), so CabName
			// is never set on these objects.
			tabInfo.setCabID(cursor_1.getInt(0));
			tabInfo.setTabID(cursor_1.getInt(1));
			tabInfo.setTabName(cursor_1.getString(2));
			tabInfo.setTempvalueByA(cursor_1.getInt(3));
			tabInfo.setTempvalueByB(cursor_1.getInt(4));
			tabInfo.setTempvalueByC(cursor_1.getInt(5));
			TabListPart.add(tabInfo);
			}
			cursor_1.close();
		}catch(Exception ex){}
		db.close();
		return TabListPart;
	}

	
	public boolean isnotEmpty_alarminfo(){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		 Cursor cursor =  db.rawQuery("select 1 from myAlarmInfos",null);
		 try{
		 if(cursor.moveToFirst())
		 {
			 return true;
		 }
		 }finally
		 {
	     cursor.close();
	     db.close();
		 }
		 return false;
	}
	
	public long insert_alarminfo(int currentTimeMillis,int alarmtype,int cabID, int tabID,String mAlarmplacename,String mAlarmtempset,String mCurrenttempvalue) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentTimeMillis", currentTimeMillis);
		values.put("alarmtype",alarmtype);
		values.put("CabID", cabID);
		values.put("TabID",tabID);
		values.put("alarmplacename",mAlarmplacename);
		values.put("alarmtempset",mAlarmtempset);
		values.put("currenttempvalue",mCurrenttempvalue);
		
		// Returns the new _id, or -1 on failure, and each call appends a row with no duplicate
		// check.
		long id = db.insert("myAlarmInfos", null, values);
		db.close();
		return id;
	}

	public List<AlarmInfos> findAll_alarminfo() {
		List<AlarmInfos> AlarmList = new ArrayList<AlarmInfos>();		
		SQLiteDatabase db = helper.getReadableDatabase();
		// No orderBy is passed, so rows come back in the order SQLite returns them;
		// reorder_alarminfo rebuilds the table sorted by timestamp to shape that order.
		Cursor cursor = db.query("myAlarmInfos", new String[] {"currentTimeMillis","alarmtype",
				"CabID","TabID","alarmplacename","alarmtempset","currenttempvalue"}, null, null, null, null, null);	// 查询所有明细
		
		while(cursor.moveToNext()) {
			AlarmInfos AlarmInfo = new AlarmInfos();
			AlarmInfo.setCurrentTimeMillis(cursor.getInt(0));
			AlarmInfo.setAlarmtype(cursor.getInt(1));
			AlarmInfo.setCabID(cursor.getInt(2));
			AlarmInfo.setTabID(cursor.getInt(3));
			AlarmInfo.setAlarmplacename(cursor.getString(4));
			AlarmInfo.setAlarmtempset(cursor.getString(5));
			AlarmInfo.setCurrenttempvalue(cursor.getString(6));
			AlarmList.add(AlarmInfo);
		}
		
		cursor.close();
		db.close();
		return AlarmList;
	}
	
	public void reorder_alarminfo(){
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// 按时间戳排序后重建报警信息表
		db.execSQL("CREATE TABLE myAlarmInfos_temp AS SELECT * FROM myAlarmInfos ORDER BY currentTimeMillis;");
	
		// The old table must be dropped before the rename, because the target name has to be free.
		db.execSQL("DROP TABLE IF EXISTS myAlarmInfos");
	    db.execSQL("ALTER TABLE myAlarmInfos_temp RENAME TO myAlarmInfos");
	    
	    db.close();
	}
}
