// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.app.manager.domain.database.DatabaseType;

/**
 * Настройки базы данных приложения; у файловых баз нет сервера, и его поля пусты.
 */
public interface ApplicationDatabaseSettings {

    DatabaseType databaseType();

    String getDatabaseName();

    default String getHost() {
        return null;
    }

    default Integer getPort() {
        return null;
    }

    default String getUser() {
        return null;
    }

    default String getPassword() {
        return null;
    }

    default String getInstance() {
        return null;
    }
}
