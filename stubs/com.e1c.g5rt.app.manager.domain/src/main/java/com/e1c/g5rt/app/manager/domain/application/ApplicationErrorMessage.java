// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

public record ApplicationErrorMessage(G5ApplicationId applicationId, String enMessage, String ruMessage) {

    public String getEnMessage() {
        return enMessage;
    }

    public String getRuMessage() {
        return ruMessage;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private G5ApplicationId applicationId;
        private String enMessage;
        private String ruMessage;

        public Builder setApplicationId(G5ApplicationId applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setEnMessage(String enMessage) {
            this.enMessage = enMessage;
            return this;
        }

        public Builder setRuMessage(String ruMessage) {
            this.ruMessage = ruMessage;
            return this;
        }

        public ApplicationErrorMessage build() {
            return new ApplicationErrorMessage(applicationId, enMessage, ruMessage);
        }
    }
}
