/*
 * Holds the fixed database name and user name, both "appmanager".
 */
package com.e1c.g5rt.server.appmanager.repo.instance.shared;

public final class AppManagerConstants {

	public static final String DB_NAME = "appmanager";

	public static final String DB_USER = "appmanager";

	private AppManagerConstants() {
	}
}
