/*
 * Holds one notification's action, message text and date as strings, set in the constructor and
 * changeable through setters; the values are stored without any checks.
 */
package com.zenvotec.montessoriindus;

public class NotificationRow {

	private String strAction;
	private String strNotification;
	private String strDate;

	public NotificationRow(String strAction, String strNotification,
			String strDate) {
		this.strAction = strAction;
		this.strNotification = strNotification;
		this.strDate = strDate;
	}

	public String getStrAction() {
		return strAction;
	}

	public void setStrAction(String strAction) {
		this.strAction = strAction;
	}

	public String getStrNotification() {
		return strNotification;
	}

	public void setStrNotification(String strNotification) {
		this.strNotification = strNotification;
	}

	public String getStrDate() {
		return strDate;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

}
