/*
 * Reads every row of the storage table during a schema upgrade into records that pair the storage
 * id with settings parsed from the row's JSON. loadAll maps each row through fromResultSet, which
 * picks a parser by storage type id. Any failure, checked or not, is rethrown unchanged through
 * sneakyThrow. applicationIds is left empty here.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v9;

import com.e1c.g5rt.app.manager.domain.storage.IObjectStorageSettings;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class StorageRecord {

  public final UUID storageId;
  public final IObjectStorageSettings settings;
  public final Set<G5ApplicationId> applicationIds = new HashSet<>();

  private StorageRecord(UUID storageId, IObjectStorageSettings settings) {
    this.storageId = storageId;
    this.settings = settings;
  }

  public static List<StorageRecord> loadAll(UpgradeContext context, ObjectMapper om) {
    return context.getDatabase().selectAll("storage", (rs, rowNum) -> fromResultSet(om, rs));
  }

  private static StorageRecord fromResultSet(ObjectMapper om, ResultSet rs) {
    try {
      final String storageType = rs.getString("storage_type_id");
      final String settingsJson = rs.getString("settings_json");

      final IObjectStorageSettings settings;
      // A null storage type id throws NullPointerException here, which is rethrown like any other
      // failure.
      if (storageType.equals(FileStorageSettingsJson.FILE_TYPE)) {
        settings = FileStorageSettingsJson.fromJson(om, settingsJson);
      } else if (storageType.equals(S3StorageSettingsDto.STORAGE_TYPE)) {
        settings = S3StorageSettingsDto.parseSettings(om, settingsJson);
      } else {
        throw new UnsupportedOperationException("Unsupported storage type " + storageType);
      }
      // The cast requires the driver to return storage_id as a UUID object; otherwise the
      // ClassCastException propagates.
      return new StorageRecord((UUID) rs.getObject("storage_id"), settings);
    } catch (Throwable e) {
      // Writing throw before the call lets the compiler treat this branch as ending, so no return
      // value is needed.
      throw sneakyThrow(e);
    }
  }

  // Rethrows any throwable, including checked ones, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
