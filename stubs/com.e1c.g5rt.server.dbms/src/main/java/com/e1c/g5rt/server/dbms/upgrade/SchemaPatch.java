// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.upgrade;

public interface SchemaPatch {

    void upgrade(UpgradeKit kit);
}
