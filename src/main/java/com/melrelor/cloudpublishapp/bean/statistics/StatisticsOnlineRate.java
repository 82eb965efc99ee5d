/*
 * Pairs a date string with an online rate; the rate is a primitive float, so it reads 0 until set.
 */
package com.melrelor.cloudpublishapp.bean.statistics;

public class StatisticsOnlineRate {

	private String date;
	private float onlinerate;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getOnlinerate() {
		return onlinerate;
	}

	public void setOnlinerate(float onlinerate) {
		this.onlinerate = onlinerate;
	}

}
