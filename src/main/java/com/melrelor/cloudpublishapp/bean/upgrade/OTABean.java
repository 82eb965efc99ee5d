/*
 * Describes one upgrade package record: hardware and software version strings, a product name, a
 * download address, an MD5 string, a size, a description, a creation time and two short flags.
 * Accessors only read and write fields; nothing here compares versions, checks the checksum or
 * interprets the flags.
 */
package com.melrelor.cloudpublishapp.bean.upgrade;

import java.util.Date;

public class OTABean {

	private Long id;
	private String hardversion;
	private String productname;
	private String softversion;
	private String ftpaddress;
	/**
	 * Stored as text; this bean neither computes nor verifies it against any downloaded data.
	 */
	private String md5;
	private Integer size;
	private String versiondescription;
	/**
	 * The getter returns the held Date object itself, and Date is mutable, so a caller that
	 * changes it changes this record.
	 */
	private Date createddtm;
	private Short deleteflag;
	private Short type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getHardversion() {
		return hardversion;
	}

	public void setHardversion(String hardversion) {
		this.hardversion = hardversion;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getSoftversion() {
		return softversion;
	}

	public void setSoftversion(String softversion) {
		this.softversion = softversion;
	}

	public String getFtpaddress() {
		return ftpaddress;
	}

	public void setFtpaddress(String ftpaddress) {
		this.ftpaddress = ftpaddress;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getVersiondescription() {
		return versiondescription;
	}

	public void setVersiondescription(String versiondescription) {
		this.versiondescription = versiondescription;
	}

	public Date getCreateddtm() {
		return createddtm;
	}

	public void setCreateddtm(Date createddtm) {
		this.createddtm = createddtm;
	}

	public Short getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(Short deleteflag) {
		this.deleteflag = deleteflag;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

}
