// Stand-in for the server module com.e1c.g5rt.server.appmanager.repo.external.api.
package com.e1c.g5rt.server.appmanager.repo.external.api;

import java.nio.file.Path;
import java.util.Map;

public interface IApplicationExternalRepositoryInitializer {

    void initialize(Path applicationDirectory, Map<String, String> entries);
}
