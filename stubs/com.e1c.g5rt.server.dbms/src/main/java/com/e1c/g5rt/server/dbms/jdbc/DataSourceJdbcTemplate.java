// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.jdbc;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class DataSourceJdbcTemplate extends JdbcTemplate {

    public DataSourceJdbcTemplate(DataSource dataSource) {
        super(dataSource);
    }
}
