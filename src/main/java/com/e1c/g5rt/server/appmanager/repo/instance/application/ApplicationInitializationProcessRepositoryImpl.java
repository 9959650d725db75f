/*
 * Saves and reloads application initialization processes through named SQL queries. Each process
 * is split into a main row, setting rows, user-list property rows and an optional error-message
 * row, all keyed by the serialized application id. put first calls delete for the id, then writes
 * the main row, the settings merged with serialized permissions, the user-list properties
 * (create-type processes only) and the error message. find loads the dependent rows first and
 * hands them to ProcessRowMapper, which rebuilds the process from the main row and picks a create
 * or register context by the stored action. Permissions and plain settings share the same setting
 * rows and one key namespace.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.application;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.g5rt.app.manager.domain.application.ApplicationErrorMessage;
import com.e1c.g5rt.app.manager.domain.application.ApplicationInitializationActionType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationInitializationProcess;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSourceFactory;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSourcePersistentType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStateType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationsInstance;
import com.e1c.g5rt.app.manager.domain.application.InvalidApplicationSourceException;
import com.e1c.g5rt.app.manager.domain.permissions.Permissions;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.repo.external.api.IPermissionsKeyValueSerializer;
import com.e1c.g5rt.server.appmanager.repo.instance.shared.AppManagerRepoBase;
import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.TypeMismatchDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this repository under an explicit bean name; the jdbc template and resolveQuery
 * used throughout are inherited from AppManagerRepoBase.
 */
@Repository(value = "AppManager.ApplicationInitializationProcessRepository")
class ApplicationInitializationProcessRepositoryImpl extends AppManagerRepoBase
        implements IApplicationInitializationProcessRepository {

    private static final Logger logger = LoggerFactory
            .getLogger(ApplicationInitializationProcessRepositoryImpl.class);

    /**
     * Rebuilds application source objects from the source type and path stored in the main row,
     * rooted at the instance data directory.
     */
    private final ApplicationSourceFactory sourceFactory;
    /**
     * Converts Permissions to and from flat string key/value pairs, which are stored as ordinary
     * setting rows.
     */
    private final IPermissionsKeyValueSerializer permissionsSerializer;

    @Autowired
    ApplicationInitializationProcessRepositoryImpl(IInstance instance,
            IPermissionsKeyValueSerializer permissionsSerializer) {
        sourceFactory = new ApplicationSourceFactory(new ApplicationsInstance(instance.getDataDirectory()));
        this.permissionsSerializer = permissionsSerializer;
    }

    /**
     * Удаляет прежнюю запись процесса с тем же идентификатором и сохраняет новую
     * вместе с настройками, разрешениями, списками пользователей (для контекста
     * создания) и сообщением об ошибке. Если процесс не относится ни к созданию,
     * ни к регистрации, выбрасывается UnsupportedOperationException.
     *
     * @param initializationProcess процесс инициализации
     */
    @Override
    public void put(ApplicationInitializationProcess initializationProcess) {
        Preconditions.checkArgument(initializationProcess != null, "initializationProcess must not be null");

        // Deleting first makes put an overwrite of any earlier record for this id rather than an
        // addition to it; the delete runs before the action check below, so even an unsupported
        // process removes the old record.
        delete(initializationProcess.getApplicationId());

        // This serialized id keys every row written below; the mapper later parses the stored
        // column back with fromBase64String.
        String applicationId = initializationProcess.getApplicationId().serializeToString();
        // Only a new (create-type) or register process is stored; any other kind reaches the
        // UnsupportedOperationException at the end.
        if (initializationProcess.isNew()) {
            ApplicationInitializationProcess.CreateContext createContext = initializationProcess.getCreateContext();
            // Map.of rejects null values, so the state type, source type and source name must all
            // be present or this throws NullPointerException before anything is written.
            Map<String, Object> procParams = Map.of("applicationId", applicationId,
                    "action", initializationProcess.getInitializationActionType().name(),
                    "applicationStateType", initializationProcess.getApplicationStateType().name(),
                    "sourceType", createContext.getApplicationSourcePersistent().getType().name(),
                    "sourcePath", createContext.getApplicationSourcePersistent().getName());

            jdbc.update(resolveQuery("SaveCreateApplicationInitializationProcess"), procParams);

            // Raw settings are copied and the serialized permissions added on top; putAll means a
            // permission key equal to a setting name replaces that setting, and each resulting
            // entry becomes one setting row.
            Map<String, String> allSettings = new HashMap<>(createContext.getRawSettings());
            allSettings.putAll(permissionsSerializer.serialize(createContext.getPermissions()));

            for (Map.Entry<String, String> pair : allSettings.entrySet()) {
                insertSetting(applicationId, pair.getKey(), pair.getValue());
            }
            // Each user list is flattened into rows of list id, property name and value; a list
            // with no properties writes no rows, so find will not return it.
            for (Map.Entry<String, Map<String, String>> userList:
                    createContext.getRawAppUserLists().entrySet()) {
                for (Map.Entry<String, String> prop: userList.getValue().entrySet()) {
                    insertUserListProp(applicationId, userList.getKey(), prop.getKey(), prop.getValue());
                }
            }

            // The error message is optional, but when present both the English and Russian texts
            // must be non-null because Map.of is used.
            if (initializationProcess.getErrorMessage() != null) {
                jdbc.update(resolveQuery("SaveApplicationInitializationProcessErrorMessage"), Map.of(
                        "applicationId", applicationId,
                        "message", initializationProcess.getErrorMessage().getEnMessage(),
                        "messageRu", initializationProcess.getErrorMessage().getRuMessage()));
            }
        } else if (initializationProcess.isRegister()) {
            ApplicationInitializationProcess.RegisterContext registerContext =
                    initializationProcess.getRegisterContext();

            // A HashMap is used here, and no source type or path is passed for a register process,
            // unlike the create branch.
            Map<String, String> procParams = new HashMap<>();
            procParams.put("applicationId", applicationId);
            procParams.put("applicationStateType", initializationProcess.getApplicationStateType().name());
            procParams.put("action", initializationProcess.getInitializationActionType().name());

            jdbc.update(resolveQuery("SaveRegisterApplicationInitializationProcess"), procParams);

            Map<String, String> allSettings = new HashMap<>(registerContext.getRawSettings());
            // Same merge as the create branch: permission entries overwrite settings with the same
            // key.
            allSettings.putAll(permissionsSerializer.serialize(registerContext.getPermissions()));

            for (Map.Entry<String, String> pair: allSettings.entrySet()) {
                insertSetting(applicationId, pair.getKey(), pair.getValue());
            }

            if (initializationProcess.getErrorMessage() != null) {
                jdbc.update(resolveQuery("SaveApplicationInitializationProcessErrorMessage"), Map.of(
                        "applicationId", applicationId,
                        "message", initializationProcess.getErrorMessage().getEnMessage(),
                        "messageRu", initializationProcess.getErrorMessage().getRuMessage()));
            }
        } else {
            throw new UnsupportedOperationException();
        }

        // Reached only after one of the two supported branches has written its rows.
        logger.debug("registered initializationProcess: {}", initializationProcess.getApplicationId());
    }

    @Nonnull
    @Override
    public Optional<ApplicationInitializationProcess> find(G5ApplicationId applicationId) {
        // Dependent data is loaded before the main row and independently of it, so it is fetched
        // even when no process exists for the id.
        Map<String, String> settings = loadSettings(applicationId);
        // Permissions are read back from the same map that is later passed as settings, so the
        // settings in the rebuilt context still contain the permission keys.
        Permissions permissions = permissionsSerializer.deserialize(settings);
        Map<String, Map<String, String>> userLists = loadUserListProps(applicationId);
        ApplicationErrorMessage errorMessage = loadErrorMessage(applicationId);

        // The mapper combines the preloaded settings, user lists, error message and permissions
        // with the columns of the main row.
        return jdbc.queryForOptional(resolveQuery("FindApplicationInitializationProcess"),
                Map.of("applicationId", applicationId.serializeToString()),
                new ProcessRowMapper(settings, userLists, errorMessage, permissions));
    }

    @Nonnull
    @Override
    public List<Path> listKnownPaths() {
        // Plain SQL reads source_path from every stored process, not only processes of one
        // application.
        List<Path> knownPaths = jdbc.query("select source_path from application_initialization_process",
                rs -> {
                    List<Path> paths = new ArrayList<>();
                    while (rs.next()) {
                        var path = rs.getString("source_path");
                        // Rows without a source path are skipped rather than turned into paths.
                        if (path != null) {
                            paths.add(Paths.get(path));
                        }
                    }
                    return paths;
                });

        // A ResultSetExtractor result may be null by its signature, so an empty immutable list is
        // returned in that case.
        return knownPaths == null ? List.of() : knownPaths;
    }

    @Override
    public void delete(G5ApplicationId applicationId) {
        // Removes the record keyed by the serialized id; put relies on this to clear the previous
        // record.
        jdbc.update(resolveQuery("DeleteApplicationInitializationProcess"),
                Map.of("applicationId", applicationId.serializeToString()));
    }

    /**
     * Writes one setting row; put calls it once per merged setting or permission entry.
     */
    private void insertSetting(String applicationId, String settingName, String settingValue) {
        Map<String, String> params = new HashMap<>();

        params.put("applicationId", applicationId);
        params.put("settingName", settingName);
        params.put("settingValue", settingValue);

        jdbc.update(resolveQuery("InsertApplicationInitializationProcessSetting"), params);
    }

    /**
     * Builds a name-to-value map from the setting rows; a repeated name keeps the last row read,
     * and no rows or a null extractor result give an empty immutable map, so the mapper's null
     * check never fires on this path.
     */
    @Nonnull
    private Map<String, String> loadSettings(G5ApplicationId applicationId) {
        // noinspection ConstantConditions
        return Optional.ofNullable(jdbc.query(
                resolveQuery("FindApplicationInitializationProcessSetting"),
                Map.of("applicationId", applicationId.serializeToString()),
                rs -> {
                    Map<String, String> settings = new HashMap<>();
                    while (rs.next()) {
                        settings.put(rs.getString("setting_name"), rs.getString("setting_value"));
                    }

                    return settings;
                }
        )).orElse(Map.of());
    }

    /**
     * Writes one property row of one user list; put calls it once per property.
     */
    private void insertUserListProp(String applicationId, String userListId, String propName, String propValue) {
        Map<String, String> params = new HashMap<>();

        params.put("applicationId", applicationId);
        params.put("userListId", userListId);
        params.put("propName", propName);
        params.put("propValue", propValue);

        jdbc.update(resolveQuery("InsertApplicationInitializationProcessUserListProp"), params);
    }

    /**
     * Groups property rows by user_list_id, for example rows (L1,a,1), (L1,b,2), (L2,c,3) become
     * {L1={a=1, b=2}, L2={c=3}}; no rows give an empty immutable map.
     */
    @Nonnull
    private Map<String, Map<String, String>> loadUserListProps(G5ApplicationId applicationId) {
        // noinspection ConstantConditions
        return Optional.ofNullable(jdbc.query(
                resolveQuery("FindApplicationInitializationProcessUserListProp"),
                Map.of("applicationId", applicationId.serializeToString()),
                rs -> {
                    Map<String, Map<String, String>> userLists = new HashMap<>();
                    while (rs.next()) {
                        String userListId = rs.getString("user_list_id");
                        // Creates the inner map the first time a list id is seen, so later rows
                        // for that id are added to it.
                        if (!userLists.containsKey(userListId)) {
                            userLists.put(userListId, new HashMap<>());
                        }

                        userLists.get(userListId)
                                .put(rs.getString("prop_name"), rs.getString("prop_value"));

                    }
                    return userLists;
                })).orElse(Map.of());
    }

    /**
     * Returns null when no error row exists and throws IllegalStateException when more than one
     * exists, so at most one error message is allowed per application.
     */
    @Nullable
    private ApplicationErrorMessage loadErrorMessage(G5ApplicationId applicationId) {
        List<ApplicationErrorMessage> errorMessages = jdbc.query(
                resolveQuery("FindApplicationInitializationProcessErrorMessage"),
                Map.of("applicationId", applicationId.serializeToString()),
                (rs, rowNum) -> ApplicationErrorMessage.builder()
                        .setApplicationId(applicationId)
                        .setEnMessage(rs.getString("message"))
                        .setRuMessage(rs.getString("message_ru"))
                        .build()
        );

        if (errorMessages.isEmpty()) {
            return null;
        } else if (errorMessages.size() > 1) {
            throw new IllegalStateException("More then one error message found.");
        } else {
            return errorMessages.get(0);
        }
    }

    /**
     * Non-static inner class so it can use the enclosing repository's sourceFactory; it carries
     * the dependent data that find loaded before running the main query.
     */
    final class ProcessRowMapper implements RowMapper<ApplicationInitializationProcess> {

        private final Map<String, String> settings;
        private final Map<String, Map<String, String>> userLists;
        private final ApplicationErrorMessage errorMessage;
        private final Permissions permissions;

        ProcessRowMapper(Map<String, String> settings,
                         Map<String, Map<String, String>> userLists,
                         ApplicationErrorMessage errorMessage,
                         Permissions permissions) {
            this.settings = settings;
            this.userLists = userLists;
            this.errorMessage = errorMessage;
            this.permissions = permissions;
        }

        /**
         * The stored action chooses how the row is rebuilt: a create context with a source, a
         * register context with flags, or an exception. Unknown enum names in action, source_type
         * or application_state_type raise IllegalArgumentException from valueOf, which is not
         * caught here.
         */
        public ApplicationInitializationProcess mapProcess(@Nonnull ResultSet rs, int rowNum) throws SQLException {
            String rawApplicationId = rs.getString("application_id");
            try {
                G5ApplicationId applicationId = G5ApplicationId.fromBase64String(rawApplicationId);
                ApplicationInitializationActionType actionType =
                        ApplicationInitializationActionType.valueOf(rs.getString("action"));

                // Create, import and restore-from-safepoint all use the create context, matching
                // the row that put writes for a new process.
                if (actionType == ApplicationInitializationActionType.CREATE
                        || actionType == ApplicationInitializationActionType.IMPORT
                        || actionType == ApplicationInitializationActionType.RESTORE_FROM_SAFEPOINT) {
                    // Guards direct use of the mapper; find always passes non-null maps.
                    if (userLists == null || settings == null) {
                        throw new IllegalArgumentException("Neither settings nor userLists can be null.");
                    }

                    var sourcePersistentType = ApplicationSourcePersistentType.valueOf(rs.getString("source_type"));
                    var sourcePath = rs.getString("source_path");
                    // An unreadable source raises InvalidApplicationSourceException, which is
                    // wrapped at the end of this method.
                    var sourcePersistent = sourceFactory.createAppSource(sourcePersistentType, sourcePath);

                    return ApplicationInitializationProcess.builder()
                            .setApplicationId(applicationId)
                            .setInitializationActionType(actionType)
                            .setApplicationStateType(ApplicationStateType.valueOf(
                                    rs.getString("application_state_type")))
                            .setErrorMessage(errorMessage)
                            .setCreateContext(ApplicationInitializationProcess.CreateContext.builder()
                                    .setApplicationId(applicationId)
                                    .setApplicationSourcePersistent(sourcePersistent)
                                    .setAppUserLists(userLists)
                                    .setSettings(settings)
                                    .setPermissions(permissions)
                                    .build())
                            .build();
                } else if (actionType == ApplicationInitializationActionType.REGISTER) {
                    if (settings == null) {
                        throw new IllegalArgumentException("Settings can't be null.");
                    }

                    ApplicationInitializationProcess.RegisterContext.Builder builder =
                            ApplicationInitializationProcess.RegisterContext.builder();

                    // Each flag is set only when its key is present, otherwise the builder keeps
                    // its own default; Boolean.parseBoolean gives true only for "true" in any
                    // letter case.
                    if (settings.containsKey("dev_mode")) {
                        builder.setDevMode(Boolean.parseBoolean(settings.get("dev_mode")));
                    }

                    // The combined key sets both flags, and the specific keys are checked
                    // afterwards so they override it; for example processes enabled true with esb
                    // enabled false gives scheduled jobs true and ESB false.
                    if (settings.containsKey("autostarting_processes_enabled")) {
                        boolean enabled = Boolean.parseBoolean(settings.get("autostarting_processes_enabled"));
                        builder.setAutostartingScheduledJobsEnabled(enabled);
                        builder.setAutostartingEsbEnabled(enabled);
                    }

                    if (settings.containsKey("autostarting_scheduled_jobs_enabled")) {
                        builder.setAutostartingScheduledJobsEnabled(
                                Boolean.parseBoolean(settings.get("autostarting_scheduled_jobs_enabled")));
                    }

                    if (settings.containsKey("autostarting_esb_enabled")) {
                        builder.setAutostartingEsbEnabled(Boolean.parseBoolean(settings.get("autostarting_esb_enabled")));
                    }

                    // Permissions come from the same setting rows through the serializer.
                    builder.setPermissions(permissions);

                    return ApplicationInitializationProcess.builder()
                            .setApplicationId(applicationId)
                            .setInitializationActionType(actionType)
                            .setApplicationStateType(ApplicationStateType.valueOf(
                                    rs.getString("application_state_type")))
                            .setErrorMessage(errorMessage)
                            .setRegisterContext(builder.build())
                            .build();
                } else {
                    // Reached for any stored action other than the four handled above.
                    throw new UnsupportedOperationException("Developer error: unsupported initialization action.");
                }
            } catch (InvalidApplicationSourceException e) {
                // Source errors are rethrown as a Spring data-access exception whose message names
                // the raw application id of the row.
                throw new TypeMismatchDataAccessException("Cannot read " + rawApplicationId, e);
            }
        }

        @Override
        public ApplicationInitializationProcess mapRow(@Nonnull ResultSet rs, int rowNum) throws SQLException {
            // Spring calls mapRow for each row; all mapping logic is in mapProcess.
            return mapProcess(rs, rowNum);
        }
    }
}
