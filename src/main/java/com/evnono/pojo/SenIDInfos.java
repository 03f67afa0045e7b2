/*
 * Pairs a cabinet and slot, by id and name, with three sensor ids, one for each channel A, B and
 * C. Fields left unset stay 0 for ids and null for names.
 */
package com.evnono.pojo;

public class SenIDInfos {
	private int CabID;
    private String CabName;
    private int TabID;
    private String TabName;
    /**
     * Sensor ids are plain ints with no range or uniqueness check.
     */
    private int senIDByA;
    private int senIDByB;
    private int senIDByC;
    
	public int getCabID() {
		return CabID;
	}
	public void setCabID(int cabID) {
		CabID = cabID;
	}
	public String getCabName() {
		return CabName;
	}
	public void setCabName(String cabName) {
		CabName = cabName;
	}
	public int getTabID() {
		return TabID;
	}
	public void setTabID(int tabID) {
		TabID = tabID;
	}
	public String getTabName() {
		return TabName;
	}
	public void setTabName(String tabName) {
		TabName = tabName;
	}
	public int getSenIDByA() {
		return senIDByA;
	}
	public void setSenIDByA(int senIDByA) {
		this.senIDByA = senIDByA;
	}
	public int getSenIDByB() {
		return senIDByB;
	}
	public void setSenIDByB(int senIDByB) {
		this.senIDByB = senIDByB;
	}
	public int getSenIDByC() {
		return senIDByC;
	}
	public void setSenIDByC(int senIDByC) {
		this.senIDByC = senIDByC;
	}
	
}
