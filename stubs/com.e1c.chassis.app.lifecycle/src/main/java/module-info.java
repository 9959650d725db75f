// Stand-in for the server module com.e1c.chassis.app.lifecycle.
module com.e1c.chassis.app.lifecycle {
    requires com.e1c.chassis.app.instance.api;
    requires com.e1c.chassis.app.lifecycle.api;
    requires com.e1c.chassis.config;
    requires com.e1c.g5rt.server.dbms;
    requires com.e1c.g5rt.server.appmanager.repo.external.api;
    requires com.fasterxml.jackson.databind;
    requires spring.beans;
    requires spring.context;
    requires spring.core;

    exports com.e1c.chassis.app.lifecycle;
}
