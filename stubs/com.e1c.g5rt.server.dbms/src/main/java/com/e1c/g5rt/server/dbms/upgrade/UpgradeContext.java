// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.upgrade;

import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcOperations;
import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcTemplate;
import com.e1c.g5rt.server.dbms.query.QueryResolver;

public final class UpgradeContext implements UpgradeKit {

    private final ExtendedJdbcTemplate database;
    private final QueryResolver queryResolver;
    private final Class<?> owner;

    UpgradeContext(ExtendedJdbcTemplate database, QueryResolver queryResolver, Class<?> owner) {
        this.database = database;
        this.queryResolver = queryResolver;
        this.owner = owner;
    }

    public ExtendedJdbcTemplate getDatabase() {
        return database;
    }

    public String getScript(String name) {
        return queryResolver.resolve(owner, name);
    }

    @Override
    public ExtendedJdbcOperations jdbc() {
        return database;
    }

    @Override
    public String sql(String name) {
        return getScript(name);
    }
}
