/*
 * Starts the whole module host on a fresh temporary data directory and exercises the application
 * initialization process repository through its bean. The first test covers put, find and
 * replacement of a CREATE process, and a REGISTER process with its register context. It also
 * checks listKnownPaths, edits the settings table directly with SQL to see what find rebuilds, and
 * checks that delete clears every child table. The second test covers failures: a directory source
 * whose folder has vanished, and put(null).
 */
package com.e1c.g5rt.server.appmanager.repo.instance.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.chassis.app.lifecycle.ModuleHost;
import com.e1c.g5rt.app.manager.domain.application.ApplicationErrorMessage;
import com.e1c.g5rt.app.manager.domain.application.ApplicationInitializationActionType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationInitializationProcess;
import com.e1c.g5rt.app.manager.domain.application.ApplicationInitializationProcess.CreateContext;
import com.e1c.g5rt.app.manager.domain.application.ApplicationInitializationProcess.RegisterContext;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSourceFactory;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSourcePersistentType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStateType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationsInstance;
import com.e1c.g5rt.app.manager.domain.permissions.Permissions;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.dao.TypeMismatchDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

class ApplicationInitializationProcessRepositoryImplTest {

    /**
     * Two fixed ids keep the CREATE process and the REGISTER process in separate rows.
     */
    private static final G5ApplicationId CREATED = G5ApplicationId.fromBase64String("Y3JlYXRlZA");
    private static final G5ApplicationId REGISTERED = G5ApplicationId.fromBase64String("cmVnaXN0ZXJlZA");
    /**
     * Shared by both contexts and by the RegisterContext expected after the direct SQL edit, so
     * equality there also covers the permissions.
     */
    private static final Permissions PERMISSIONS = new Permissions(Set.of("read", "write"));

    /**
     * JUnit gives each test method its own directory, so the two tests do not see each other's
     * data.
     */
    @TempDir
    Path dataDirectory;

    @Test
    void createAndRegisterProcesses() throws Exception {
        try (ConfigurableApplicationContext context = ModuleHost.start(dataDirectory)) {
            IApplicationInitializationProcessRepository repository =
                    context.getBean(IApplicationInitializationProcessRepository.class);
            // Putting a second process under the same id must replace the first. find then returns
            // the RUNNING one, not the STOPPED one.
            ApplicationInitializationProcess created = createProcess(ApplicationStateType.STOPPED);
            repository.put(created);
            assertEquals(Optional.of(created), repository.find(CREATED));
            ApplicationInitializationProcess recreated = createProcess(ApplicationStateType.RUNNING);
            repository.put(recreated);
            assertEquals(Optional.of(recreated), repository.find(CREATED));

            // No error message or create context is set here, so the repository must also store
            // and restore a process that has only a register context.
            ApplicationInitializationProcess registered = ApplicationInitializationProcess.builder()
                    .setApplicationId(REGISTERED)
                    .setInitializationActionType(ApplicationInitializationActionType.REGISTER)
                    .setApplicationStateType(ApplicationStateType.RUNNING)
                    .setRegisterContext(RegisterContext.builder().setDevMode(true)
                            .setAutostartingScheduledJobsEnabled(true).setPermissions(PERMISSIONS).build())
                    .build();
            repository.put(registered);
            assertEquals(Optional.of(registered), repository.find(REGISTERED));
            // Only the CREATE process has a directory source, app1, so it is the one known path.
            // The REGISTER process adds none.
            assertEquals(List.of(Path.of("app1")), repository.listKnownPaths());

            JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
            // Every setting whose name starts with autostart is removed, and one row named
            // autostarting_processes_enabled is inserted for REGISTERED. The expected
            // RegisterContext has three true flags, so what find returns comes from these rows and
            // not from the object last put.
            jdbc.update("delete from application_initialization_process_setting where setting_name like 'autostart%'");
            jdbc.update("insert into application_initialization_process_setting values (?, ?, 'true')",
                    REGISTERED.serializeToString(), "autostarting_processes_enabled");
            assertEquals(new RegisterContext(true, true, true, PERMISSIONS),
                    repository.find(REGISTERED).orElseThrow().getRegisterContext());

            repository.delete(CREATED);
            repository.delete(REGISTERED);
            assertEquals(Optional.empty(), repository.find(CREATED));
            // The sum of the three child-table counts must be 0, so delete has to remove rows from
            // every child table, not only from the main process row.
            assertEquals(0, jdbc.queryForObject("select (select count(*) from application_initialization_process_setting)"
                    + " + (select count(*) from application_initialization_process_user_list_prop)"
                    + " + (select count(*) from application_initialization_process_error_message)", Integer.class));
        }
    }

    @Test
    void invalidProcesses() throws Exception {
        try (ConfigurableApplicationContext context = ModuleHost.start(dataDirectory)) {
            IApplicationInitializationProcessRepository repository =
                    context.getBean(IApplicationInitializationProcessRepository.class);
            repository.put(createProcess(ApplicationStateType.STOPPED));
            // The stored directory source now points at a folder that no longer exists. find then
            // fails with TypeMismatchDataAccessException instead of returning a process.
            Files.delete(dataDirectory.resolve("applications/app1"));
            assertThrows(TypeMismatchDataAccessException.class, () -> repository.find(CREATED));
            assertThrows(IllegalArgumentException.class, () -> repository.put(null));
        }
    }

    /**
     * The app1 directory is created before the directory source is built from it.
     * Files.createDirectories does not fail when the directory already exists, so calling this
     * twice in one test is fine.
     */
    private ApplicationInitializationProcess createProcess(ApplicationStateType state) throws Exception {
        Files.createDirectories(dataDirectory.resolve("applications/app1"));
        return ApplicationInitializationProcess.builder()
                .setApplicationId(CREATED)
                .setInitializationActionType(ApplicationInitializationActionType.CREATE)
                .setApplicationStateType(state)
                .setErrorMessage(ApplicationErrorMessage.builder().setApplicationId(CREATED)
                        .setEnMessage("Failed").setRuMessage("Ошибка").build())
                .setCreateContext(CreateContext.builder()
                        .setApplicationId(CREATED)
                        .setApplicationSourcePersistent(new ApplicationSourceFactory(
                                new ApplicationsInstance(dataDirectory))
                                .createAppSource(ApplicationSourcePersistentType.DIRECTORY, "app1"))
                        .setSettings(Map.of("locale", "ru", "title", "App"))
                        .setAppUserLists(Map.of("admins", Map.of("name", "Admins"), "users", Map.of("name", "Users")))
                        .setPermissions(PERMISSIONS)
                        .build())
                .build();
    }
}
