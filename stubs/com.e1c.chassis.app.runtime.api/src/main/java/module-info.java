// Stand-in for the server module com.e1c.chassis.app.runtime.api.
module com.e1c.chassis.app.runtime.api {
    exports com.e1c.chassis.app.runtime.api;
}
