// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.upgrade;

import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcTemplate;
import com.e1c.g5rt.server.dbms.query.QueryResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public final class UpgradePlan {

    private final List<UpgradeStep.Builder> steps;
    private final boolean complete;

    private UpgradePlan(List<UpgradeStep.Builder> steps, boolean complete) {
        this.steps = steps;
        this.complete = complete;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Применяет по порядку шаги с номерами (от 1) больше версии базы, сообщая номер каждого применённого;
     * полный план ({@link Builder#complete()}) отказывается от базы новее своего последнего шага.
     */
    public void upgrade(int version, ExtendedJdbcTemplate database, QueryResolver queryResolver, IntConsumer applied) {
        if (complete && version > steps.size()) {
            throw new IllegalStateException("Database version " + version + " is newer than the plan");
        }
        for (int i = version; i < steps.size(); i++) {
            UpgradeStep.Builder step = steps.get(i);
            step.step.apply(new UpgradeContext(database, queryResolver, step.owner));
            applied.accept(i + 1);
        }
    }

    public static final class Builder {
        private final List<UpgradeStep.Builder> steps = new ArrayList<>();
        private boolean complete;

        public Builder add(UpgradeStep.Builder step) {
            steps.add(step);
            return this;
        }

        public Builder complete() {
            complete = true;
            return this;
        }

        public UpgradePlan build() {
            return new UpgradePlan(List.copyOf(steps), complete);
        }
    }
}
