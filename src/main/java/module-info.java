/**
 * Declares the instance application repository module: which modules it reads, which packages it
 * exports for compile-time use, and which it opens for reflection at run time. Transitive requires
 * pass readability on to any module that reads this one, so types from the domain, auth, dbms,
 * external API, annotations and Spring modules can appear in this module's public signatures.
 * Plain requires, such as H2, Hikari, Jackson and java.sql, are not passed on.
 */
module com.e1c.g5rt.server.appmanager.repo.instance {
    requires transitive com.e1c.g5rt.app.manager.domain;
    requires transitive com.e1c.g5rt.server.auth.oidc;
    requires com.e1c.g5rt.server.config;
    requires com.e1c.g5rt.server.deferred.interruption;
    requires com.e1c.g5rt.server.instance.lifecycle;
    requires transitive com.e1c.g5rt.server.dbms;
    requires transitive com.e1c.g5rt.server.appmanager.repo.external.api;
    requires com.e1c.g5rt.appengine.core.variant.shared;
    requires com.e1c.g5rt.utils.crypto;

    requires transitive com.e1c.annotations;
    requires com.e1c.chassis.app.instance.api;
    requires com.e1c.chassis.app.lifecycle.api;
    requires com.e1c.chassis.app.runtime.api;
    requires com.e1c.chassis.config;
    requires com.e1c.chassis.gears;

    requires java.sql;
    requires java.naming;

    requires transitive spring.beans;
    requires transitive spring.context;
    requires transitive spring.core;
    requires transitive spring.jdbc;
    requires transitive spring.tx;

    requires com.h2database;
    requires com.zaxxer.hikari;
    requires com.fasterxml.jackson.databind;

    exports com.e1c.g5rt.server.appmanager.repo.instance.application;
    exports com.e1c.g5rt.server.appmanager.repo.instance.shared;
    // Qualified export: only the cache module can compile against this package.
    exports com.e1c.g5rt.server.appmanager.repo.instance.application.internal to
            com.e1c.g5rt.server.appmanager.repo.cache;

    // Opening a package grants deep reflective access, private members included, at run time only,
    // so Spring and the chassis lifecycle module can create and wire classes here.
    opens com.e1c.g5rt.server.appmanager.repo.instance.application to
            spring.beans, spring.context, spring.core, com.e1c.chassis.app.lifecycle;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema to
            spring.beans, spring.context, spring.core, com.e1c.chassis.app.lifecycle, com.e1c.g5rt.server.dbms;
    // Each versioned schema package is opened to the dbms module but never exported, so no module
    // can compile against it.
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v1 to com.e1c.g5rt.server.dbms;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v2 to com.e1c.g5rt.server.dbms;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v3 to com.e1c.g5rt.server.dbms;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v4 to com.e1c.g5rt.server.dbms;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v5 to com.e1c.g5rt.server.dbms;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v6 to com.e1c.g5rt.server.dbms;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v7 to com.e1c.g5rt.server.dbms;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v8 to com.e1c.g5rt.server.dbms;
    // Only v9 and v10 are also opened to Jackson databind.
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v9 to com.e1c.g5rt.server.dbms, com.fasterxml.jackson.databind;
    opens com.e1c.g5rt.server.appmanager.repo.instance.schema.v10 to com.e1c.g5rt.server.dbms, com.fasterxml.jackson.databind;
    opens com.e1c.g5rt.server.appmanager.repo.instance.shared to spring.beans, spring.context, spring.core, com.e1c.chassis.app.lifecycle;
    // Export and open are independent, so Jackson and Spring get reflective access here while only
    // the cache module gets compile-time access.
    opens com.e1c.g5rt.server.appmanager.repo.instance.application.internal to
            com.fasterxml.jackson.databind, spring.beans, spring.context, spring.core;
}
