/*
 * Holds one history record: a date string plus the average, minimum and maximum for each of the
 * three channels A, B and C. The nine statistics are boxed Float values, so any of them can be
 * null, and unboxing a null into a float throws NullPointerException. No check ties the minimum,
 * average and maximum together.
 */
package com.evnono.pojo;

public class HistoryTempInfos {
	
	/**
	 * The date is kept as text, so its format is whatever the code that sets it wrote.
	 */
	private String record_date;
	
	/**
	 * Channel A summary; the B and C groups below use the same average, minimum and maximum
	 * layout.
	 */
	private Float tempvalueA_AVG;
	private Float tempvalueA_MIN;
	private Float tempvalueA_MAX;
	
	private Float tempvalueB_AVG;
	private Float tempvalueB_MIN;
	private Float tempvalueB_MAX;
	
	private Float tempvalueC_AVG;
	private Float tempvalueC_MIN;
	private Float tempvalueC_MAX;
	
	
	public String getRecord_date() {
		return record_date;
	}
	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}
	/**
	 * Getters return the boxed value as is, which may be null if it was never set.
	 */
	public Float getTempvalueA_AVG() {
		return tempvalueA_AVG;
	}
	public void setTempvalueA_AVG(Float tempvalueA_AVG) {
		this.tempvalueA_AVG = tempvalueA_AVG;
	}
	public Float getTempvalueA_MIN() {
		return tempvalueA_MIN;
	}
	public void setTempvalueA_MIN(Float tempvalueA_MIN) {
		this.tempvalueA_MIN = tempvalueA_MIN;
	}
	public Float getTempvalueA_MAX() {
		return tempvalueA_MAX;
	}
	public void setTempvalueA_MAX(Float tempvalueA_MAX) {
		this.tempvalueA_MAX = tempvalueA_MAX;
	}
	public Float getTempvalueB_AVG() {
		return tempvalueB_AVG;
	}
	public void setTempvalueB_AVG(Float tempvalueB_AVG) {
		this.tempvalueB_AVG = tempvalueB_AVG;
	}
	public Float getTempvalueB_MIN() {
		return tempvalueB_MIN;
	}
	public void setTempvalueB_MIN(Float tempvalueB_MIN) {
		this.tempvalueB_MIN = tempvalueB_MIN;
	}
	public Float getTempvalueB_MAX() {
		return tempvalueB_MAX;
	}
	public void setTempvalueB_MAX(Float tempvalueB_MAX) {
		this.tempvalueB_MAX = tempvalueB_MAX;
	}
	public Float getTempvalueC_AVG() {
		return tempvalueC_AVG;
	}
	public void setTempvalueC_AVG(Float tempvalueC_AVG) {
		this.tempvalueC_AVG = tempvalueC_AVG;
	}
	public Float getTempvalueC_MIN() {
		return tempvalueC_MIN;
	}
	public void setTempvalueC_MIN(Float tempvalueC_MIN) {
		this.tempvalueC_MIN = tempvalueC_MIN;
	}
	public Float getTempvalueC_MAX() {
		return tempvalueC_MAX;
	}
	public void setTempvalueC_MAX(Float tempvalueC_MAX) {
		this.tempvalueC_MAX = tempvalueC_MAX;
	}
}
