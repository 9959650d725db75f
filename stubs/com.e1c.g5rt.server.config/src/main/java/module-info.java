// Stand-in for the server module com.e1c.g5rt.server.config.
module com.e1c.g5rt.server.config {
    exports com.e1c.g5rt.server.config;
    opens com.e1c.g5rt.server.config to com.fasterxml.jackson.databind;
}
