/*
 * Bridges ApplicationStorageRules and JSON text with hyphenated keys such as "min-size" and
 * "mime-types-allowed", holding every value as a raw string or collection of strings. fromJson
 * lets Jackson fill this class through the @JsonCreator constructor. It then copies each non-null
 * field into an ApplicationStorageRules builder, parsing sizes with ByteSize.fromString and
 * enum-typed fields with valueOf. toJson goes the other way: it turns sizes and enums into
 * strings, builds an instance, and writes it with the caller's ObjectMapper. In both directions a
 * JsonProcessingException is wrapped in an unchecked RuntimeException.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v10;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.chassis.gears.bytesize.ByteSize;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageClass;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageConfidentialityType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageReliabilityType;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageRules;
import com.e1c.g5rt.app.manager.domain.application.ObjectStoreMode;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Keys other than the twelve bound in the constructor are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class StorageRulesJson {

    /**
     * Fields keep the JSON values unparsed; null stands for a missing or null key. Conversion to
     * domain types happens only in fromJson.
     */
    private final String minSize;
    private final String maxSize;
    private final String uploadedFromClient;
    private final String temporary;
    private final String personalData;
    private final String storageClass;
    private final Collection<String> confidentiality;
    private final Collection<String> reliability;
    private final Collection<String> mimeTypesAllowed;
    private final Collection<String> mimeTypesForbidden;
    private final Collection<String> codesAllowed;
    private final Collection<String> codesForbidden;

    /**
     * Converts JSON text into rules. Malformed JSON surfaces as a RuntimeException that wraps the
     * JsonProcessingException. A null field is skipped, so the builder keeps whatever it holds by
     * default. For example, JSON with only "storage-class" sets only the storage class.
     */
    @Nonnull
    public static ApplicationStorageRules fromJson(ObjectMapper objectMapper, String json) {
        final StorageRulesJson storageRulesJson;
        
        try {
            storageRulesJson = objectMapper.readValue(json, StorageRulesJson.class);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
        
        final var rulesBuilder = ApplicationStorageRules.builder();

        // Both size strings must be in a form ByteSize.fromString accepts; toJson writes them with
        // ByteSize.toString.
        if (storageRulesJson.minSize != null) {
            rulesBuilder.minSize(ByteSize.fromString(storageRulesJson.minSize));
        }

        if (storageRulesJson.maxSize != null) {
            rulesBuilder.maxSize(ByteSize.fromString(storageRulesJson.maxSize));
        }

        // valueOf requires the exact constant name, case included. Any other text throws
        // IllegalArgumentException and fails the whole conversion.
        if (storageRulesJson.uploadedFromClient != null) {
            rulesBuilder.uploadedFromClient(ObjectStoreMode.valueOf(storageRulesJson.uploadedFromClient));
        }

        if (storageRulesJson.temporary != null) {
            rulesBuilder.temporary(ObjectStoreMode.valueOf(storageRulesJson.temporary));
        }

        if (storageRulesJson.personalData != null) {
            rulesBuilder.personalData(ObjectStoreMode.valueOf(storageRulesJson.personalData));
        }

        if (storageRulesJson.storageClass != null) {
            rulesBuilder.storageClass(ApplicationStorageClass.valueOf(storageRulesJson.storageClass));
        }

        // Each element is converted and added one at a time. An empty list adds nothing, just as a
        // missing key does.
        if (storageRulesJson.confidentiality != null) {
            storageRulesJson.confidentiality.stream()
                    .map(ApplicationStorageConfidentialityType::valueOf)
                    .forEach(rulesBuilder::withConfidentiality);
        }

        if (storageRulesJson.reliability != null) {
            storageRulesJson.reliability.stream()
                    .map(ApplicationStorageReliabilityType::valueOf)
                    .forEach(rulesBuilder::withReliability);
        }

        // Content types and codes are passed to the builder unchanged, with no conversion or
        // checking here.
        if (storageRulesJson.mimeTypesAllowed != null) {
            storageRulesJson.mimeTypesAllowed.forEach(rulesBuilder::withAllowedContentType);
        }

        if (storageRulesJson.mimeTypesForbidden != null) {
            storageRulesJson.mimeTypesForbidden.forEach(rulesBuilder::withForbiddenContentType);
        }

        if (storageRulesJson.codesAllowed != null) {
            storageRulesJson.codesAllowed.forEach(rulesBuilder::withAllowedCode);
        }

        if (storageRulesJson.codesForbidden != null) {
            storageRulesJson.codesForbidden.forEach(rulesBuilder::withForbiddenCode);
        }

        return rulesBuilder.build();
    }

    /**
     * Only min and max size may be null here. The four scalar enum getters and the confidentiality
     * and reliability collections are dereferenced, so a null in any of them throws
     * NullPointerException. Enum values are written with toString and read back with valueOf, so a
     * round trip holds only while toString yields the constant name. The content type and code
     * collections are handed to the new instance as returned by the rules.
     */
    @Nonnull
    public static String toJson(ObjectMapper objectMapper, ApplicationStorageRules storageRules) {
        final StorageRulesJson storageRulesJson = new StorageRulesJson(
                storageRules.getMinSize() == null ? null : storageRules.getMinSize().toString(),
                storageRules.getMaxSize() == null ? null : storageRules.getMaxSize().toString(),
                storageRules.getUploadedFromClient().toString(),
                storageRules.getTemporary().toString(),
                storageRules.getPersonalData().toString(),
                storageRules.getStorageClass().toString(),
                storageRules.getConfidentiality().stream()
                        .map(Enum::toString)
                        .collect(Collectors.toList()),
                storageRules.getReliability().stream()
                        .map(Enum::toString)
                        .collect(Collectors.toList()),
                storageRules.getContentTypesAllowed(),
                storageRules.getContentTypesForbidden(),
                storageRules.getCodesAllowed(),
                storageRules.getCodesForbidden()
        );
        
        try {
            return objectMapper.writeValueAsString(storageRulesJson);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    @JsonCreator
    public StorageRulesJson(
            @JsonProperty("min-size") String minSize,
            @JsonProperty("max-size") String maxSize,
            @JsonProperty("uploaded-from-client") String uploadedFromClient,
            @JsonProperty("temporary") String temporary,
            @JsonProperty("personal-data") String personalData,
            @JsonProperty("storage-class") String storageClass,
            @JsonProperty("confidentiality") Collection<String> confidentiality,
            @JsonProperty("reliability") Collection<String> reliability,
            @JsonProperty("mime-types-allowed") Collection<String> mimeTypesAllowed,
            @JsonProperty("mime-types-forbidden") Collection<String> mimeTypesForbidden,
            @JsonProperty("codes-allowed") Collection<String> codesAllowed,
            @JsonProperty("codes-forbidden") Collection<String> codesForbidden
    ) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.uploadedFromClient = uploadedFromClient;
        this.temporary = temporary;
        this.personalData = personalData;
        this.storageClass = storageClass;
        this.confidentiality = confidentiality;
        this.reliability = reliability;
        this.mimeTypesAllowed = mimeTypesAllowed;
        this.mimeTypesForbidden = mimeTypesForbidden;
        this.codesAllowed = codesAllowed;
        this.codesForbidden = codesForbidden;
    }

    /**
     * These getters decide which keys toJson writes. Each returns the raw value, which is null
     * when the key was absent on read or the size was unset on write.
     */
    @Nullable
    @JsonGetter("min-size")
    public String getMinSize() {
        return minSize;
    }

    @Nullable
    @JsonGetter("max-size")
    public String getMaxSize() {
        return maxSize;
    }

    @Nullable
    @JsonGetter("uploaded-from-client")
    public String getUploadedFromClient() {
        return uploadedFromClient;
    }

    @Nullable
    @JsonGetter("temporary")
    public String getTemporary() {
        return temporary;
    }

    @Nullable
    @JsonGetter("personal-data")
    public String getPersonalData() {
        return personalData;
    }

    @Nullable
    @JsonGetter("storage-class")
    public String getStorageClass() {
        return storageClass;
    }

    @Nullable
    @JsonGetter("confidentiality")
    public Collection<String> getConfidentiality() {
        return confidentiality;
    }

    @Nullable
    @JsonGetter("reliability")
    public Collection<String> getReliability() {
        return reliability;
    }

    @Nullable
    @JsonGetter("mime-types-allowed")
    public Collection<String> getMimeTypesAllowed() {
        return mimeTypesAllowed;
    }

    @Nullable
    @JsonGetter("mime-types-forbidden")
    public Collection<String> getMimeTypesForbidden() {
        return mimeTypesForbidden;
    }

    @Nullable
    @JsonGetter("codes-allowed")
    public Collection<String> getCodesAllowed() {
        return codesAllowed;
    }

    @Nullable
    @JsonGetter("codes-forbidden")
    public Collection<String> getCodesForbidden() {
        return codesForbidden;
    }
}
