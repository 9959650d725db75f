/*
 * Patches the schema for application initialization, then moves each application's storage type
 * and settings into that application's external repository. Storage records are indexed by id,
 * linked to applications by a listing query, serialized to JSON with a type tag, and regrouped per
 * application as flat string entries. The initializer then runs once per application, on a
 * directory under the applications instance named by the serialized id.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v9;

import com.e1c.g5rt.app.manager.domain.application.ApplicationsInstance;
import com.e1c.g5rt.app.manager.domain.storage.FileObjectStorageSettings;
import com.e1c.g5rt.app.manager.domain.storage.S3ObjectStorageSettings;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.repo.external.api.IApplicationExternalRepositoryInitializer;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Патч схемы для процессов инициализации приложений; переносит хранилища каждого приложения
 * (тип и настройки) в его внешний репозиторий.
 */
public class ApplicationInitializationMigration implements UpgradeStep {

  private final IApplicationExternalRepositoryInitializer externalRepositoryInitializer;
  private final ApplicationsInstance applicationsInstance;
  private final ObjectMapper objectMapper;

  public ApplicationInitializationMigration(IApplicationExternalRepositoryInitializer externalRepositoryInitializer,
          ApplicationsInstance applicationsInstance, ObjectMapper objectMapper) {
    this.externalRepositoryInitializer = externalRepositoryInitializer;
    this.applicationsInstance = applicationsInstance;
    this.objectMapper = objectMapper;
  }

  @Override
  public void apply(UpgradeContext context) {
    // This runs first, so the storage reads below see the patched schema.
    context.getDatabase().update(context.getScript("PatchForApplicationInitializationProcessV9"), Map.of());

    final Map<UUID, StorageRecord> storages = new HashMap<>();
    // Indexing by storage id lets each link row find its storage; if two records share an id, the
    // last one loaded wins.
    StorageRecord.loadAll(context, objectMapper).forEach(storage -> storages.put(storage.storageId, storage));
    // Each row adds one application to its storage's list; a row whose storage_id was not loaded
    // makes get return null, and the call then throws a NullPointerException.
    context.getDatabase().query(context.getScript("ListApplicationStorages"), Map.of(), (RowCallbackHandler) rs ->
            storages.get(rs.getObject("storage_id", UUID.class)).applicationIds
                    .add(G5ApplicationId.fromBase64String(rs.getString("application_id"))));

    final Map<G5ApplicationId, Map<String, String>> entries = new HashMap<>();
    for (StorageRecord storage : storages.values()) {
      final String type;
      final String settingsJson;
      // Any settings that are not file settings take the S3 branch, where the cast throws for any
      // other type.
      if (storage.settings instanceof FileObjectStorageSettings) {
        type = FileStorageSettingsJson.FILE_TYPE;
        settingsJson = FileStorageSettingsJson.toJson(objectMapper, (FileObjectStorageSettings) storage.settings);
      } else {
        type = S3StorageSettingsDto.STORAGE_TYPE;
        settingsJson = S3StorageSettingsDto.toJson(objectMapper, (S3ObjectStorageSettings) storage.settings);
      }
      for (G5ApplicationId applicationId : storage.applicationIds) {
        final Map<String, String> applicationEntries = entries.computeIfAbsent(applicationId, id -> new HashMap<>());
        // For storage id X the keys are storage.X.type and storage.X.settings, so several storages
        // on one application never overwrite each other.
        applicationEntries.put("storage." + storage.storageId + ".type", type);
        applicationEntries.put("storage." + storage.storageId + ".settings", settingsJson);
      }
    }
    // Applications linked to no storage get no entries and are not initialized here.
    entries.forEach((applicationId, applicationEntries) -> externalRepositoryInitializer.initialize(
            applicationsInstance.getDirectory().resolve(applicationId.serializeToString()), applicationEntries));
  }
}
