/*
 * Stores and reads configuration in three SQLite tables reached through MyConfigHelper. myConfig
 * holds, per cabID and tabID pair, high and ultra-high temperature thresholds, alarm times and
 * online flags for slots A, B and C. companyConfig links cabName and tabName to cabID, tabID and
 * senIDByA/B/C. myoneline holds a read_marked counter. Each method gets a database from the shared
 * helper, runs its statements and closes the database on its normal path, so callers need no
 * open/close sequence. Single-value lookups keep the last matching row and fall back to 0, false
 * or a freshly built object when nothing matches.
 */
package com.evnono.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnono.pojo.SenIDInfos;
import com.evnono.pojo.TempSetValueInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no data between calls besides the helper, so every read sees the current table contents
 * and one instance can serve any number of calls.
 */
public class MyConfigDao
{
    /**
     * Asked for a readable or writable database at the start of every method; the database it
     * hands out is closed again before that method returns normally.
     */
    private MyConfigHelper helper;

    //带有参数的构造方法
    public MyConfigDao(Context context)
    {
        // The context goes only to the helper; no database is opened here, so the first disk
        // access happens in whichever method is called first.
        helper = new MyConfigHelper(context);
    }

    //myConfig表操作############################################################################
    //判断myConfig表中是否有数据
    public boolean isnotEmpty()
    {
        //获取数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        //执行rawQuery
        Cursor cursor = db.rawQuery("select 1 from myConfig", null);
        //光标移到第一行，判断有没有结果
        try
        {
            // "select 1" yields one row per table row, so moveToFirst is true only when myConfig
            // holds at least one row and false on an empty table.
            if (cursor.moveToFirst())
            {
                //有结果
                return true;
            }
        } finally
        {
            //关闭资源
            cursor.close();
            // Runs on the return-true path as well, so cursor and database are closed whichever
            // way the method exits.
            db.close();
        }
        return false;
    }

    //判断myConfig表中high_temp_setA、B、C三个字段的值是否相同，相同则返回高温值，否则返回60默认值
    public int isSametempsetVaule()
    {
        // temp is the reference that all three columns are tested against; each flag starts at 1
        // (no difference seen) and becomes 0 once its query finds a differing row.
        int temp = 0;
        int flagA = 1, flagB = 1, flagC = 1;
        //获取数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        // Needs myConfig to hold at least one row, because the cursor is read right after
        // moveToFirst without looking at its result; isnotEmpty answers that question beforehand.
        Cursor cursorall = db.rawQuery("SELECT * FROM myConfig LIMIT 1", null);
        // 获取对应列的值
        cursorall.moveToFirst();
        // The reference is column index 3 of SELECT *, so which column this is depends on the
        // column order the helper gives the table, not on a column name.
        temp = cursorall.getInt(3);
        cursorall.close();

        //判断A列值与temp是否相等
        String[] selectALL = new String[1];
        selectALL[0] = String.valueOf(temp);
        // Returns a row as soon as any row's high_temp_setA differs from temp. Example: reference
        // 55, rows with A=55 and A=58, the second row matches and flagA drops to 0.
        Cursor cursor = db.rawQuery("SELECT * FROM myConfig WHERE high_temp_setA != ? LIMIT 1", selectALL);
        if (cursor.moveToFirst())
        {
            flagA = 0;
        }
        cursor.close();
        // B is queried only when every row's A matched, and C only when B also matched, so the
        // first column that differs ends the checks early.
        if (flagA == 1)
        {
            //判断B列值与temp是否相等
            Cursor cursor1 = db.rawQuery("SELECT * FROM myConfig WHERE high_temp_setB != ? LIMIT 1", new String[]{String.valueOf(temp)});
            if (cursor1.moveToFirst())
            {
                flagB = 0;
            }
            cursor1.close();
            // Reaching here means no row's A or B differs from temp; only C is left to test.
            if (flagB == 1)
            {
                //判断C列值与temp是否相等
                Cursor cursor2 = db.rawQuery("SELECT * FROM myConfig WHERE high_temp_setC != ? LIMIT 1", new String[]{String.valueOf(temp)});
                if (cursor2.moveToFirst())
                {
                    flagC = 0;
                }
                cursor2.close();
                // True only when no row differs in A, B or C. Example: every row has 55 in all
                // three columns and the reference is 55, so 55 is returned.
                if (flagC == 1)
                {
                    //相等
                    db.close();
                    return temp;
                }
            }
        }
        //不等
        db.close();
        // Any row differing in A, B or C lands here, and the fixed 60 is returned instead of any
        // stored value.
        return 60;
    }

    //判断myConfig表中ultra_high_temp_setA、B、C三个字段的值是否相同，相同则返回超高温值，否则返回90默认值
    public int isSameultratempsetVaule()
    {
        int temp = 0;
        int flagA = 1, flagB = 1, flagC = 1;
        //获取数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        // Same procedure as the high-threshold check, applied to the ultra_high_temp_set columns,
        // with the same need for at least one row.
        Cursor cursorall = db.rawQuery("SELECT * FROM myConfig LIMIT 1", null);
        // 获取对应列的值
        cursorall.moveToFirst();
        // The reference is column index 4 of SELECT *, one past the column used by
        // isSametempsetVaule, so it also depends on the helper's column order.
        temp = cursorall.getInt(4);
        cursorall.close();

        //判断A列值与temp是否相等
        String[] selectALL = new String[1];
        selectALL[0] = String.valueOf(temp);
        Cursor cursor = db.rawQuery("SELECT * FROM myConfig WHERE ultra_high_temp_setA != ? LIMIT 1", selectALL);
        if (cursor.moveToFirst())
        {
            flagA = 0;
        }
        cursor.close();
        if (flagA == 1)
        {
            //判断B列值与temp是否相等
            Cursor cursor1 = db.rawQuery("SELECT * FROM myConfig WHERE ultra_high_temp_setB != ? LIMIT 1", new String[]{String.valueOf(temp)});
            if (cursor1.moveToFirst())
            {
                flagB = 0;
            }
            cursor1.close();
            if (flagB == 1)
            {
                //判断C列值与temp是否相等
                Cursor cursor2 = db.rawQuery("SELECT * FROM myConfig WHERE ultra_high_temp_setC != ? LIMIT 1", new String[]{String.valueOf(temp)});
                if (cursor2.moveToFirst())
                {
                    flagC = 0;
                }
                cursor2.close();
                if (flagC == 1)
                {
                    //相等
                    db.close();
                    return temp;
                }
            }
        }
        //不等
        db.close();
        // Returned when some row's ultra_high_temp_setA, B or C differs from the reference; 90 is
        // fixed and does not come from the table.
        return 90;
    }

    //插入一条记录
    public long insert(int cabID,
                       int tabID,
                       int high_temp_setA,
                       int ultra_high_temp_setA,
                       int high_temp_setB,
                       int ultra_high_temp_setB,
                       int high_temp_setC,
                       int ultra_high_temp_setC,
                       int alarmtimeA,
                       int alarmtimeB,
                       int alarmtimeC,
                       int online_flagA,
                       int online_flagB,
                       int online_flagC
    )
    {
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getWritableDatabase();
        // No check is made for an existing row with the same cabID and tabID; whether a second row
        // for one pair is accepted depends on the table's constraints, and a rejected row shows up
        // as -1.
        ContentValues values = new ContentValues();
        values.put("cabID", cabID);
        values.put("tabID", tabID);
        values.put("high_temp_setA", high_temp_setA);
        values.put("ultra_high_temp_setA", ultra_high_temp_setA);
        values.put("high_temp_setB", high_temp_setB);
        values.put("ultra_high_temp_setB", ultra_high_temp_setB);
        values.put("high_temp_setC", high_temp_setC);
        values.put("ultra_high_temp_setC", ultra_high_temp_setC);
        values.put("alarmtimeA", alarmtimeA);
        values.put("alarmtimeB", alarmtimeB);
        values.put("alarmtimeC", alarmtimeC);

        values.put("online_flagA", online_flagA);
        values.put("online_flagB", online_flagB);
        values.put("online_flagC", online_flagC);
        // A null nullColumnHack is enough here because values always carries fourteen columns and
        // is never empty.
        long ret = db.insert("myConfig", null, values);
        db.close();
        // 返回值 ret 是新插入行的 ID，如果插入失败则返回 -1
        return ret;
    }

    //根据cabID与tabID更新高温值A、超高温值A
    public int updatesetA(int mcabID, int mtabID, int high_temp_setA, int ultra_high_temp_setA)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("high_temp_setA", high_temp_setA);
        // Only the A threshold pair is written; the B and C thresholds, alarm times and online
        // flags of the matched rows keep their values.
        values.put("ultra_high_temp_setA", ultra_high_temp_setA);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        // Both IDs are bound as strings in placeholder order, cabID first and tabID second;
        // swapping them would select a different pair.
        str[0] = String.valueOf(mcabID); // 第一个参数
        str[1] = String.valueOf(mtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        // ret counts the rows whose cabID and tabID both match; 0 means no row exists for that
        // pair and nothing was written.
        return ret;
    }

    //根据cabID与tabID更新高温值B、超高温值B
    public int updatesetB(int mcabID, int mtabID, int high_temp_setB, int ultra_high_temp_setB)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("high_temp_setB", high_temp_setB);
        // Writes only the B pair, leaving the A and C thresholds of the matched rows untouched.
        values.put("ultra_high_temp_setB", ultra_high_temp_setB);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        str[0] = String.valueOf(mcabID); // 第一个参数
        str[1] = String.valueOf(mtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        // Like updatesetA, returns the number of matching rows; 0 signals a pair that has no row
        // yet.
        return ret;
    }

    //根据cabID与tabID更新高温值C、超高温值C
    public int updatesetC(int mcabID, int mtabID, int high_temp_setC, int ultra_high_temp_setC)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("high_temp_setC", high_temp_setC);
        // Writes only the C pair; A and B thresholds and the other columns stay as stored.
        values.put("ultra_high_temp_setC", ultra_high_temp_setC);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        str[0] = String.valueOf(mcabID); // 第一个参数
        str[1] = String.valueOf(mtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        // Returns how many rows matched the pair; several rows for one pair are all updated
        // together.
        return ret;
    }

    //更新alarmtimeA
    public int updatealarmtimeA(int malarmtimeAcabID, int malarmtimeAtabID, int alarmtimeA)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("alarmtimeA", alarmtimeA);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        // The first placeholder is bound to the cabID argument and the second to the tabID
        // argument, matching "cabID=? AND tabID=?".
        str[0] = String.valueOf(malarmtimeAcabID); // 第一个参数
        str[1] = String.valueOf(malarmtimeAtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        // Row count of the update; 0 when no myConfig row exists for the pair, in which case the
        // alarm time is not stored anywhere.
        return ret;
    }

    //更新alarmtimeB
    public int updatealarmtimeB(int malarmtimeBcabID, int malarmtimeBtabID, int alarmtimeB)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("alarmtimeB", alarmtimeB);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        // Same binding order as the A variant; only alarmtimeB changes in the matched rows.
        str[0] = String.valueOf(malarmtimeBcabID); // 第一个参数
        str[1] = String.valueOf(malarmtimeBtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        return ret;
    }

    //更新alarmtimeC
    public int updatealarmtimeC(int malarmtimeCcabID, int malarmtimeCtabID, int alarmtimeC)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("alarmtimeC", alarmtimeC);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        // Same binding order; only alarmtimeC changes.
        str[0] = String.valueOf(malarmtimeCcabID); // 第一个参数
        str[1] = String.valueOf(malarmtimeCtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        return ret;
    }

    //更新online_flagA
    public int updateonlineflagA(int monlineflagAcabID, int monlineflagAtabID, int online_flagA)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("online_flagA", online_flagA);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        // The flag is written as the given int; readers treat any nonzero value as online, so 1
        // and 2 read back the same.
        str[0] = String.valueOf(monlineflagAcabID); // 第一个参数
        str[1] = String.valueOf(monlineflagAtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        return ret;
    }

    //更新online_flagB
    public int updateonlineflagB(int monlineflagBcabID, int monlineflagBtabID, int online_flagB)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("online_flagB", online_flagB);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        // Only online_flagB is touched; the A and C flags of the same rows are unaffected.
        str[0] = String.valueOf(monlineflagBcabID); // 第一个参数
        str[1] = String.valueOf(monlineflagBtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        return ret;
    }

    //更新online_flagC
    public int updateonlineflagC(int monlineflagCcabID, int monlineflagCtabID, int online_flagC)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("online_flagC", online_flagC);
        // 将cabID和tabID放入数组
        String[] str = new String[2];
        // Only online_flagC is touched in rows matching both IDs.
        str[0] = String.valueOf(monlineflagCcabID); // 第一个参数
        str[1] = String.valueOf(monlineflagCtabID); // 第二个参数
        //更新数据
        int ret = db.update("myConfig", values, "cabID=? AND tabID=?", str);
        //关闭资源
        db.close();
        return ret;
    }

    //更新所有行的全部高温值、超高温值
    public int updateAll(int high_temp_set, int ultra_high_temp_set)
    {
        //获取SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建ContentValues对象
        ContentValues values = new ContentValues();
        //需更新的内容
        values.put("high_temp_setA", high_temp_set);
        // The same two values go into all six threshold columns, so afterwards the A, B and C
        // thresholds agree in every row.
        values.put("ultra_high_temp_setA", ultra_high_temp_set);
        values.put("high_temp_setB", high_temp_set);
        values.put("ultra_high_temp_setB", ultra_high_temp_set);
        values.put("high_temp_setC", high_temp_set);
        values.put("ultra_high_temp_setC", ultra_high_temp_set);
        // 更新所有行
        int ret = db.update("myConfig", values, null, null);
        //关闭资源
        db.close();
        // No where clause is given, so ret equals the number of rows in myConfig; 0 on an empty
        // table.
        return ret;
    }

    //根据cabID与tabID查数据高温值high_temp_setA
    public int get_high_temp_setA(int cabID, int tabID)
    {
        // Stays 0 when no row matches, so a missing pair reads the same as a stored threshold of
        // 0.
        int setA = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] id = new String[2];
        id[0] = String.valueOf(cabID);
        id[1] = String.valueOf(tabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"high_temp_setA"}, "cabID=? AND tabID=?", id, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            // When several rows match, each one overwrites setA and the last row the cursor yields
            // wins.
            setA = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        // The cursor is closed before the database it was read from.
        db.close();
        // 返回获取到的值
        return setA;
    }

    //根据cabID与tabID查数据超高温值ultra_high_temp_setA
    public int get_ultra_high_temp_setA(int cabID, int tabID)
    {
        // Default 0 is returned for a pair with no row; several matches leave the last row's
        // value.
        int setA = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] id = new String[2];
        id[0] = String.valueOf(cabID);
        id[1] = String.valueOf(tabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"ultra_high_temp_setA"}, "cabID=? AND tabID=?", id, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            setA = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return setA;
    }

    //根据cabID与tabID查数据高温值high_temp_setB
    public int get_high_temp_setB(int cabID, int tabID)
    {
        // Same lookup as the A getter against high_temp_setB; 0 when nothing matches.
        int setB = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] id = new String[2];
        id[0] = String.valueOf(cabID);
        id[1] = String.valueOf(tabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"high_temp_setB"}, "cabID=? AND tabID=?", id, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            setB = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return setB;
    }

    //根据cabID与tabID查数据超高温值ultra_high_temp_setB
    public int get_ultra_high_temp_setB(int cabID, int tabID)
    {
        // Reads ultra_high_temp_setB for the pair; 0 if the pair has no row.
        int setB = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] id = new String[2];
        id[0] = String.valueOf(cabID);
        id[1] = String.valueOf(tabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"ultra_high_temp_setB"}, "cabID=? AND tabID=?", id, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            setB = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return setB;
    }

    //根据cabID与tabID查数据高温值high_temp_setC
    public int get_high_temp_setC(int cabID, int tabID)
    {
        // Reads high_temp_setC for the pair, 0 on no match, last row on several.
        int setC = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] id = new String[2];
        id[0] = String.valueOf(cabID);
        id[1] = String.valueOf(tabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"high_temp_setC"}, "cabID=? AND tabID=?", id, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            setC = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return setC;
    }

    //根据cabID与tabID查数据超高温值ultra_high_temp_setC
    public int get_ultra_high_temp_setC(int cabID, int tabID)
    {
        // Reads ultra_high_temp_setC for the pair with the same fallback of 0.
        int setC = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] id = new String[2];
        id[0] = String.valueOf(cabID);
        id[1] = String.valueOf(tabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"ultra_high_temp_setC"}, "cabID=? AND tabID=?", id, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            setC = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return setC;
    }

    //根据cabID与tabID查询报警发送时间A
    public int get_alarmtimeA(int malarmtimeAcabID, int malarmtimeAtabID)
    {
        // 0 is returned both for a stored alarm time of 0 and for a pair with no row.
        int alarmtimeA = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] alarmtimeAid = new String[2];
        alarmtimeAid[0] = String.valueOf(malarmtimeAcabID);
        alarmtimeAid[1] = String.valueOf(malarmtimeAtabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"alarmtimeA"}, "cabID=? AND tabID=?", alarmtimeAid, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            // Last matching row wins if the pair occurs more than once.
            alarmtimeA = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return alarmtimeA;
    }

    //根据cabID与tabID查询报警发送时间B
    public int get_alarmtimeB(int malarmtimeBcabID, int malarmtimeBtabID)
    {
        // Same lookup for alarmtimeB.
        int alarmtimeB = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] alarmtimeBid = new String[2];
        alarmtimeBid[0] = String.valueOf(malarmtimeBcabID);
        alarmtimeBid[1] = String.valueOf(malarmtimeBtabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"alarmtimeB"}, "cabID=? AND tabID=?", alarmtimeBid, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            alarmtimeB = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return alarmtimeB;
    }

    //根据cabID与tabID查询报警发送时间C
    public int get_alarmtimeC(int malarmtimeCcabID, int malarmtimeCtabID)
    {
        // Same lookup for alarmtimeC.
        int alarmtimeC = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //创建占位符
        String[] alarmtimeCid = new String[2];
        alarmtimeCid[0] = String.valueOf(malarmtimeCcabID);
        alarmtimeCid[1] = String.valueOf(malarmtimeCtabID);
        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"alarmtimeC"}, "cabID=? AND tabID=?", alarmtimeCid, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            alarmtimeC = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // 返回获取到的值
        return alarmtimeC;
    }

    //根据cabID与tabID查询在线状态A
    public boolean get_online_flagA(int monlineflagAcabID, int monlineflagAtabID)
    {
        // Starts at 0 so that a missing row ends up as offline.
        int online_flagA = 0;
        boolean isOnline = false;

        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();

        //创建占位符
        String[] onlineflagAid = new String[2];
        onlineflagAid[0] = String.valueOf(monlineflagAcabID);
        onlineflagAid[1] = String.valueOf(monlineflagAtabID);

        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"online_flagA"}, "cabID=? AND tabID=?", onlineflagAid, null, null, null);

        //遍历结果集
        while (cursor.moveToNext())
        {
            // With several matching rows the last one decides the result.
            online_flagA = cursor.getInt(0);
        }

        //关闭资源
        cursor.close();
        db.close();

        // 将获取到的值转换为布尔类型
        isOnline = (online_flagA != 0);

        // Any nonzero value counts as online, for example 1 or 2 both give true; 0 or no row gives
        // false.
        return isOnline;
    }

    //根据cabID与tabID查询在线状态B
    public boolean get_online_flagB(int monlineflagBcabID, int monlineflagBtabID)
    {
        // Missing row leaves 0 and the method returns false.
        int online_flagB = 0;
        boolean isOnline = false;

        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();

        //创建占位符
        String[] onlineflagBid = new String[2];
        onlineflagBid[0] = String.valueOf(monlineflagBcabID);
        onlineflagBid[1] = String.valueOf(monlineflagBtabID);

        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"online_flagB"}, "cabID=? AND tabID=?", onlineflagBid, null, null, null);

        //遍历结果集
        while (cursor.moveToNext())
        {
            online_flagB = cursor.getInt(0);
        }

        //关闭资源
        cursor.close();
        db.close();

        // 将获取到的值转换为布尔类型
        isOnline = (online_flagB != 0);

        // Nonzero means online, as in the A variant.
        return isOnline;
    }

    //根据cabID与tabID查询在线状态C
    public boolean get_online_flagC(int monlineflagCcabID, int monlineflagCtabID)
    {
        // Missing row leaves 0 and the method returns false.
        int online_flagC = 0;
        boolean isOnline = false;

        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();

        //创建占位符
        String[] onlineflagCid = new String[2];
        onlineflagCid[0] = String.valueOf(monlineflagCcabID);
        onlineflagCid[1] = String.valueOf(monlineflagCtabID);

        //查询数据
        Cursor cursor = db.query("myConfig", new String[]{"online_flagC"}, "cabID=? AND tabID=?", onlineflagCid, null, null, null);

        //遍历结果集
        while (cursor.moveToNext())
        {
            online_flagC = cursor.getInt(0);
        }

        //关闭资源
        cursor.close();
        db.close();

        // 将获取到的值转换为布尔类型
        isOnline = (online_flagC != 0);

        // Nonzero means online, as in the A variant.
        return isOnline;
    }

    //查询全部阈值--TempSetValueInfos
    public List<TempSetValueInfos> findAlltempSetValue()
    {
        // 使用泛型定义LIST
        List<TempSetValueInfos> alltempSetValueInfos = new ArrayList<TempSetValueInfos>();
        //1. 打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //2. 获取cursor
        Cursor cursor = db.query("myConfig", new String[]{"CabID", "TabID", "high_temp_setA", "ultra_high_temp_setA", "high_temp_setB", "ultra_high_temp_setB",
                "high_temp_setC", "ultra_high_temp_setC"}, null, null, null, null, null);

        //3. 遍历结果集
        while (cursor.moveToNext())
        {
            // Indexes 0 to 7 follow the projection array above, not the table's column order;
            // "CabID" and "TabID" resolve to cabID and tabID because SQLite column names are
            // case-insensitive.
            TempSetValueInfos tempsetvalueinfos = new TempSetValueInfos();
            tempsetvalueinfos.setCabID(cursor.getInt(0));
            tempsetvalueinfos.setTabID(cursor.getInt(1));
            tempsetvalueinfos.setHigh_temp_setA(cursor.getInt(2));
            tempsetvalueinfos.setUltra_high_temp_setA(cursor.getInt(3));
            tempsetvalueinfos.setHigh_temp_setB(cursor.getInt(4));
            tempsetvalueinfos.setUltra_high_temp_setB(cursor.getInt(5));
            tempsetvalueinfos.setHigh_temp_setC(cursor.getInt(6));
            tempsetvalueinfos.setUltra_high_temp_setC(cursor.getInt(7));
            // One object per row in cursor order; an empty table gives an empty list, never null.
            alltempSetValueInfos.add(tempsetvalueinfos);
        }
        //4. 关闭资源
        cursor.close();
        db.close();
        //5. 返回结果
        return alltempSetValueInfos;
    }

    //companyConfig表操作########################################################################
    //插入一条记录
    public long insert_companyConfig(int cabID, String cabName, int tabID, String tabName, int senIDByA, int senIDByB, int senIDByC)
    {
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getWritableDatabase();
        // cabName and tabName are stored as text; getSenIDBycabtabName and
        // getcabIDtabIDBycabtabName later look rows up by this exact pair of strings.
        ContentValues values = new ContentValues();
        values.put("cabID", cabID);
        values.put("cabName", cabName);
        values.put("tabID", tabID);
        values.put("tabName", tabName);
        values.put("senIDByA", senIDByA);
        values.put("senIDByB", senIDByB);
        values.put("senIDByC", senIDByC);

        // As with myConfig, nothing here prevents a second row for the same names; lookups then
        // return the last match.
        long ret = db.insert("companyConfig", null, values);
        db.close();
        // 返回值 ret 是新插入行的 ID，如果插入失败则返回 -1
        return ret;
    }

    //判断companyConfig表中是否有数据
    public boolean isnotEmpty_companyConfig()
    {
        //获取数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        //执行rawQuery
        Cursor cursor = db.rawQuery("select 1 from companyConfig", null);
        //光标移到第一行，判断有没有结果
        try
        {
            // True only if companyConfig holds at least one row; the finally block closes both
            // cursor and database before either return.
            if (cursor.moveToFirst())
            {
                //有结果
                return true;
            }
        } finally
        {
            //关闭资源
            cursor.close();
            // Runs on every exit from the try, including the early return true.
            db.close();
        }
        return false;
    }

    //根据cabName与tabName获取对应的cabID、senIDByA、senIDByB、senIDByC
    public SenIDInfos getSenIDBycabtabName(String cabName, String tabName)
    {
        // Returned as constructed when nothing matches or the query throws, so callers cannot tell
        // a missing name pair from a failed query.
        SenIDInfos infos = new SenIDInfos();
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        try
        {
            // A null cabName or tabName makes toString throw a NullPointerException inside the
            // try; the catch swallows it and the database is still closed below.
            Cursor cursor = db.query("companyConfig", new String[]{"cabID", "senIDByA", "senIDByB", "senIDByC"},
                    "cabName=? AND tabName=?", new String[]{cabName.toString(), tabName.toString()}, null, null, null);
            //遍历结果集
            while (cursor.moveToNext())
            {
                // Each matching row overwrites all four fields, so with duplicates the values come
                // from the same, last, row.
                infos.setCabID(cursor.getInt(0));
                infos.setSenIDByA(cursor.getInt(1));
                infos.setSenIDByB(cursor.getInt(2));
                infos.setSenIDByC(cursor.getInt(3));
            }
            //关闭资源
            cursor.close();
        } catch (Exception e)
        {
            // 忽略异常
        }
        //关闭资源
        db.close();
        // 返回获取到的值
        return infos;
    }

    //根据cabName与tabName获取cabID、tabID
    public SenIDInfos getcabIDtabIDBycabtabName(String cabName, String tabName)
    {
        // Freshly built object comes back unchanged when the names match no row or an exception is
        // caught.
        SenIDInfos infos = new SenIDInfos();
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        try
        {
            // Same null behaviour as getSenIDBycabtabName: a null name throws inside the try and
            // the method returns the unfilled object.
            Cursor cursor = db.query("companyConfig", new String[]{"cabID", "tabID"},
                    "cabName=? AND tabName=?", new String[]{cabName.toString(), tabName.toString()}, null, null, null);
            //遍历结果集
            while (cursor.moveToNext())
            {
                // cabID and tabID are taken from the same row, the last one matched.
                infos.setCabID(cursor.getInt(0));
                infos.setTabID(cursor.getInt(1));
            }
            //关闭资源
            cursor.close();
        } catch (Exception e)
        {
            // 忽略异常
        }
        //关闭资源
        db.close();
        // 返回获取到的值
        return infos;
    }

    //根据cabID与tabID获取对应的cabName和tabName
    public SenIDInfos getNameByID(int cabID, int tabID)
    {
        // Unfilled object is returned when the ID pair has no row or the query fails.
        SenIDInfos infos = new SenIDInfos();
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        try
        {
            // IDs are converted to strings for binding; a null argument cannot occur since they
            // are ints.
            Cursor cursor = db.query("companyConfig", new String[]{"cabName", "tabName"},
                    "cabID=? AND tabID=?", new String[]{String.valueOf(cabID), String.valueOf(tabID)}, null, null, null);
            //遍历结果集
            while (cursor.moveToNext())
            {
                // Names come from the last matching row; getString may return null if the stored
                // name is null.
                infos.setCabName(cursor.getString(0));
                infos.setTabName(cursor.getString(1));
            }
            //关闭资源
            cursor.close();
        } catch (Exception e)
        {
            // 忽略异常
        }
        //关闭资源
        db.close();
        // 返回获取到的值
        return infos;
    }

    //获取所有不重复的cabName
    public ArrayList<String> getcabNames()
    {
        // Never null; an empty companyConfig yields an empty list.
        ArrayList<String> cabNames = new ArrayList<>();
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        // 构建查询语句
        String query = "SELECT DISTINCT cabName FROM companyConfig";
        // 执行查询
        Cursor cursor = db.rawQuery(query, null);
        try
        {
            //遍历结果集
            while (cursor.moveToNext())
            {
                // getColumnIndex returns -1 for an absent column; since the query selects cabName
                // by name, the check always passes here.
                int columnIndex = cursor.getColumnIndex("cabName");

                if (columnIndex >= 0)
                {
                    // DISTINCT leaves each name once, in whatever order SQLite returns them; rows
                    // with a null cabName collapse to one null entry.
                    cabNames.add(cursor.getString(columnIndex));
                }
            }
        } finally
        {
            // The cursor is closed in finally even if reading throws; the database is closed only
            // after the try completes.
            cursor.close();
        }
        //关闭资源
        db.close();

        return cabNames;
    }

    //获取所有cabName和tabName存储到List<SenIDInfos>中
    public List<SenIDInfos> getcabNametabName()
    {
        // Empty list, not null, when the table is empty or the query throws.
        List<SenIDInfos> allcabNametabName = new ArrayList<>();
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        try
        {
            Cursor cursor = db.query("companyConfig", new String[]{"cabName", "tabName"}, null, null, null, null, null);
            //遍历结果集
            while (cursor.moveToNext())
            {
                // A new object per row, so list entries are independent; duplicate name pairs
                // appear as separate entries.
                SenIDInfos allinfos = new SenIDInfos();
                allinfos.setCabName(cursor.getString(0));
                allinfos.setTabName(cursor.getString(1));
                // Rows are added in cursor order, one entry per companyConfig row.
                allcabNametabName.add(allinfos);
            }
            //关闭资源
            cursor.close();
        } catch (Exception e)
        {
            // 忽略异常
        }
        //关闭资源
        db.close();
        // 返回获取到的值
        return allcabNametabName;
    }

    //myoneline表操作########################################################################################
    //插入一条记录
    public long insert_read_marked(int read_marked)
    {
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only read_marked is set; the other columns of myoneline take their table defaults.
        ContentValues values = new ContentValues();
        values.put("read_marked", read_marked);
        // Nothing prevents more than one row; the counter methods below then read the last row and
        // write all rows.
        long ret = db.insert("myoneline", null, values);
        db.close();
        // 返回值 ret 是新插入行的 ID，如果插入失败则返回 -1
        return ret;
    }

    //read_marked的值加1
    public int addone_read_marked()
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // 先读取当前的 read_marked 值
        int read_marked = 0;
        // With several rows the loop keeps the last row's value; an empty table leaves read_marked
        // at 0.
        Cursor cursor = db.query("myoneline", new String[]{"read_marked"}, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            read_marked = cursor.getInt(0);
        }
        cursor.close();

        ContentValues values = new ContentValues();
        // Pre-increment stores the value plus one. Example: stored 4, read 4, write 5.
        values.put("read_marked", ++read_marked);

        // 更新所有行
        int ret = db.update("myoneline", values, null, null);
        db.close();
        // Number of rows updated; on an empty table 1 is written to no row and 0 is returned, so
        // insert_read_marked must create the row first.
        return ret;
    }

    //更新read_marked的值为0
    public int rezero_read_marked()
    {
        // Sets the counter to 0 in every row without reading it first.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read_marked", 0);

        // 更新所有行
        int ret = db.update("myoneline", values, null, null);
        // Returns the number of rows reset; 0 means myoneline has no row.
        db.close();
        return ret;
    }

    //查询read_marked的值
    public int get_read_marked()
    {
        // 0 both for a stored 0 and for an empty table.
        int read_marked = 0;
        //打开数据库获取操作类
        SQLiteDatabase db = helper.getReadableDatabase();
        //查询数据
        Cursor cursor = db.query("myoneline", new String[]{"read_marked"}, null, null, null, null, null);
        //遍历结果集
        while (cursor.moveToNext())
        {
            // Keeps the last row's value when several rows exist, the same row addone_read_marked
            // reads.
            read_marked = cursor.getInt(0);
        }
        //关闭资源
        cursor.close();
        db.close();
        // The database is closed before the value is returned, so no connection stays open between
        // counter calls.
        return read_marked;
    }
}
