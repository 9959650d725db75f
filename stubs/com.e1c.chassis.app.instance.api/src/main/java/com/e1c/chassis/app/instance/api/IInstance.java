// Stand-in for the server module com.e1c.chassis.app.instance.api.
package com.e1c.chassis.app.instance.api;

import java.nio.file.Path;

public interface IInstance {

    Path getDataDirectory();
}
