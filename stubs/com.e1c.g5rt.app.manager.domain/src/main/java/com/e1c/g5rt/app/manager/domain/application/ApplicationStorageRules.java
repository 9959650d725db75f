// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.chassis.gears.bytesize.ByteSize;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public record ApplicationStorageRules(ByteSize minSize, ByteSize maxSize, ObjectStoreMode uploadedFromClient,
        ObjectStoreMode temporary, ObjectStoreMode personalData, ApplicationStorageClass storageClass,
        Set<ApplicationStorageConfidentialityType> confidentiality, Set<ApplicationStorageReliabilityType> reliability,
        Set<String> contentTypesAllowed, Set<String> contentTypesForbidden, Set<String> codesAllowed,
        Set<String> codesForbidden) {

    public ByteSize getMinSize() {
        return minSize;
    }

    public ByteSize getMaxSize() {
        return maxSize;
    }

    public ObjectStoreMode getUploadedFromClient() {
        return uploadedFromClient;
    }

    public ObjectStoreMode getTemporary() {
        return temporary;
    }

    public ObjectStoreMode getPersonalData() {
        return personalData;
    }

    public ApplicationStorageClass getStorageClass() {
        return storageClass;
    }

    public Set<ApplicationStorageConfidentialityType> getConfidentiality() {
        return confidentiality;
    }

    public Set<ApplicationStorageReliabilityType> getReliability() {
        return reliability;
    }

    public Set<String> getContentTypesAllowed() {
        return contentTypesAllowed;
    }

    public Set<String> getContentTypesForbidden() {
        return contentTypesForbidden;
    }

    public Set<String> getCodesAllowed() {
        return codesAllowed;
    }

    public Set<String> getCodesForbidden() {
        return codesForbidden;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ByteSize minSize;
        private ByteSize maxSize;
        private ObjectStoreMode uploadedFromClient = ObjectStoreMode.ALLOWED;
        private ObjectStoreMode temporary = ObjectStoreMode.ALLOWED;
        private ObjectStoreMode personalData = ObjectStoreMode.ALLOWED;
        private ApplicationStorageClass storageClass = ApplicationStorageClass.STANDARD;
        private final ImmutableSet.Builder<ApplicationStorageConfidentialityType> confidentiality = ImmutableSet.builder();
        private final ImmutableSet.Builder<ApplicationStorageReliabilityType> reliability = ImmutableSet.builder();
        private final ImmutableSet.Builder<String> contentTypesAllowed = ImmutableSet.builder();
        private final ImmutableSet.Builder<String> contentTypesForbidden = ImmutableSet.builder();
        private final ImmutableSet.Builder<String> codesAllowed = ImmutableSet.builder();
        private final ImmutableSet.Builder<String> codesForbidden = ImmutableSet.builder();

        public Builder minSize(ByteSize minSize) {
            this.minSize = minSize;
            return this;
        }

        public Builder maxSize(ByteSize maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder uploadedFromClient(ObjectStoreMode mode) {
            this.uploadedFromClient = mode;
            return this;
        }

        public Builder temporary(ObjectStoreMode mode) {
            this.temporary = mode;
            return this;
        }

        public Builder personalData(ObjectStoreMode mode) {
            this.personalData = mode;
            return this;
        }

        public Builder storageClass(ApplicationStorageClass storageClass) {
            this.storageClass = storageClass;
            return this;
        }

        public Builder withConfidentiality(ApplicationStorageConfidentialityType type) {
            confidentiality.add(type);
            return this;
        }

        public Builder withReliability(ApplicationStorageReliabilityType type) {
            reliability.add(type);
            return this;
        }

        public Builder withAllowedContentType(String contentType) {
            contentTypesAllowed.add(contentType);
            return this;
        }

        public Builder withForbiddenContentType(String contentType) {
            contentTypesForbidden.add(contentType);
            return this;
        }

        public Builder withAllowedCode(String code) {
            codesAllowed.add(code);
            return this;
        }

        public Builder withForbiddenCode(String code) {
            codesForbidden.add(code);
            return this;
        }

        public ApplicationStorageRules build() {
            return new ApplicationStorageRules(minSize, maxSize, uploadedFromClient, temporary, personalData,
                    storageClass, confidentiality.build(), reliability.build(), contentTypesAllowed.build(),
                    contentTypesForbidden.build(), codesAllowed.build(), codesForbidden.build());
        }
    }
}
