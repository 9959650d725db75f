/*
 * Applies one schema upgrade step for the application publication URI by running a stored script
 * through the context's database.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v4;

import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.util.Map;

/**
 * Патч схемы для поддержки URI публикации приложения.
 */
public class AddApplicationSettingsFieldUpgrade implements UpgradeStep {
  @Override
  public void apply(UpgradeContext context) {
    // An empty map is passed because the script has no named parameters.
    context.getDatabase().update(context.getScript("PatchForPublicationUriV4"), Map.of());
  }
}
