// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.management;

import java.nio.file.Path;

public final class DatabaseManagement {

    private final Path directory;

    public DatabaseManagement(Path directory) {
        this.directory = directory;
    }

    public String getJdbcUrl(String databaseName) {
        return "jdbc:h2:file:" + directory.resolve(databaseName).toAbsolutePath();
    }
}
