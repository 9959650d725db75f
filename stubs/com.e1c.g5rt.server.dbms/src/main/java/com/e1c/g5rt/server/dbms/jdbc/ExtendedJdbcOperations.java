// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.jdbc;

import java.util.Map;
import java.util.Optional;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;

public interface ExtendedJdbcOperations extends NamedParameterJdbcOperations {

    <T> Optional<T> queryForOptional(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper);
}
