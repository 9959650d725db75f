/*
 * Upgrade step that runs the PatchForAppStateSubscriptionsV8 script, taken from the upgrade
 * context, as one database update with an empty parameter map.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v8;

import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.util.Map;

/**
 * Патч схемы для поддержки подписок на состояние приложений.
 */
public class AppStateSubscriptionsPatch implements UpgradeStep {
  @Override
  public void apply(UpgradeContext context) {
    context.getDatabase().update(context.getScript("PatchForAppStateSubscriptionsV8"), Map.of());
  }
}
