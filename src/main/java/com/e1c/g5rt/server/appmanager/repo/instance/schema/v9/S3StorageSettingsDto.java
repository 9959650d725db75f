/*
 * Converts S3 object-storage connection settings between the domain S3ObjectStorageSettings and
 * the JSON text kept in a database field. parseSettings has Jackson read the JSON into this DTO
 * through its annotated constructor, then builds the domain object and turns the endpoint string
 * into a URL. toJson copies the domain getters into a new DTO, which Jackson writes out through
 * the @JsonGetter methods. Both methods use the ObjectMapper the caller passes in and rethrow any
 * Jackson or URL error as an unchecked RuntimeException.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v9;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.domain.storage.S3ObjectStorageSettings;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Сериализуемый формат настроек подключения хранилища, закодированный в json-поле базы данных.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class S3StorageSettingsDto {

	/**
	 * Строковый код типа хранилища.
	 */
	public static final String STORAGE_TYPE = "S3";

	/**
	 * Held as plain text, and converted to or from a URL only in parseSettings and toJson.
	 */
	private final String endpoint;

	private final String region;

	private final String bucket;

	private final String accessKey;

	private final String secretKey;

	@Nonnull
	public static S3ObjectStorageSettings parseSettings(ObjectMapper objectMapper, String jsonSettings) {
		try {
			// Because the class sets ignoreUnknown, JSON properties this DTO does not declare are
			// skipped, so stored JSON with extra fields still parses.
			S3StorageSettingsDto parsedDto = objectMapper.readValue(jsonSettings, S3StorageSettingsDto.class);
			return new S3ObjectStorageSettings(
					new URL(parsedDto.endpoint),
					parsedDto.region,
					parsedDto.bucket,
					parsedDto.accessKey,
					parsedDto.secretKey
			);
		} catch (JsonProcessingException | MalformedURLException e) {
			// Десериализация не должна сломаться. Если она пошла не по плану - это системная ошибка
			throw new RuntimeException(e);
		}
	}

	@Nonnull
	public static String toJson(ObjectMapper objectMapper, S3ObjectStorageSettings storageSettings) {
		// The domain accessor names differ from the JSON keys: getAccessKeyId fills accessKey, and
		// getSecretKeyId fills secretKey.
		S3StorageSettingsDto dto = new S3StorageSettingsDto(
				storageSettings.getEndpoint().toString(),
				storageSettings.getRegion(),
				storageSettings.getBucket(),
				storageSettings.getAccessKeyId(),
				storageSettings.getSecretKeyId()
		);

		try {
			return objectMapper.writeValueAsString(dto);
		} catch (JsonProcessingException e) {
			//сериализация не должна сломаться, если она пошла не по плану то это системная ошибка
			throw new RuntimeException(e);
		}
	}

	/**
	 * Jackson uses this constructor when reading, binding each parameter to the JSON property of
	 * the same name, which matches the names the getters write.
	 */
	public S3StorageSettingsDto(
			@JsonProperty("endpoint") String endpoint,
			@JsonProperty("region") String region,
			@JsonProperty("bucket") String bucket,
			@JsonProperty("accessKey") String accessKey,
			@JsonProperty("secretKey") String secretKey
	) {
		this.endpoint = endpoint;
		this.region = region;
		this.bucket = bucket;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	@JsonGetter("endpoint")
	public String getEndpoint() {
		return endpoint;
	}

	@JsonGetter("region")
	public String getRegion() {
		return region;
	}

	@JsonGetter("bucket")
	public String getBucket() {
		return bucket;
	}

	@JsonGetter("accessKey")
	public String getAccessKey() {
		return accessKey;
	}

	@JsonGetter("secretKey")
	public String getSecretKey() {
		return secretKey;
	}
}
