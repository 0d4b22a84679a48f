/*
 * Pairs a Bitmap with a description string; both fields start null unless passed to the
 * two-argument constructor or set later through the setters.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import android.graphics.Bitmap;

public class GridViewBean {
	private Bitmap mImg = null;
	private String des = null;
	
	public GridViewBean(){}
	
	public GridViewBean(Bitmap mImg, String des){
		this.mImg =mImg;
		this.des = des;
	}
	
	public Bitmap getmImg() {
		return mImg;
	}
	public void setmImg(Bitmap mImg) {
		this.mImg = mImg;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	
}
