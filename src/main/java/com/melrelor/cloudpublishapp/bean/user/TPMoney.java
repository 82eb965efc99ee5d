/*
 * Holds one money record: an id, a type, an amount, an owner id, a status and three date strings,
 * each stored as given.
 */
package com.melrelor.cloudpublishapp.bean.user;

public class TPMoney {

	private Long ID;
	private Integer type;
	/**
	 * A binary Float, so many decimal amounts are approximate; 0.1f, for example, is stored as
	 * about 0.100000001.
	 */
	private Float money;
	private Long ownerID;
	private String createdDtm;
	private String updateDtm;
	private Integer status;
	private String date;

	public Long getID() {
		return ID;
	}

	/**
	 * The parameter is spelled iD so that the assignment targets the field ID without needing
	 * this.
	 */
	public void setID(Long iD) {
		ID = iD;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Float getMoney() {
		return money;
	}

	public void setMoney(Float money) {
		this.money = money;
	}

	public Long getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(Long ownerID) {
		this.ownerID = ownerID;
	}

	public String getCreatedDtm() {
		return createdDtm;
	}

	public void setCreatedDtm(String createdDtm) {
		this.createdDtm = createdDtm;
	}

	public String getUpdateDtm() {
		return updateDtm;
	}

	public void setUpdateDtm(String updateDtm) {
		this.updateDtm = updateDtm;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
