/*
 * Mutable menu entry that pairs an int type with a display name. SMILE_DASHBOARD_MENU is one such
 * type value.
 */
package com.smile.framework.utils;

/**
 * More popup menu items class
 */

public class PopupMenuItem {
	
    public static final int SMILE_DASHBOARD_MENU = 100;
	
	private String menuName;
	private int menuType;

	public PopupMenuItem(int menuType,String menuName) {
		 this.menuType = menuType;
		 this.menuName = menuName;
	}
	
	public void setMenuType(int menuType){
		this.menuType = menuType;
	}
	
	public int getMenuType(){
		return menuType;
	}
	
	
	public void setmenuName(String menuName){
		this.menuName = menuName;
	}
	
	
	
	
}
