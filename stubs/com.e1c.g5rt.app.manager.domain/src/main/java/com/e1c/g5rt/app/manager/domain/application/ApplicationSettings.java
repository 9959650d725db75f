// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

public record ApplicationSettings(G5ApplicationId applicationId, ApplicationType applicationType,
        ApplicationDatabaseSettings databaseSettings, long version, String publicationUri, boolean debugEnabled,
        String defaultLocale) {

    public enum ApplicationType {
        REGULAR, EMBEDDED
    }

    public static ApplicationSettingsBuilder<?> builder() {
        return new ApplicationSettingsBuilder<>();
    }

    public static class ApplicationSettingsBuilder<B extends ApplicationSettingsBuilder<B>> {
        private G5ApplicationId applicationId;
        private ApplicationType applicationType = ApplicationType.REGULAR;
        private ApplicationDatabaseSettings databaseSettings;
        private long version;
        private String publicationUri;
        private boolean debugEnabled;
        private String defaultLocale;

        public B setApplicationId(G5ApplicationId applicationId) {
            this.applicationId = applicationId;
            return self();
        }

        public B setApplicationType(ApplicationType applicationType) {
            this.applicationType = applicationType;
            return self();
        }

        public B setDatabaseSettings(ApplicationDatabaseSettings databaseSettings) {
            this.databaseSettings = databaseSettings;
            return self();
        }

        public B setVersion(long version) {
            this.version = version;
            return self();
        }

        public B setPublicationUri(String publicationUri) {
            this.publicationUri = publicationUri;
            return self();
        }

        public B setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return self();
        }

        public B setDefaultLocale(String defaultLocale) {
            this.defaultLocale = defaultLocale;
            return self();
        }

        public ApplicationSettings build() {
            return new ApplicationSettings(applicationId, applicationType, databaseSettings, version, publicationUri,
                    debugEnabled, defaultLocale);
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }
}
