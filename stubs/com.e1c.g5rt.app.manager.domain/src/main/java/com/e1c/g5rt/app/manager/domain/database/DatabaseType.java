// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.database;

public enum DatabaseType {
    FILE, SQLITE, POSTGRES, SQL_SERVER
}
