/*
 * Mutable holder of CSS-like popup style values kept as strings. The constructor sets the
 * defaults: auto size, zero pixel margins, a fully transparent background, full opacity, top-left
 * position and centered alignment.
 */
package com.obvanex.client_ui;

final class PopupStyle{
	public String width;
	public String height;
	public String color;
	public String marginLeft;
	public String marginTop;
	public String marginRight;
	public String marginBottom;
	public String backgroundColor;
	public String opacity;
	public String positionX;
	public String positionY;
	public String horizontalAlign;
	public String verticalAlign;
	public String visibility;
	
	final PopupWindowMgr mgr;
	
	public PopupStyle(PopupWindowMgr mgr){
		this.mgr = mgr;
		
		this.width = "auto";
		this.height = "auto";
		// The default text color comes from the shared app constants, not a literal.
		this.color = com.obvanex.util.AppConstants.defaultColor;
		this.marginLeft = "0px";
		this.marginTop = "0px";
		this.marginRight = "0px";
		this.marginBottom = "0px";
		this.backgroundColor = "#00000000";
		this.opacity = "1.0";
		this.positionX = "left";
		this.positionY = "top";
		this.horizontalAlign = "center";
		this.verticalAlign = "center";
		this.visibility = "visible";
	}
}
