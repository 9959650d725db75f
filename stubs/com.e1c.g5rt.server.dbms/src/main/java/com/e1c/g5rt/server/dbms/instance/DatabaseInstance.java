// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.instance;

import com.e1c.chassis.app.runtime.api.IRuntime;
import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcTemplate;
import com.e1c.g5rt.server.dbms.management.DatabaseManagement;
import com.e1c.g5rt.server.dbms.query.QueryResolver;
import com.e1c.g5rt.server.dbms.upgrade.UpgradePlan;
import com.zaxxer.hikari.HikariDataSource;

import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Встроенная база H2 с пулом соединений Hikari; её версия схемы хранится в таблице schema_version.
 */
public final class DatabaseInstance {

    private static final Logger logger = LoggerFactory.getLogger(DatabaseInstance.class);

    private final String schemaInitializer;
    private final QueryResolver queryResolver;
    private final String databaseName;
    private final HikariDataSource dataSource = new HikariDataSource();

    private DatabaseInstance(Builder builder) {
        schemaInitializer = builder.schemaInitializer;
        queryResolver = builder.queryResolver;
        databaseName = builder.databaseName;
        dataSource.setJdbcUrl(builder.management.getJdbcUrl(databaseName));
        dataSource.setUsername(builder.userName);
        dataSource.setPoolName(databaseName);
    }

    public static Builder builder() {
        return new Builder();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Новую базу создаёт скриптом схемы (версия 0) из пакета класса schemaInitializer, затем применяет шаги плана
     * с номерами больше сохранённой версии, сохраняя версию после каждого.
     *
     * @param schemaScript имя скрипта схемы
     * @param plan план обновления
     */
    public void start(String schemaScript, UpgradePlan plan) {
        ExtendedJdbcTemplate database = new ExtendedJdbcTemplate(new JdbcTemplate(dataSource));
        JdbcOperations jdbc = database.getJdbcOperations();
        jdbc.execute("create table if not exists schema_version(version int not null)");
        List<Integer> stored = jdbc.queryForList("select version from schema_version", Integer.class);
        if (stored.isEmpty()) {
            logger.info("Database {}: creating the schema {}", databaseName, schemaScript);
            try {
                jdbc.execute(queryResolver.resolve(Class.forName(schemaInitializer), schemaScript));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            jdbc.update("insert into schema_version values (0)");
        }
        plan.upgrade(stored.isEmpty() ? 0 : stored.get(0), database, queryResolver, version -> {
            jdbc.update("update schema_version set version = ?", version);
            logger.info("Database {}: upgrade step {} applied", databaseName, version);
        });
    }

    public void stop() {
        dataSource.close();
    }

    public static final class Builder {
        private String schemaInitializer;
        private DatabaseManagement management;
        private QueryResolver queryResolver;
        private String databaseName;
        private String userName;

        public Builder schemaInitializer(String className) {
            this.schemaInitializer = className;
            return this;
        }

        public Builder services(IRuntime runtime, DatabaseManagement management, QueryResolver queryResolver) {
            this.management = management;
            this.queryResolver = queryResolver;
            return this;
        }

        public Builder databaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public DatabaseInstance build() {
            return new DatabaseInstance(this);
        }
    }
}
