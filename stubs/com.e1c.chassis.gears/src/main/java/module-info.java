// Stand-in for the server module com.e1c.chassis.gears.
module com.e1c.chassis.gears {
    exports com.e1c.chassis.gears.bytesize;
}
