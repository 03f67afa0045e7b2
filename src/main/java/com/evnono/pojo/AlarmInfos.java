/*
 * Carries one alarm record: the cabinet and slot ids it belongs to, a place name, the limit and
 * current value as text, an alarm type code and a time value. It only holds values with no checks,
 * so any field may stay at its default of 0 or null.
 */
package com.evnono.pojo;

public class AlarmInfos {
	private int CabID;
	private int  TabID;
    private String alarmplacename;
    /**
     * The limit and the current reading are stored as text rather than numbers, so no scaling or
     * unit conversion happens here.
     */
    private String alarmtempset;
    private String currenttempvalue;
    private int alarmtype;
    /**
     * Held as an int, so the setter takes and the getter returns only 32-bit values.
     */
    private int currentTimeMillis;
    
    
    
    public int getCurrentTimeMillis() {
		return currentTimeMillis;
	}
	public void setCurrentTimeMillis(int currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}
	public int getAlarmtype() {
		return alarmtype;
	}
	public void setAlarmtype(int alarmtype) {
		this.alarmtype = alarmtype;
	}
	public int getCabID() {
		return CabID;
	}
	public void setCabID(int cabID) {
		CabID = cabID;
	}
	public int getTabID() {
		return TabID;
	}
	public void setTabID(int tabID) {
		TabID = tabID;
	}
	
	public String getAlarmplacename() {
		return alarmplacename;
	}
	public void setAlarmplacename(String alarmplacename) {
		this.alarmplacename = alarmplacename;
	}
	public String getAlarmtempset() {
		return alarmtempset;
	}
	public void setAlarmtempset(String alarmtempset) {
		this.alarmtempset = alarmtempset;
	}
	public String getCurrenttempvalue() {
		return currenttempvalue;
	}
	public void setCurrenttempvalue(String currenttempvalue) {
		this.currenttempvalue = currenttempvalue;
	}
    
}
