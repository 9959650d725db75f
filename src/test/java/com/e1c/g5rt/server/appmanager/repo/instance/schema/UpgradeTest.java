/*
 * Builds a database as an older server would have left it, by running only part of the upgrade
 * plan through DatabaseInstance and inserting rows. It then starts the module host so that the
 * remaining steps run, and checks the outcome through the settings repository or the
 * per-application repository.properties files. The three cases are: connection strings split into
 * columns, storages and their rules moved into per-application repositories, and an unknown
 * storage type that stops the start.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.chassis.app.lifecycle.ModuleHost;
import com.e1c.g5rt.app.manager.domain.application.ApplicationDatabaseSettings;
import com.e1c.g5rt.app.manager.domain.application.FileDatabaseSettings;
import com.e1c.g5rt.app.manager.domain.application.PostgresSettings;
import com.e1c.g5rt.app.manager.domain.application.SqlServerSettings;
import com.e1c.g5rt.app.manager.domain.database.DatabaseType;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.repo.instance.application.IApplicationInstanceSettingsRepository;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v1.SettingsMigrationV1;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v2.ApplicationSettingsVersionUpgrade;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v3.AddStoragesUpgrade;
import com.e1c.g5rt.server.appmanager.repo.instance.shared.AppManagerConstants;
import com.e1c.g5rt.server.dbms.instance.DatabaseInstance;
import com.e1c.g5rt.server.dbms.management.DatabaseManagement;
import com.e1c.g5rt.server.dbms.query.QueryResolver;
import com.e1c.g5rt.server.dbms.upgrade.UpgradePlan;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class UpgradeTest {

    /**
     * Fixed storage ids, used both in the inserted rows and in the property keys checked
     * afterwards.
     */
    private static final String FILE_STORAGE = "11111111-1111-1111-1111-111111111111";
    private static final String S3_STORAGE = "22222222-2222-2222-2222-222222222222";

    @TempDir
    Path dataDirectory;

    @Test
    void v1TurnsConnectionStringsIntoColumns() {
        // An empty plan leaves the base schema, in which application_settings rows take an id, a
        // connection string and a type. Each connection string is a list of key=value pairs
        // separated by semicolons.
        createDatabase(UpgradePlan.builder(),
                "insert into application_settings values ('cGc', 'host=pg;port=5432;database=app;user=u;password=p',"
                        + " 'POSTGRES')",
                "insert into application_settings values ('bXM', 'host=ms;port=1433;database=db;user=v;password=q;"
                        + "instance=SQLEXPRESS', 'SQL_SERVER')",
                "insert into application_settings values ('Zmls', 'files/app.db', 'FILE')");
        try (ConfigurableApplicationContext context = ModuleHost.start(dataDirectory)) {
            IApplicationInstanceSettingsRepository repository =
                    context.getBean(IApplicationInstanceSettingsRepository.class);
            assertEquals(new PostgresSettings("pg", 5432, "app", "u", "p"), databaseSettings(repository, "cGc"));
            assertEquals(new SqlServerSettings("ms", 1433, "db", "v", "q", "SQLEXPRESS"),
                    databaseSettings(repository, "bXM"));
            // The relative file path is resolved under the data directory's applications folder.
            // For example, files/app.db becomes <dataDirectory>/applications/files/app.db.
            assertEquals(new FileDatabaseSettings(DatabaseType.FILE,
                    dataDirectory.resolve("applications/files/app.db").toString()), databaseSettings(repository, "Zmls"));
            // No table may keep a column named CONNECTION_STRING after the upgrade.
            assertEquals(0, new JdbcTemplate(context.getBean(DataSource.class)).queryForObject("select count(*)"
                    + " from information_schema.columns where column_name = 'CONNECTION_STRING'", Integer.class));
        }
    }

    @Test
    void v9AndV10MoveStoragesAndRulesToExternalRepositories() throws Exception {
        // Storage rows hold id, type and settings JSON; application_storage rows link an
        // application id to a storage id with rules JSON. The first application uses both
        // storages, the second only the S3 one.
        createDatabase(upToV3(),
                "insert into storage values ('" + FILE_STORAGE + "', 'FILE', '{\"location\":\"/srv\"}')",
                "insert into storage values ('" + S3_STORAGE + "', 'S3', '{\"endpoint\":\"http://localhost:9000\"}')",
                "insert into application_storage values ('YXBwMQ', '" + FILE_STORAGE + "', '{\"max-size\":\"10MB\"}')",
                "insert into application_storage values ('YXBwMQ', '" + S3_STORAGE + "', '{}')",
                "insert into application_storage values ('YXBwMg', '" + S3_STORAGE + "', '{\"codes-allowed\":[\"x\"]}')");
        // The host is started and closed at once, only so that the remaining upgrade steps run and
        // write the repository files.
        ModuleHost.start(dataDirectory).close();

        Properties first = repository("YXBwMQ");
        assertEquals("FILE", first.get("storage." + FILE_STORAGE + ".type"));
        // The stored FILE settings are re-serialized, not copied, so they gain an is-network field
        // set to null.
        assertEquals("{\"location\":\"/srv\",\"is-network\":null}", first.get("storage." + FILE_STORAGE + ".settings"));
        assertTrue(first.get("storage." + FILE_STORAGE + ".rules").toString().contains("\"max-size\":\"10MB\""));
        assertEquals("S3", first.get("storage." + S3_STORAGE + ".type"));
        Properties second = repository("YXBwMg");
        // An application linked to a single storage ends up with exactly three properties. Its
        // settings and rules entries are checked below.
        assertEquals(3, second.size());
        assertTrue(second.get("storage." + S3_STORAGE + ".settings").toString()
                .startsWith("{\"endpoint\":\"http://localhost:9000\""));
        assertTrue(second.get("storage." + S3_STORAGE + ".rules").toString().contains("\"codes-allowed\":[\"x\"]"));
    }

    @Test
    void unknownStorageTypeFailsTheStart() {
        // Storage type FTP is not supported. The start throws UnsupportedOperationException out of
        // ModuleHost.start, with the message checked below.
        createDatabase(upToV3(), "insert into storage values ('" + FILE_STORAGE + "', 'FTP', '{}')");
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
                () -> ModuleHost.start(dataDirectory));
        assertEquals("Unsupported storage type FTP", e.getMessage());
    }

    /**
     * The three steps are added in this order, so a database built with this plan stands as it
     * would after the v3 patch.
     */
    private UpgradePlan.Builder upToV3() {
        return UpgradePlan.builder()
                .add(UpgradeStep.builder().patch(new SettingsMigrationV1(() -> dataDirectory)))
                .add(UpgradeStep.builder().patch(new ApplicationSettingsVersionUpgrade()))
                .add(UpgradeStep.builder().patch(new AddStoragesUpgrade()));
    }

    /** Creates the database at the plan's version, as an older server left it, and fills it. */
    private void createDatabase(UpgradePlan.Builder plan, String... statements) {
        // Uses the module's database name and user, so the later ModuleHost.start opens this same
        // database and continues its upgrade.
        DatabaseInstance database = DatabaseInstance.builder().schemaInitializer(DbInitializer.class.getName())
                .services(null, new DatabaseManagement(dataDirectory), new QueryResolver())
                .databaseName(AppManagerConstants.DB_NAME).userName(AppManagerConstants.DB_USER).build();
        // Brings the schema to the plan's last step before the rows are inserted, so the
        // statements must match that schema.
        database.start("DatabaseSchema", plan.build());
        new JdbcTemplate(database.getDataSource()).batchUpdate(statements);
        // The database is stopped here, before ModuleHost.start opens the same database.
        database.stop();
    }

    /**
     * orElseThrow fails the test if the upgraded database has no row for the id.
     */
    private static ApplicationDatabaseSettings databaseSettings(IApplicationInstanceSettingsRepository repository,
            String applicationId) {
        return repository.read(G5ApplicationId.fromBase64String(applicationId)).orElseThrow().build()
                .databaseSettings();
    }

    /**
     * Loads applications/<id>/repository.properties, the file these tests expect the migrations to
     * write for each application.
     */
    private Properties repository(String applicationId) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(
                dataDirectory.resolve("applications").resolve(applicationId).resolve("repository.properties"))) {
            properties.load(reader);
        }
        return properties;
    }
}
