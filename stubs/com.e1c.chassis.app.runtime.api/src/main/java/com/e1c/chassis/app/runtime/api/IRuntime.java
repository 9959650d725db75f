// Stand-in for the server module com.e1c.chassis.app.runtime.api.
package com.e1c.chassis.app.runtime.api;

public interface IRuntime {
}
