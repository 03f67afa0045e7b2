/*
 * One row of the cabinet and slot tree: ids and names for both levels plus three integer readings.
 * MySubListAdapter divides each reading by ten for display and compares it with limits multiplied
 * by ten, so readings are in tenths, such as 256 for 25.6.
 */
package com.evnono.pojo;

/*
    柜子与前端的温度树形列表数据封装
 */
public class ListTempInfos {

	private int  CabID;
    private String CabName;
    private int  TabID;
    private String TabName;
    /**
     * As whole tenths in an int, comparisons with scaled limits stay exact.
     */
    private int tempvalueByA;
    private int tempvalueByB;
    private int tempvalueByC;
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
	public int getTempvalueByA() {
		return tempvalueByA;
	}
	public void setTempvalueByA(int tempvalueByA) {
		this.tempvalueByA = tempvalueByA;
	}
	public int getTempvalueByB() {
		return tempvalueByB;
	}
	public void setTempvalueByB(int tempvalueByB) {
		this.tempvalueByB = tempvalueByB;
	}
	public int getTempvalueByC() {
		return tempvalueByC;
	}
	public void setTempvalueByC(int tempvalueByC) {
		this.tempvalueByC = tempvalueByC;
	}
 

}
