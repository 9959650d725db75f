/*
 * Runs the application settings repository inside a started module host and checks one round trip.
 * Two applications are written, one with Postgres settings and one embedded with file settings.
 * The test then reads one back, lists with and without a type filter, checks publication URI
 * lookup, deletes one, and rewrites the other with a higher version.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.application.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.chassis.app.lifecycle.ModuleHost;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSettings;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSettings.ApplicationSettingsBuilder;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSettings.ApplicationType;
import com.e1c.g5rt.app.manager.domain.application.FileDatabaseSettings;
import com.e1c.g5rt.app.manager.domain.application.PostgresSettings;
import com.e1c.g5rt.app.manager.domain.database.DatabaseType;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.repo.instance.application.IApplicationInstanceSettingsRepository;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

class ApplicationInstanceSettingsRepositoryImplTest {

    @TempDir
    Path dataDirectory;

    @Test
    void writeReadListDelete() {
        G5ApplicationId regularId = G5ApplicationId.fromBase64String("cmVndWxhcg");
        G5ApplicationId embeddedId = G5ApplicationId.fromBase64String("ZW1iZWRkZWQ");
        // No application type is set here, yet list(EMBEDDED) returns only the embedded
        // application, so this one is stored with some other type.
        ApplicationSettings regular = ApplicationSettings.builder().setApplicationId(regularId)
                .setDatabaseSettings(new PostgresSettings("localhost", 5432, "app", "user", "secret"))
                .setVersion(3).setPublicationUri("/app").setDebugEnabled(true).setDefaultLocale("ru").build();
        // Only id, type and file database settings are set, so the fields left at their builder
        // defaults must also survive write and read.
        ApplicationSettings embedded = ApplicationSettings.builder().setApplicationId(embeddedId)
                .setApplicationType(ApplicationType.EMBEDDED)
                .setDatabaseSettings(new FileDatabaseSettings(DatabaseType.FILE, "/data/embedded")).build();
        try (ConfigurableApplicationContext context = ModuleHost.start(dataDirectory)) {
            IApplicationInstanceSettingsRepository repository =
                    context.getBean(IApplicationInstanceSettingsRepository.class);
            repository.write(regular);
            repository.write(embedded);
            assertEquals(regular, repository.read(regularId).orElseThrow().build());
            assertEquals(List.of(embedded), build(repository.list(ApplicationType.EMBEDDED)));
            // With no argument every type is listed; the expected order is embedded, then regular.
            assertEquals(List.of(embedded, regular), build(repository.list()));
            assertTrue(repository.existsWithPublicationUri("/app"));
            assertFalse(repository.existsWithPublicationUri("/other"));

            repository.delete(embeddedId);
            assertEquals(Optional.empty(), repository.read(embeddedId));
            // The read builder is changed to version 4 and written under the same id. It replaces
            // the old row, so list then holds exactly that one entry.
            ApplicationSettings newer = repository.read(regularId).orElseThrow().setVersion(4).build();
            repository.write(newer);
            assertEquals(List.of(newer), build(repository.list()));
        }
    }

    /**
     * Builds each returned builder so the result can be compared with the settings that were
     * written.
     */
    private static List<ApplicationSettings> build(List<ApplicationSettingsBuilder<?>> builders) {
        return builders.stream().map(ApplicationSettingsBuilder::build).collect(Collectors.toList());
    }
}
