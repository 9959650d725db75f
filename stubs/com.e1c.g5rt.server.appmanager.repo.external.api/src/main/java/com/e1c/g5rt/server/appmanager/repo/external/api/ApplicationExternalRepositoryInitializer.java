// Stand-in for the server module com.e1c.g5rt.server.appmanager.repo.external.api.
package com.e1c.g5rt.server.appmanager.repo.external.api;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/**
 * Хранит внешний репозиторий приложения в файле repository.properties его каталога.
 */
public final class ApplicationExternalRepositoryInitializer implements IApplicationExternalRepositoryInitializer {

    public static final String FILE_NAME = "repository.properties";

    @Override
    public void initialize(Path applicationDirectory, Map<String, String> entries) {
        Path file = applicationDirectory.resolve(FILE_NAME);
        Properties properties = new Properties();
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    properties.load(reader);
                }
            }
            properties.putAll(entries);
            Files.createDirectories(applicationDirectory);
            try (Writer writer = Files.newBufferedWriter(file)) {
                properties.store(writer, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
