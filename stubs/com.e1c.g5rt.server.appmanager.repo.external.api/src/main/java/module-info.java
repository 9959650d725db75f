// Stand-in for the server module com.e1c.g5rt.server.appmanager.repo.external.api.
module com.e1c.g5rt.server.appmanager.repo.external.api {
    requires transitive com.e1c.g5rt.app.manager.domain;

    exports com.e1c.g5rt.server.appmanager.repo.external.api;
}
