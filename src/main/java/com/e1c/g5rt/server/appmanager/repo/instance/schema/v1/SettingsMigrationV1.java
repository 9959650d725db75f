/*
 * Schema patch that reads each application's connection string and database type id, parses them
 * into typed connection settings, and writes those settings out as separate named values. upgrade
 * does its steps in a required order. It reads every row while the old column still exists, then
 * adds the new columns. It then writes all parsed rows in one batch keyed by application id, and
 * finally deletes the old column. All SQL text is fetched by name from the UpgradeKit.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v1;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.g5rt.app.manager.domain.application.ApplicationDatabaseSettings;
import com.e1c.g5rt.app.manager.domain.application.ApplicationDatabaseSettingsFactory;
import com.e1c.g5rt.app.manager.domain.application.ApplicationsInstance;
import com.e1c.g5rt.app.manager.domain.application.PostgresSettings;
import com.e1c.g5rt.app.manager.domain.application.SqlServerSettings;
import com.e1c.g5rt.app.manager.domain.database.DatabaseType;
import com.e1c.g5rt.server.dbms.upgrade.SchemaPatch;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeKit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class SettingsMigrationV1 implements SchemaPatch {

    /**
     * Created once in the constructor and reused for every row. It wraps an ApplicationsInstance
     * rooted at the instance data directory, which the settings factory needs to parse each row.
     */
    private final RowMapper<Map.Entry<String, ApplicationDatabaseSettings>> rowMapper;

    public SettingsMigrationV1(IInstance instance) {
        final ApplicationsInstance applicationsInstance = new ApplicationsInstance(instance.getDataDirectory());

        rowMapper = new SettingsRowMapper(applicationsInstance);
    }

    @Override
    public void upgrade(UpgradeKit kit) {
        final String sqlList = kit.sql("ListConnectionStringFromApplicationSettings");

        // All rows are mapped before any schema change. A parse failure in the row mapper
        // therefore ends the upgrade before the new columns are added.
        final List<Map.Entry<String, ApplicationDatabaseSettings>> entries = kit.jdbc().query(
                sqlList,
                rowMapper
        );

        // Add the new columns to the schema
        kit.jdbc().update(kit.sql("PatchV1AddColumns"), Map.of());

        // With no applications the batch is skipped, but the columns are still added and the old
        // column is still deleted.
        if (!entries.isEmpty()) {
            // One parameter source per application. If toSqlParameters throws, the exception
            // leaves upgrade after the new columns were added and before the old column is
            // deleted.
            final SqlParameterSource[] sources = entries.stream()
                    .map(this::toSqlParameters)
                    .toArray(SqlParameterSource[]::new);

            kit.jdbc().batchUpdate(kit.sql("UpdateApplicationDatabaseSettings"), sources);
        }

        // Delete the old column
        kit.jdbc().update(kit.sql("PatchV1DeleteColumn"), Map.of());
    }

    private SqlParameterSource toSqlParameters(Map.Entry<String, ApplicationDatabaseSettings> entry) {
        final MapSqlParameterSource parameters = new MapSqlParameterSource();

        parameters.addValue("applicationId", entry.getKey());
        addSettingsValues(entry.getValue(), parameters);

        return parameters;
    }

    /**
     * Every parameter source gets the same five connection keys, whatever the type; a key that
     * does not apply is set to null. A FILE or SQLITE row has all five null. A POSTGRES row fills
     * host, port, password and userName and leaves instance null. Only SQL_SERVER fills instance.
     */
    private void addSettingsValues(ApplicationDatabaseSettings settings, MapSqlParameterSource parameters) {
        parameters.addValue("databaseName", settings.getDatabaseName());

        if (settings.databaseType() == DatabaseType.FILE
                || settings.databaseType() == DatabaseType.SQLITE) {
            parameters.addValue("host", null);
            parameters.addValue("port", null);
            parameters.addValue("password", null);
            parameters.addValue("userName", null);
            parameters.addValue("instance", null);
        } else if (settings.databaseType() == DatabaseType.POSTGRES) {
            // The cast depends on POSTGRES being reported only by PostgresSettings objects; any
            // other class throws ClassCastException here. The same holds for SQL_SERVER and
            // SqlServerSettings below.
            var postgresSettings = (PostgresSettings)settings;

            parameters.addValue("host", postgresSettings.getHost());
            parameters.addValue("port", postgresSettings.getPort());
            parameters.addValue("password", postgresSettings.getPassword());
            parameters.addValue("userName", postgresSettings.getUser());
            parameters.addValue("instance", null);

        } else if (settings.databaseType() == DatabaseType.SQL_SERVER) {
            var sqlSettings = (SqlServerSettings)settings;

            parameters.addValue("host", sqlSettings.getHost());
            parameters.addValue("port", sqlSettings.getPort());
            parameters.addValue("password", sqlSettings.getPassword());
            parameters.addValue("userName", sqlSettings.getUser());
            parameters.addValue("instance", sqlSettings.getInstance());
        } else {
            // Any other database type aborts the whole upgrade, because this call runs inside the
            // stream in upgrade.
            throw new UnsupportedOperationException("Unsupported database type " + settings.databaseType());
        }
    }

    /**
     * Maps one row to an application id paired with its parsed settings, using an immutable entry.
     * A new ApplicationDatabaseSettingsFactory is created for each row.
     */
    private static final class SettingsRowMapper implements RowMapper<Map.Entry<String, ApplicationDatabaseSettings>> {

        private final ApplicationsInstance applicationsInstance;

        private SettingsRowMapper(ApplicationsInstance applicationsInstance) {
            this.applicationsInstance = applicationsInstance;
        }

        @Override
        public Map.Entry<String, ApplicationDatabaseSettings> mapRow(
                @Nonnull ResultSet resultSet,
                int rowNum
        ) throws SQLException {
            final String applicationId = resultSet.getString("application_id");
            final String connectionString = resultSet.getString("connection_string");
            final String databaseTypeId = resultSet.getString("database_type_id");

            return new AbstractMap.SimpleImmutableEntry<>(applicationId, createSettings(connectionString, databaseTypeId));
        }

        @Nonnull
        private ApplicationDatabaseSettings createSettings(String connectionString, String databaseTypeId) {
            return new ApplicationDatabaseSettingsFactory(applicationsInstance)
                    .createDatabaseSettings(connectionString, databaseTypeId);
        }
    }

}
