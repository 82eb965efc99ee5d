/*
 * Holds one dated row of programme play figures: mean play and watch counts, a device count and
 * the number of devices beyond expectation.
 */
package com.melrelor.cloudpublishapp.bean.statistics;

public class StatisticsProgramPlay {

	private String date;
	private Float playMeanCount;
	private Integer deviceNumber;
	/**
	 * Primitive float, so it reads 0 when unset, whereas playMeanCount can be null.
	 */
	private float watchMeanCount;
	/**
	 * Starts at 0.0 so a new row reads zero, but the setter still accepts null.
	 */
	private Double exceedExpectationDeviceNumber=0.0;//超出播出达标播放设备数量

	public Double getExceedExpectationDeviceNumber() {
		return exceedExpectationDeviceNumber;
	}

	public void setExceedExpectationDeviceNumber(Double exceedExpectationDeviceNumber) {
		this.exceedExpectationDeviceNumber = exceedExpectationDeviceNumber;
	}

	public Float getPlayMeanCount() {
		return playMeanCount;
	}

	public void setPlayMeanCount(Float playMeanCount) {
		this.playMeanCount = playMeanCount;
	}

	public Integer getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(Integer deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getWatchMeanCount() {
		return watchMeanCount;
	}

	public void setWatchMeanCount(float watchMeanCount) {
		this.watchMeanCount = watchMeanCount;
	}
}
