/*
 * An upgrade step that copies each application's storage rules from the database into that
 * application's external repository. apply reads every row of the ListApplicationStorageRules
 * script, parses the rules JSON and writes it back with the injected ObjectMapper. The result is
 * grouped by application id under keys of the form storage.<storageId>.rules. Only after all rows
 * are read does it call the repository initializer once per application, passing the application's
 * directory under the applications instance directory.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v10;

import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageRules;
import com.e1c.g5rt.app.manager.domain.application.ApplicationsInstance;
import com.e1c.g5rt.server.appmanager.repo.external.api.IApplicationExternalRepositoryInitializer;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Переносит правила хранилищ каждого приложения в его внешний репозиторий.
 */
public class ApplicationStorageMigrationV10 implements UpgradeStep {

  private final IApplicationExternalRepositoryInitializer externalRepositoryInitializer;
  private final ApplicationsInstance applicationsInstance;
  private final ObjectMapper objectMapper;

  public ApplicationStorageMigrationV10(IApplicationExternalRepositoryInitializer externalRepositoryInitializer,
          ApplicationsInstance applicationsInstance, ObjectMapper objectMapper) {
    this.externalRepositoryInitializer = externalRepositoryInitializer;
    this.applicationsInstance = applicationsInstance;
    this.objectMapper = objectMapper;
  }

  @Override
  public void apply(UpgradeContext context) {
    // Maps each application id to its own repository entries. It is filled completely before any
    // initializer call, so the query has ended before any repository is written.
    final Map<String, Map<String, String>> entries = new HashMap<>();
    context.getDatabase().query(context.getScript("ListApplicationStorageRules"), Map.of(), rs -> {
      // The rules are parsed into ApplicationStorageRules and serialized again, so the stored text
      // is not copied verbatim; it is rewritten in the mapper's form.
      final ApplicationStorageRules rules = StorageRulesJson.fromJson(objectMapper, rs.getString("rules_json"));
      // computeIfAbsent creates the inner map on the first row of each application. For example,
      // two rows for one application with storages S1 and S2 give one map with keys
      // storage.S1.rules and storage.S2.rules. A repeated pair of application and storage
      // overwrites the earlier value.
      entries.computeIfAbsent(rs.getString("application_id"), id -> new HashMap<>())
              .put("storage." + rs.getString("storage_id") + ".rules", StorageRulesJson.toJson(objectMapper, rules));
    });
    // An application with no rows in the query gets no initializer call. Each directory is
    // resolved from the application id as stored in the row.
    entries.forEach((applicationId, applicationEntries) -> externalRepositoryInitializer.initialize(
            applicationsInstance.getDirectory().resolve(applicationId), applicationEntries));
  }
}
