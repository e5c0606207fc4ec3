/*
 * Receives title-bar left and right button clicks forwarded by the activities.
 */
package com.obbetia.skyairconditioning.eur;

public interface TitleBarListener
{
	public void onClickLeftButton();

	public void onClickRightButton();
}
