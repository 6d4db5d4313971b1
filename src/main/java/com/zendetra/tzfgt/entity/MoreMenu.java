/*
 * Describes one menu entry: a title, a drawable resource id, a message count and an Android click
 * listener, all set by the constructor.
 */
package com.zendetra.tzfgt.entity;

import android.view.View;

/**
 * 
 * 类描述：菜单配置类
 */
public class MoreMenu {
	/**
	 * Fields are package-private, so classes in this package can read them without the getters.
	 */
	String title; // 标题
	 int drawRes; // 图片ID
	int mindNum;//消息数
	View.OnClickListener clickListener; // 监听

	public int getMindNum() {
		return mindNum;
	}

	public void setMindNum(int mindNum) {
		this.mindNum = mindNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawRes() {
		return drawRes;
	}

	public void setDrawRes(int drawRes) {
		this.drawRes = drawRes;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * imageRes is stored as drawRes. There is no no-argument constructor, so every entry must pass
	 * all four values.
	 */
	public MoreMenu(String title, int imageRes, int mindNum,
			View.OnClickListener clickListener) {
		super();
		this.title = title;
		this.drawRes = imageRes;
		this.mindNum = mindNum;
		this.clickListener = clickListener;
	}

}
