// Stand-in for the server module com.e1c.g5rt.server.deferred.interruption.
module com.e1c.g5rt.server.deferred.interruption {
    exports com.e1c.g5rt.server.deferred.interruption;
}
