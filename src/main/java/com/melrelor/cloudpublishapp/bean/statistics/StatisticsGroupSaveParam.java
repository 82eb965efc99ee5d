/*
 * Gathers the values for saving a statistics group: a name, a programme id, a user material id, a
 * numeric type and the list of group items, each held as passed in with no checks.
 */
package com.melrelor.cloudpublishapp.bean.statistics;

import java.util.List;

public class StatisticsGroupSaveParam {

	private String name;// 分组名称
	private Long programmeid;// 节目单id
	private Long usermaterialid;
	/**
	 * Boxed, so it stays null until set; its meaning as a number is not defined here.
	 */
	private Integer type;
	private List<StatisticsDGroup> statisticsGroupItemList;// 分组列表

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<StatisticsDGroup> getStatisticsGroupItemList() {
		return statisticsGroupItemList;
	}

	public void setStatisticsGroupItemList(
			List<StatisticsDGroup> statisticsGroupItemList) {
		this.statisticsGroupItemList = statisticsGroupItemList;
	}

	public Long getProgrammeid() {
		return programmeid;
	}

	public void setProgrammeid(Long programmeid) {
		this.programmeid = programmeid;
	}

	public Long getUsermaterialid() {
		return usermaterialid;
	}

	public void setUsermaterialid(Long usermaterialid) {
		this.usermaterialid = usermaterialid;
	}

}
