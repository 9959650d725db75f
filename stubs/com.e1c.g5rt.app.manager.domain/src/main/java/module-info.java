// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
module com.e1c.g5rt.app.manager.domain {
    requires transitive com.e1c.g5rt.appengine.core.variant.shared;
    requires transitive com.e1c.chassis.gears;
    requires transitive com.google.common;

    exports com.e1c.g5rt.app.manager.domain.application;
    exports com.e1c.g5rt.app.manager.domain.application.subscriptions;
    exports com.e1c.g5rt.app.manager.domain.database;
    exports com.e1c.g5rt.app.manager.domain.permissions;
    exports com.e1c.g5rt.app.manager.domain.storage;
}
