// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.upgrade;

public interface UpgradeStep {

    void apply(UpgradeContext context);

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        UpgradeStep step;
        Class<?> owner;

        public Builder patch(UpgradeStep step) {
            this.step = step;
            this.owner = step.getClass();
            return this;
        }

        public Builder patch(SchemaPatch patch) {
            this.step = patch::upgrade;
            this.owner = patch.getClass();
            return this;
        }
    }
}
