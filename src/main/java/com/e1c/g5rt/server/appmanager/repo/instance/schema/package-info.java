/**
 * Applies a package-wide annotation that marks method parameters non-null by default.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.server.appmanager.repo.instance.schema;

import com.e1c.annotations.ParametersAreNonnullByDefault;
