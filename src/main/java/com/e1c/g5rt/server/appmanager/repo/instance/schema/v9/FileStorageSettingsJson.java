/*
 * Converts file object storage settings to and from the JSON text kept in the database, using this
 * class as the Jackson-mapped form that holds a location and an is-network flag.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v9;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.app.manager.domain.storage.FileObjectStorageSettings;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON-представление настроек файлового хранилища.
 * Предназначен для хранения данных в БД
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class FileStorageSettingsJson {
  public static final String FILE_TYPE = "FILE";

  public static @Nonnull FileObjectStorageSettings fromJson(ObjectMapper mapper, final String json) {
    try {
      // The class annotation makes unknown fields in the stored JSON be ignored, and a missing
      // is-network reads as false.
      final FileStorageSettingsJson it = mapper.readValue(json, FileStorageSettingsJson.class);
      return new FileObjectStorageSettings(it.location, it.network);
    } catch (JsonProcessingException e) {
      // Jackson's checked processing error is rethrown unchecked, with the original error as its
      // cause.
      throw new RuntimeException(e);
    }
  }

  public static @Nonnull String toJson(ObjectMapper mapper, final FileObjectStorageSettings it) {
    final FileStorageSettingsJson json = new FileStorageSettingsJson(it.getLocation(), it.isNetwork());
    try {
      return mapper.writeValueAsString(json);
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }


  private final String location;

  private boolean network;

  @JsonCreator
  public FileStorageSettingsJson(
          @JsonProperty("location") String location,
          @JsonProperty("is-network") @Nullable Boolean network
  ) {
    this.location = location;
    // An absent or null is-network becomes false, so the primitive field is always set.
    this.network = network != null ? network : false;
  }

  @JsonGetter("location")
  public String getLocation() {
    return location;
  }

  @JsonGetter("is-network")
  public @Nullable Boolean getNetwork() {
    // False is written as null, which reads back as false, so a round trip keeps the flag; true is
    // written as true.
    return network ? true : null;
  }
}
