// Stand-in for the server module com.e1c.annotations.
package com.e1c.annotations;

public @interface Nonnull {
}
