// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.app.manager.domain.database.DatabaseType;

public record FileDatabaseSettings(DatabaseType databaseType, String databaseName)
        implements ApplicationDatabaseSettings {

    @Override
    public String getDatabaseName() {
        return databaseName;
    }
}
