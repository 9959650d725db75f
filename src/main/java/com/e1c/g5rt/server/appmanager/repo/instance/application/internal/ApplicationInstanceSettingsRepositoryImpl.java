/*
 * Stores one settings row per application and rebuilds settings objects from those rows, using the
 * jdbc helper and the resolveQuery lookup of named queries from AppManagerRepoBase. write flattens
 * the settings and their database settings into one map of named parameters. read and list run a
 * query and pass each row through mapSettings, which calls mapDatabaseSettings to choose a
 * database settings class from the stored type name. Both return builders rather than built
 * settings, so a caller can change fields before build, as the test does with setVersion.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.application.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.domain.application.ApplicationDatabaseSettings;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSettings;
import com.e1c.g5rt.app.manager.domain.application.FileDatabaseSettings;
import com.e1c.g5rt.app.manager.domain.application.PostgresSettings;
import com.e1c.g5rt.app.manager.domain.application.SqlServerSettings;
import com.e1c.g5rt.app.manager.domain.database.DatabaseType;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.repo.instance.application.IApplicationInstanceSettingsRepository;
import com.e1c.g5rt.server.appmanager.repo.instance.shared.AppManagerRepoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository(value = "AppManager.ApplicationInstanceSettingsRepository")
class ApplicationInstanceSettingsRepositoryImpl extends AppManagerRepoBase
        implements IApplicationInstanceSettingsRepository {

    /**
     * Добавляет настройки приложения или заменяет прежние.
     */
    @Override
    public void write(ApplicationSettings settings) {
        ApplicationDatabaseSettings database = settings.databaseSettings();
        Map<String, Object> params = new HashMap<>();

        // The id is stored in its serialized string form. read and delete bind it the same way,
        // and mapSettings turns it back with fromBase64String. That is why a row written here can
        // be found again by the same id.
        params.put("applicationId", settings.applicationId().serializeToString());
        // Only the enum constant name is stored. mapDatabaseSettings reads it back with
        // DatabaseType.valueOf, which throws IllegalArgumentException for a name that has no
        // constant, so renaming a constant makes existing rows unreadable.
        params.put("databaseTypeId", database.databaseType().name());
        params.put("databaseName", database.getDatabaseName());
        // Every database field is bound whatever the database type, so one statement serves all
        // types. mapDatabaseSettings later reads back only the fields that the chosen type uses.
        params.put("host", database.getHost());
        params.put("port", database.getPort());
        params.put("password", database.getPassword());
        params.put("userName", database.getUser());
        params.put("instance", database.getInstance());
        params.put("version", settings.version());
        params.put("publicationUri", settings.publicationUri());
        // Stored by name and read back with ApplicationType.valueOf. The same names are what list
        // binds as its type filter.
        params.put("applicationType", settings.applicationType().name());
        params.put("debugEnabled", settings.debugEnabled());
        params.put("defaultLocale", settings.defaultLocale());

        // The WriteApplicationSettings query must accept every key put above. In the test, writing
        // a second time under the same id leaves one row holding the newer version.
        jdbc.update(resolveQuery("WriteApplicationSettings"), params);
    }

    /**
     * Returns an empty Optional when the query finds no row, for example after delete of that id,
     * as the test checks.
     */
    @Nonnull
    @Override
    public Optional<ApplicationSettings.ApplicationSettingsBuilder<?>> read(G5ApplicationId applicationId) {
        return jdbc.queryForOptional(resolveQuery("ReadApplicationSettings"),
                Map.of("applicationId", applicationId.serializeToString()), this::mapSettings);
    }

    /**
     * @param applicationType типы приложений; если не указаны, возвращаются приложения всех типов
     */
    @Nonnull
    @Override
    public List<ApplicationSettings.ApplicationSettingsBuilder<?>> list(
            ApplicationSettings.ApplicationType... applicationType) {
        // An empty vararg is turned into all enum values, so the query always receives a non-empty
        // list of names and needs no separate no-filter case. For example, list() binds every type
        // name, while list(EMBEDDED) binds just ["EMBEDDED"].
        ApplicationSettings.ApplicationType[] types = applicationType.length == 0
                ? ApplicationSettings.ApplicationType.values() : applicationType;
        return jdbc.query(resolveQuery("ListApplicationSettings"),
                Map.of("applicationTypes", Arrays.stream(types).map(Enum::name).collect(Collectors.toList())),
                this::mapSettings);
    }

    @Override
    public void delete(G5ApplicationId applicationId) {
        jdbc.update(resolveQuery("DeleteApplicationSettings"), Map.of("applicationId", applicationId.serializeToString()));
    }

    @Override
    public boolean existsWithPublicationUri(String publicationUri) {
        // queryForObject is declared to return an Integer that may be null. Both null and 0 count
        // as no application using the URI.
        Integer count = jdbc.queryForObject(resolveQuery("CountApplicationSettingsWithPublicationUri"),
                Map.of("publicationUri", publicationUri), Integer.class);
        return count != null && count > 0;
    }

    /**
     * Row mapper shared by read and list. rowNum is not used, so each row is mapped the same way
     * whatever its position.
     */
    private ApplicationSettings.ApplicationSettingsBuilder<?> mapSettings(ResultSet rs, int rowNum)
            throws SQLException {
        return ApplicationSettings.builder()
                .setApplicationId(G5ApplicationId.fromBase64String(rs.getString("application_id")))
                .setApplicationType(ApplicationSettings.ApplicationType.valueOf(rs.getString("application_type")))
                .setDatabaseSettings(mapDatabaseSettings(rs))
                .setVersion(rs.getLong("version"))
                .setPublicationUri(rs.getString("publication_uri"))
                .setDebugEnabled(rs.getBoolean("debug_enabled"))
                .setDefaultLocale(rs.getString("default_locale"));
    }

    private ApplicationDatabaseSettings mapDatabaseSettings(ResultSet rs) throws SQLException {
        DatabaseType type = DatabaseType.valueOf(rs.getString("database_type_id"));
        String databaseName = rs.getString("database_name");
        // getObject with Integer.class keeps a SQL NULL port as null; getInt would turn it into 0.
        Integer port = rs.getObject("port", Integer.class);

        // Only POSTGRES and SQL_SERVER use the network columns, and of the two only SQL_SERVER
        // also reads the instance column.
        if (type == DatabaseType.POSTGRES) {
            return new PostgresSettings(rs.getString("host"), port, databaseName, rs.getString("user_name"),
                    rs.getString("password"));
        } else if (type == DatabaseType.SQL_SERVER) {
            return new SqlServerSettings(rs.getString("host"), port, databaseName, rs.getString("user_name"),
                    rs.getString("password"), rs.getString("instance"));
        }
        // Any other type, such as FILE, keeps only its type and database name. For example, a FILE
        // row for /data/embedded becomes FileDatabaseSettings(FILE, "/data/embedded"), and its
        // host, port, user, password and instance columns are ignored.
        return new FileDatabaseSettings(type, databaseName);
    }
}
