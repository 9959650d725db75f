// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.app.manager.domain.permissions.Permissions;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.Map;

public record ApplicationInitializationProcess(G5ApplicationId applicationId,
        ApplicationInitializationActionType initializationActionType, ApplicationStateType applicationStateType,
        ApplicationErrorMessage errorMessage, CreateContext createContext, RegisterContext registerContext) {

    public G5ApplicationId getApplicationId() {
        return applicationId;
    }

    public ApplicationInitializationActionType getInitializationActionType() {
        return initializationActionType;
    }

    public ApplicationStateType getApplicationStateType() {
        return applicationStateType;
    }

    public ApplicationErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public CreateContext getCreateContext() {
        return createContext;
    }

    public RegisterContext getRegisterContext() {
        return registerContext;
    }

    public boolean isNew() {
        return createContext != null;
    }

    public boolean isRegister() {
        return registerContext != null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private G5ApplicationId applicationId;
        private ApplicationInitializationActionType actionType;
        private ApplicationStateType stateType;
        private ApplicationErrorMessage errorMessage;
        private CreateContext createContext;
        private RegisterContext registerContext;

        public Builder setApplicationId(G5ApplicationId applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setInitializationActionType(ApplicationInitializationActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setApplicationStateType(ApplicationStateType stateType) {
            this.stateType = stateType;
            return this;
        }

        public Builder setErrorMessage(ApplicationErrorMessage errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setCreateContext(CreateContext createContext) {
            this.createContext = createContext;
            return this;
        }

        public Builder setRegisterContext(RegisterContext registerContext) {
            this.registerContext = registerContext;
            return this;
        }

        public ApplicationInitializationProcess build() {
            return new ApplicationInitializationProcess(applicationId, actionType, stateType, errorMessage,
                    createContext, registerContext);
        }
    }

    public record CreateContext(G5ApplicationId applicationId, ApplicationSourcePersistent applicationSourcePersistent,
            Map<String, String> rawSettings, Map<String, Map<String, String>> rawAppUserLists,
            Permissions permissions) {

        public ApplicationSourcePersistent getApplicationSourcePersistent() {
            return applicationSourcePersistent;
        }

        public Map<String, String> getRawSettings() {
            return rawSettings;
        }

        public Map<String, Map<String, String>> getRawAppUserLists() {
            return rawAppUserLists;
        }

        public Permissions getPermissions() {
            return permissions;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private G5ApplicationId applicationId;
            private ApplicationSourcePersistent source;
            private Map<String, String> settings = Map.of();
            private Map<String, Map<String, String>> userLists = Map.of();
            private Permissions permissions;

            public Builder setApplicationId(G5ApplicationId applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public Builder setApplicationSourcePersistent(ApplicationSourcePersistent source) {
                this.source = source;
                return this;
            }

            public Builder setSettings(Map<String, String> settings) {
                this.settings = Map.copyOf(settings);
                return this;
            }

            public Builder setAppUserLists(Map<String, Map<String, String>> userLists) {
                this.userLists = Map.copyOf(userLists);
                return this;
            }

            public Builder setPermissions(Permissions permissions) {
                this.permissions = permissions;
                return this;
            }

            public CreateContext build() {
                return new CreateContext(applicationId, source, settings, userLists, permissions);
            }
        }
    }

    public record RegisterContext(boolean devMode, boolean autostartingScheduledJobsEnabled,
            boolean autostartingEsbEnabled, Permissions permissions) {

        public Map<String, String> getRawSettings() {
            return Map.of("dev_mode", String.valueOf(devMode),
                    "autostarting_scheduled_jobs_enabled", String.valueOf(autostartingScheduledJobsEnabled),
                    "autostarting_esb_enabled", String.valueOf(autostartingEsbEnabled));
        }

        public Permissions getPermissions() {
            return permissions;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean devMode;
            private boolean scheduledJobs;
            private boolean esb;
            private Permissions permissions;

            public Builder setDevMode(boolean devMode) {
                this.devMode = devMode;
                return this;
            }

            public Builder setAutostartingScheduledJobsEnabled(boolean enabled) {
                this.scheduledJobs = enabled;
                return this;
            }

            public Builder setAutostartingEsbEnabled(boolean enabled) {
                this.esb = enabled;
                return this;
            }

            public Builder setPermissions(Permissions permissions) {
                this.permissions = permissions;
                return this;
            }

            public RegisterContext build() {
                return new RegisterContext(devMode, scheduledJobs, esb, permissions);
            }
        }
    }
}
