// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import java.nio.file.Path;

public final class ApplicationsInstance {

    private final Path directory;

    public ApplicationsInstance(Path dataDirectory) {
        this.directory = dataDirectory.resolve("applications");
    }

    public Path getDirectory() {
        return directory;
    }
}
