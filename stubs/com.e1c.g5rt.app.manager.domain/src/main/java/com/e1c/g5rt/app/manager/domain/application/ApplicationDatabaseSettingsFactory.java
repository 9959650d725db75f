// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.app.manager.domain.database.DatabaseType;
import com.google.common.base.Splitter;

import java.util.Map;

/**
 * Создаёт настройки базы по строке соединения: для серверных баз это "host=...;port=...;database=...;
 * user=...;password=...;instance=...", для файловых - путь относительно каталога приложений.
 */
public final class ApplicationDatabaseSettingsFactory {

    private final ApplicationsInstance applications;

    public ApplicationDatabaseSettingsFactory(ApplicationsInstance applications) {
        this.applications = applications;
    }

    public ApplicationDatabaseSettings createDatabaseSettings(String connectionString, String databaseTypeId) {
        DatabaseType type = DatabaseType.valueOf(databaseTypeId);
        if (type == DatabaseType.FILE || type == DatabaseType.SQLITE) {
            return new FileDatabaseSettings(type, applications.getDirectory().resolve(connectionString).toString());
        }
        Map<String, String> values = Splitter.on(';').omitEmptyStrings().trimResults()
                .withKeyValueSeparator('=').split(connectionString);
        Integer port = values.containsKey("port") ? Integer.valueOf(values.get("port")) : null;
        if (type == DatabaseType.POSTGRES) {
            return new PostgresSettings(values.get("host"), port, values.get("database"), values.get("user"),
                    values.get("password"));
        }
        return new SqlServerSettings(values.get("host"), port, values.get("database"), values.get("user"),
                values.get("password"), values.get("instance"));
    }
}
