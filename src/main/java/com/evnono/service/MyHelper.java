/*
 * Owns the SQLite file downloadtempdata.db at version 1 and defines its two tables: myTempInfos,
 * holding the A/B/C temperature values for each CabID/TabID together with their names, and
 * myAlarmInfos, holding alarm records keyed by a timestamp. MyTempInfosDao reads and writes both
 * tables through this helper.
 */
package com.evnono.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHelper extends SQLiteOpenHelper {
	
	public MyHelper(Context context) {
		super(context, "downloadtempdata.db", null, 1);		//起名
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//  id,开关柜ID,开关柜名称,仓位ID,仓位名称,A相温度,B相温度,C相温度
		db.execSQL("CREATE TABLE myTempInfos(_id integer primary key autoincrement,CabID INTEGER,CabName VARCHAR(50),"
				+ "TabID INTEGER,TabName VARCHAR(50),"
				+ "tempvalueByA INTEGER,tempvalueByB INTEGER,tempvalueByC INTEGER)");
		
		//报警信息表： id, 时间戳/日期, 报警类型, 所在开关柜ID， 选择的仓位ID， 位置名称， 温度限, 当前温度
		db.execSQL("CREATE TABLE myAlarmInfos(_id integer primary key autoincrement,currentTimeMillis INTEGER,"
				+ "alarmtype INTEGER,CabID INTEGER,TabID INTEGER,"
				+ "alarmplacename VARCHAR(50),alarmtempset VARCHAR(50),currenttempvalue VARCHAR(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
