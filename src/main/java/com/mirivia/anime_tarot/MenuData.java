/*
 * Holds a drawable resource id and two texts for one menu item.
 */
package com.mirivia.anime_tarot;

public class MenuData {
	public int mIcon;
	public String mName;
	public String mContent;

	public MenuData(int icon, String name, String content) {
		mIcon = icon;
		mName = name;
		mContent = content;
	}
}
