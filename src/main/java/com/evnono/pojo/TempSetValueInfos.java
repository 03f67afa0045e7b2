/*
 * Holds the high and ultra-high limits for each of the three channels of one cabinet slot, keyed
 * by CabID and TabID. Its fields match the per-channel limits that MySubListAdapter reads through
 * MyConfigDao. There, each limit is a whole value multiplied by ten before it is compared with a
 * reading in tenths. Nothing here requires ultra-high to be above high.
 */
package com.evnono.pojo;

/*
    格子设置数据封装
 */
public class TempSetValueInfos {

    private int CabID;
	private int TabID;
	/**
	 * In the adapter's rule, a reading at or above high shows yellow and one at or above
	 * ultra-high shows red.
	 */
	private int high_temp_setA;
	private int ultra_high_temp_setA;
	private int high_temp_setB;
	private int ultra_high_temp_setB;
	private int high_temp_setC;
	private int ultra_high_temp_setC;
		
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
	public int getHigh_temp_setA() {
		return high_temp_setA;
	}
	public void setHigh_temp_setA(int high_temp_setA) {
		this.high_temp_setA = high_temp_setA;
	}
	public int getUltra_high_temp_setA() {
		return ultra_high_temp_setA;
	}
	public void setUltra_high_temp_setA(int ultra_high_temp_setA) {
		this.ultra_high_temp_setA = ultra_high_temp_setA;
	}
	public int getHigh_temp_setB() {
		return high_temp_setB;
	}
	public void setHigh_temp_setB(int high_temp_setB) {
		this.high_temp_setB = high_temp_setB;
	}
	public int getUltra_high_temp_setB() {
		return ultra_high_temp_setB;
	}
	public void setUltra_high_temp_setB(int ultra_high_temp_setB) {
		this.ultra_high_temp_setB = ultra_high_temp_setB;
	}
	public int getHigh_temp_setC() {
		return high_temp_setC;
	}
	public void setHigh_temp_setC(int high_temp_setC) {
		this.high_temp_setC = high_temp_setC;
	}
	public int getUltra_high_temp_setC() {
		return ultra_high_temp_setC;
	}
	public void setUltra_high_temp_setC(int ultra_high_temp_setC) {
		this.ultra_high_temp_setC = ultra_high_temp_setC;
	}

}
