// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import java.nio.file.Files;

public final class ApplicationSourceFactory {

    private final ApplicationsInstance applications;

    public ApplicationSourceFactory(ApplicationsInstance applications) {
        this.applications = applications;
    }

    public ApplicationSourcePersistent createAppSource(ApplicationSourcePersistentType type, String path)
            throws InvalidApplicationSourceException {
        if (!Files.exists(applications.getDirectory().resolve(path))) {
            throw new InvalidApplicationSourceException("No application source " + path);
        }
        return new ApplicationSourcePersistent(type, path);
    }
}
