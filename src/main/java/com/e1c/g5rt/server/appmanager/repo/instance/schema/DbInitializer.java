/*
 * Sizes and initializes the app manager's database executor, then starts the app manager database
 * under a ten-step schema upgrade plan, all during activation of the
 * "InfrastructureComponents-Init" lifecycle group. Spring injects every collaborator into fields,
 * and the AppManagerQualifier picks which database and executor are used. start builds a new plan
 * on each call and lists the patches in ascending version order, from the v1 settings migration to
 * the v10 storage migration. It passes that plan to the database under the name "DatabaseSchema".
 * Deactivation undoes this in reverse: the database stops first and the executor shuts down
 * second.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema;

import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.Deactivate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;
import com.e1c.chassis.app.runtime.api.ShutdownRequest;
import com.e1c.chassis.config.IConfiguratorFactory;
import com.e1c.g5rt.app.manager.domain.application.ApplicationsInstance;
import com.e1c.g5rt.server.appmanager.repo.external.api.IApplicationExternalRepositoryInitializer;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v1.SettingsMigrationV1;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v2.ApplicationSettingsVersionUpgrade;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v3.AddStoragesUpgrade;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v4.AddApplicationSettingsFieldUpgrade;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v5.EmbeddedAppPatch;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v6.DebugEnabledPatch;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v7.DefaultLocalePatch;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v8.AppStateSubscriptionsPatch;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v9.ApplicationInitializationMigration;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.v10.ApplicationStorageMigrationV10;
import com.e1c.g5rt.server.appmanager.repo.instance.shared.AppManagerQualifier;
import com.e1c.g5rt.server.config.ServerConfig;
import com.e1c.g5rt.server.dbms.instance.DatabaseInstance;
import com.e1c.g5rt.server.dbms.upgrade.UpgradePlan;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;
import com.e1c.g5rt.server.deferred.interruption.InterruptibleExecutor;
import com.e1c.g5rt.server.instance.lifecycle.LifecycleLog;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("AppManager.DbInitializer")
public class DbInitializer {

    @AppManagerQualifier
    @Autowired
    private DatabaseInstance database;

    @Autowired
    private IInstance instance;

    @Autowired
    private IConfiguratorFactory configuratorFactory;

    @AppManagerQualifier
    @Autowired
    private InterruptibleExecutor executor;

    @Autowired
    private IApplicationExternalRepositoryInitializer externalRepositoryInitializer;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * The executor gets its pool size before the plan is built or the database is started. If
     * reading the server configuration throws, activation ends before any schema patch runs.
     */
    @Activate
    @LifecycleGroup("InfrastructureComponents-Init")
    void start() {
        LifecycleLog.LOGGER.debug("The database executor will be initialized.");
        configureExecutor();
        LifecycleLog.LOGGER.debug("The database executor initialized.");

        // Patches are added in version order v1 to v10, which matches the range named in the log
        // line below. v1 receives the instance. v9 and v10 each get their own
        // ApplicationsInstance, built from the same data directory, along with the external
        // repository initializer and the ObjectMapper; the patches in between take no arguments.
        LifecycleLog.LOGGER.debug("The database upgrade plan will be built.");

        // @formatter:off
        final UpgradePlan plan = UpgradePlan.builder()
                .add(UpgradeStep.builder().patch(new SettingsMigrationV1(instance)))
                .add(UpgradeStep.builder().patch(new ApplicationSettingsVersionUpgrade()))
                .add(UpgradeStep.builder().patch(new AddStoragesUpgrade()))
                .add(UpgradeStep.builder().patch(new AddApplicationSettingsFieldUpgrade()))
                .add(UpgradeStep.builder().patch(new EmbeddedAppPatch()))
                .add(UpgradeStep.builder().patch(new DebugEnabledPatch()))
                .add(UpgradeStep.builder().patch(new DefaultLocalePatch()))
                .add(UpgradeStep.builder().patch(new AppStateSubscriptionsPatch()))
                .add(UpgradeStep.builder().patch(new ApplicationInitializationMigration(
                        externalRepositoryInitializer,
                        new ApplicationsInstance(instance.getDataDirectory()),
                        objectMapper
                )))
                .add(UpgradeStep.builder().patch(new ApplicationStorageMigrationV10(
                        externalRepositoryInitializer,
                        new ApplicationsInstance(instance.getDataDirectory()),
                        objectMapper
                )))
                .complete()
                .build();
        // @formatter:on

        LifecycleLog.LOGGER.debug("Starting the database with the upgrade plan (patch v1 - patch v10).");
        // All schema upgrade work happens inside this call, so an exception from any patch
        // propagates out of start and the "Database started." line is never logged.
        database.start("DatabaseSchema", plan);
        LifecycleLog.LOGGER.debug("Database started.");
    }

    /**
     * Runs in the same lifecycle group as start and reverses its order: the database stops before
     * the executor it was given. request.isFast() is passed straight through to the executor's
     * shutdown.
     */
    @Deactivate
    @LifecycleGroup("InfrastructureComponents-Init")
    void stop(ShutdownRequest request) {
        LifecycleLog.LOGGER.debug("The database will be stopped.");
        database.stop();
        LifecycleLog.LOGGER.debug("The database was stopped.");

        LifecycleLog.LOGGER.debug("The database executor will be stopped.");
        executor.shutdown(request.isFast());
        LifecycleLog.LOGGER.debug("The database executor stopped.");
    }

    /**
     * Reads the "server" configuration as a ServerConfig and derives the pool size from it. With
     * 10 endpoint worker threads and 8 processors, 8 / 2 = 4 for each processor term, so the size
     * is 10 + 4 + 4 + 8 = 26. On 2 or 3 processors, integer division gives 1, the floor of 2
     * applies to each term, and the size is 10 + 2 + 2 + 8 = 22.
     */
    private void configureExecutor() {
        final ServerConfig serverConfig = configuratorFactory
                .getConfigurator("server", ServerConfig.class)
                .getConfig();
        // endpoint worker threads plus extra threads scaled by the processor count and a fixed reserve
        int maximumPoolSize = serverConfig.getActiveEndpointWorkerThreadsCount()
                + Math.max(2, Runtime.getRuntime().availableProcessors() / 2)
                + Math.max(2, Runtime.getRuntime().availableProcessors() / 2)
                + 8;
        executor.initialize(maximumPoolSize);
    }

}
