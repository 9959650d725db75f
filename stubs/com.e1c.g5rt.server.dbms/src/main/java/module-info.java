// Stand-in for the server module com.e1c.g5rt.server.dbms.
module com.e1c.g5rt.server.dbms {
    requires transitive com.e1c.chassis.app.runtime.api;
    requires transitive java.sql;
    requires transitive spring.jdbc;
    requires spring.tx;
    requires com.zaxxer.hikari;
    requires org.slf4j;

    exports com.e1c.g5rt.server.dbms.instance;
    exports com.e1c.g5rt.server.dbms.jdbc;
    exports com.e1c.g5rt.server.dbms.management;
    exports com.e1c.g5rt.server.dbms.query;
    exports com.e1c.g5rt.server.dbms.upgrade;
}
