/*
 * Creates the SQLite file user_config.db at schema version 1 with three tables: myConfig, with
 * high and ultra-high temperature settings, alarm counts and online flags for phases A, B and C
 * per cabID/tabID; companyConfig, with names and per-phase sensor IDs for each cabID/tabID; and
 * myoneline, a single read_marked column. SQLiteOpenHelper runs onCreate only when the database
 * file does not exist yet, on the first request for a database.
 */
package com.evnono.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyConfigHelper extends SQLiteOpenHelper {
	
	public MyConfigHelper(Context context) {
		// The version number 1 is stored in the file, and SQLiteOpenHelper compares it with the
		// stored value to decide whether onUpgrade is called.
		super(context, "user_config.db", null, 1);		//起名
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//  id, 开关柜ID，仓位ID，A 高温告警,A 超高温告警,B 高温告警,B 超高温告警,C 高温告警,C 超高温告警,A相报警次数,B相报警次数,C相报警次数,A/B/C相在线标志
		db.execSQL("CREATE TABLE myConfig(_id integer primary key autoincrement,cabID INTEGER,"
				+ "tabID INTEGER,high_temp_setA INTEGER,ultra_high_temp_setA INTEGER,high_temp_setB INTEGER,"
				+ "ultra_high_temp_setB INTEGER,high_temp_setC INTEGER,ultra_high_temp_setC INTEGER,"
				+ "alarmtimeA INTEGER,alarmtimeB INTEGER,alarmtimeC INTEGER,online_flagA INTEGER,"
				+ "online_flagB INTEGER,online_flagC INTEGER)");
		
		db.execSQL("CREATE TABLE companyConfig(_id integer primary key autoincrement,cabID INTEGER,"
				+ "cabName VARCHAR(50),tabID INTEGER,tabName VARCHAR(50),senIDByA INTEGER,"
				+ "senIDByB INTEGER,senIDByC INTEGER)");
		
		db.execSQL("CREATE TABLE myoneline(read_marked INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
