/*
 * Describes one content category as a database row. xUtils annotations map each field to a column
 * of table CategoryDO, keyed by name. Most fields are public and are set directly, as Constants
 * does, and each also has a matching getter and setter. Being Serializable, an instance can be
 * passed whole between components.
 */
package com.nornezo.vodshow.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "CategoryDO")
public class CategoryDO implements Serializable{
	
	/**
	 * Stored in column cindex; Constants gives the top-level entry 22 and leaves the child entries
	 * at 0.
	 */
	@Column(column="cindex")
	public int index=0;
	/**
	 * Primary key with auto-increment turned off, so the caller must supply it; two categories
	 * with the same name share one key.
	 */
	@Id(column="name")
	@NoAutoIncrement
	public String name="";
	@Column(column="statisticName")
	public String statisticName="";
	@Column(column="iconId")
	public int iconId=0;
	@Column(column="iconId_y")
	public int iconId_y=0;
	@Column(column="isCharge")
	public int isCharge=0;
	
	/**
	 * Strings from here on start as null, not empty, so code that compares them must guard for
	 * null, as Constants.getCategory does.
	 */
	@Column(column="cid")
	public String cid;
	
	@Column(column="type_name")
	public String type_name;
	
	@Column(column="show_type")
	public int show_type;
	
	@Column(column="show_list_type")
	public int show_list_type;
	
	@Column(column="isclicked")
	public int isclicked;
	
	@Column(column="custom_type")
	public int custom_type;
	
	/**
	 * The only private field; read and write it through getDate and setDate.
	 */
	@Column(column="date")
	private Date date;
	
	@Column(column="custom_index")
	public int custom_index;
	
	/**
	 * Holds the cid of the parent category; in Constants the six child entries point at cid 180.
	 */
	@Column(column="parent_cid")
	public String parent_cid;

	@Column(column="parent_tag")
	public String parent_tag;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatisticName() {
		return statisticName;
	}

	public void setStatisticName(String statisticName) {
		this.statisticName = statisticName;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getIconId_y() {
		return iconId_y;
	}

	public void setIconId_y(int iconId_y) {
		this.iconId_y = iconId_y;
	}

	public int getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public int getShow_list_type() {
		return show_list_type;
	}

	public void setShow_list_type(int show_list_type) {
		this.show_list_type = show_list_type;
	}

	public int getIsclicked() {
		return isclicked;
	}

	public void setIsclicked(int isclicked) {
		this.isclicked = isclicked;
	}

	public int getCustom_type() {
		return custom_type;
	}

	public void setCustom_type(int custom_type) {
		this.custom_type = custom_type;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getCustom_index() {
		return custom_index;
	}

	public void setCustom_index(int custom_index) {
		this.custom_index = custom_index;
	}

	public String getParent_cid() {
		return parent_cid;
	}

	public void setParent_cid(String parent_cid) {
		this.parent_cid = parent_cid;
	}

	public String getParent_tag() {
		return parent_tag;
	}

	public void setParent_tag(String parent_tag) {
		this.parent_tag = parent_tag;
	}
	
}
