/*
 * Carries one statistics result as a plain mutable bean: a date range, summary totals, audience
 * share strings, device counts and four per-item lists built from the sibling statistics beans.
 * Every accessor reads or writes its field directly, with no validation, conversion or
 * cross-checking between related values, so whatever code fills the bean must keep them
 * consistent. Boxed fields start null, while totalSum is a primitive long and starts at 0.
 */
package com.melrelor.cloudpublishapp.bean.statistics;

import java.util.List;

public class StatisticsData {

	/**
	 * Dates are kept as strings and never parsed here, so their format is whatever the producer
	 * writes.
	 */
	private String dateStart;
	private String dateEnd;
	private String playDate;
	private long totalSum;// 播放总数
	/**
	 * Audience shares are strings rather than numbers; nothing here checks that they parse or that
	 * the five add up to a whole.
	 */
	private String manTotleScale;
	private String womanTotleScale;
	private String oldTotleScale;
	private String youngTotleScale;
	private String childTotleScale;
	/**
	 * Each list getter hands back the same list object the field holds, so changes made through a
	 * returned list show up in this bean.
	 */
	private List<StatisticsDGroup> organizationrGoupList;
	private List<StatisticsProgramPlay> programmePlayStatisticsList;
	private List<StatisticsWatchCount> watchcountList;
	private List<StatisticsOnlineRate> userDeviceOnlinerateList;
	private Integer onLineDeviceCount;//在线设备数量
	private Integer totalDeviceCount;//总设备数量
	private Integer deviceNumber;// 此次设备统计数量
	/**
	 * Typed Float, unlike the Integer device counts beside it, so it can hold a fractional value;
	 * nothing in this class derives the other counts from it.
	 */
	private Float playDeviceCount;//播放设备数量
	/**
	 * A Double, wider than playDeviceCount's Float; mixing the two in arithmetic widens the Float
	 * to double.
	 */
	private Double exceedExpectationCount;//超出播出达标播放设备数量
	/**
	 * Kept as a raw string; nothing in this bean parses it or compares it with the counts.
	 */
	private String standardvalue;

	public Double getExceedExpectationCount() {
		return exceedExpectationCount;
	}

	public void setExceedExpectationCount(Double exceedExpectationCount) {
		this.exceedExpectationCount = exceedExpectationCount;
	}

	public Float getPlayDeviceCount() {
		return playDeviceCount;
	}

	public void setPlayDeviceCount(Float playDeviceCount) {
		this.playDeviceCount = playDeviceCount;
	}

	public Integer getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(Integer deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public String getPlayDate() {
		return playDate;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}

	public String getStandardvalue() {
		return standardvalue;
	}

	public void setStandardvalue(String standardvalue) {
		this.standardvalue = standardvalue;
	}

	public String getDateStart() {
		return dateStart;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	/**
	 * Returns 0 rather than null when never set, because the field is a primitive long.
	 */
	public long getTotalSum() {
		return totalSum;
	}

	public void setTotalSum(long totalSum) {
		this.totalSum = totalSum;
	}

	public String getManTotleScale() {
		return manTotleScale;
	}

	public void setManTotleScale(String manTotleScale) {
		this.manTotleScale = manTotleScale;
	}

	public String getWomanTotleScale() {
		return womanTotleScale;
	}

	public void setWomanTotleScale(String womanTotleScale) {
		this.womanTotleScale = womanTotleScale;
	}

	public String getOldTotleScale() {
		return oldTotleScale;
	}

	public void setOldTotleScale(String oldTotleScale) {
		this.oldTotleScale = oldTotleScale;
	}

	public String getChildTotleScale() {
		return childTotleScale;
	}

	public void setChildTotleScale(String childTotleScale) {
		this.childTotleScale = childTotleScale;
	}

	public String getYoungTotleScale() {
		return youngTotleScale;
	}

	public void setYoungTotleScale(String youngTotleScale) {
		this.youngTotleScale = youngTotleScale;
	}

	public List<StatisticsDGroup> getOrganizationrGoupList() {
		return organizationrGoupList;
	}

	public void setOrganizationrGoupList(
			List<StatisticsDGroup> organizationrGoupList) {
		this.organizationrGoupList = organizationrGoupList;
	}

	public List<StatisticsProgramPlay> getProgrammePlayStatisticsList() {
		return programmePlayStatisticsList;
	}

	public void setProgrammePlayStatisticsList(
			List<StatisticsProgramPlay> programmePlayStatisticsList) {
		this.programmePlayStatisticsList = programmePlayStatisticsList;
	}

	public List<StatisticsWatchCount> getWatchcountList() {
		return watchcountList;
	}

	public void setWatchcountList(List<StatisticsWatchCount> watchcountList) {
		this.watchcountList = watchcountList;
	}

	public List<StatisticsOnlineRate> getUserDeviceOnlinerateList() {
		return userDeviceOnlinerateList;
	}

	public void setUserDeviceOnlinerateList(
			List<StatisticsOnlineRate> userDeviceOnlinerateList) {
		this.userDeviceOnlinerateList = userDeviceOnlinerateList;
	}

	public Integer getOnLineDeviceCount() {
		return onLineDeviceCount;
	}

	public void setOnLineDeviceCount(Integer onLineDeviceCount) {
		this.onLineDeviceCount = onLineDeviceCount;
	}

	public Integer getTotalDeviceCount() {
		return totalDeviceCount;
	}

	public void setTotalDeviceCount(Integer totalDeviceCount) {
		this.totalDeviceCount = totalDeviceCount;
	}
}
