/*
 * Applies one schema upgrade step for the application settings version by running a stored script
 * against the upgrade database.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v2;

import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.util.Map;

/**
 * Патч схемы для поддержки версии настроек приложения.
 */
public class ApplicationSettingsVersionUpgrade implements UpgradeStep {
  @Override
  public void apply(UpgradeContext context) {
    // The script takes no named parameters, so an empty map is passed.
    context.getDatabase().update(context.getScript("PatchForApplicationSettingsVersionV2"), Map.of());
  }
}
