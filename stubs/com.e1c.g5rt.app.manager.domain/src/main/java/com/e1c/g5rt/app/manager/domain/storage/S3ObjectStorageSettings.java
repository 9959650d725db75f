// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.storage;

import java.net.URL;

public record S3ObjectStorageSettings(URL endpoint, String region, String bucket, String accessKeyId,
        String secretKeyId) implements IObjectStorageSettings {

    public URL getEndpoint() {
        return endpoint;
    }

    public String getRegion() {
        return region;
    }

    public String getBucket() {
        return bucket;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }
}
