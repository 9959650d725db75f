/*
 * Starts the module host on an empty data directory and checks the schema after startup.
 * application_settings must have its split database columns and no connection_string column, and
 * the four application_initialization_process tables must exist. After the context closes, the
 * data source must refuse connections. A second start on the same directory must report schema
 * version 10 and keep the data written during the first start.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.chassis.app.lifecycle.ModuleHost;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class DbInitializerTest {

    @TempDir
    Path dataDirectory;

    @Test
    void startReachesLastVersionAndStopClosesTheDatabase() {
        DataSource dataSource;
        try (ConfigurableApplicationContext context = ModuleHost.start(dataDirectory)) {
            dataSource = context.getBean(DataSource.class);
            JdbcTemplate jdbc = new JdbcTemplate(dataSource);
            // The table name is compared in upper case, and column names are lowered before they
            // are checked against the lowercase list below.
            List<String> columns = jdbc.queryForList("select lower(column_name) from information_schema.columns"
                    + " where table_name = 'APPLICATION_SETTINGS'", String.class);
            assertTrue(columns.containsAll(List.of("database_name", "host", "port", "password", "user_name",
                    "instance", "version", "publication_uri", "application_type", "debug_enabled",
                    "default_locale")), columns.toString());
            assertFalse(columns.contains("connection_string"));
            // This row is checked after the restart below, to show that the second start keeps
            // existing data.
            jdbc.update("insert into app_state_subscription values ('kept', 'http://localhost/')");
            // Each select fails if its table is missing; the rows it returns are not checked.
            for (String table : List.of("", "_setting", "_user_list_prop", "_error_message")) {
                jdbc.queryForList("select * from application_initialization_process" + table);
            }
        }
        // The data source from the closed context must throw on getConnection, showing that
        // closing the context also stops the database.
        assertThrows(SQLException.class, dataSource::getConnection);

        // a second start applies no step again: v1 would fail on the dropped connection_string
        try (ConfigurableApplicationContext context = ModuleHost.start(dataDirectory)) {
            JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
            assertEquals(10, jdbc.queryForObject("select version from schema_version", Integer.class));
            assertEquals(1, jdbc.queryForObject("select count(*) from app_state_subscription", Integer.class));
        }
    }
}
