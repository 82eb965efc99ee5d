/*
 * Holds one dated row of watch figures: a total play count, a head count and four age-band ratios,
 * all stored as given with no checks.
 */
package com.melrelor.cloudpublishapp.bean.statistics;

public class StatisticsWatchCount {

	private String date;
	/**
	 * Starts at 0, unlike watchcount, which stays null until set.
	 */
	private Long totalCount=0L;// 总播放次数
	private Long watchcount;// 总人数
	/**
	 * The four ratios are boxed Floats, so each may be null; nothing here checks their range or
	 * that they sum to one.
	 */
	private Float childScale;// 分年龄段比率
	private Float youngScale;// 分年龄段比率
	private Float manScale;// 分年龄段比率
	private Float oldScale;// 分年龄段比率

	public Long getWatchcount() {
		return watchcount;
	}

	public void setWatchcount(Long watchcount) {
		this.watchcount = watchcount;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	public Float getChildScale() {
		return childScale;
	}

	public void setChildScale(Float childScale) {
		this.childScale = childScale;
	}

	public Float getYoungScale() {
		return youngScale;
	}

	public void setYoungScale(Float youngScale) {
		this.youngScale = youngScale;
	}

	public Float getManScale() {
		return manScale;
	}

	public void setManScale(Float manScale) {
		this.manScale = manScale;
	}

	public Float getOldScale() {
		return oldScale;
	}

	public void setOldScale(Float oldScale) {
		this.oldScale = oldScale;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
