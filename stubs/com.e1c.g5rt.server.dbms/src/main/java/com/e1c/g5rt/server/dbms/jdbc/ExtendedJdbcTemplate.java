// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.jdbc;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ExtendedJdbcTemplate extends NamedParameterJdbcTemplate implements ExtendedJdbcOperations {

    public ExtendedJdbcTemplate(JdbcOperations jdbcOperations) {
        super(jdbcOperations);
    }

    @Override
    public <T> Optional<T> queryForOptional(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper) {
        return DataAccessUtils.optionalResult(query(sql, paramMap, rowMapper));
    }

    public <T> List<T> selectAll(String table, RowMapper<T> rowMapper) {
        return getJdbcOperations().query("select * from " + table, rowMapper);
    }
}
