// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.upgrade;

import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcOperations;

public interface UpgradeKit {

    ExtendedJdbcOperations jdbc();

    String sql(String name);
}
