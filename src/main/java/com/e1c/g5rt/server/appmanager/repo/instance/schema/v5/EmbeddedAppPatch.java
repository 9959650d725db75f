/*
 * Upgrade step that runs the PatchForEmbeddedApp script, taken from the upgrade context, as a
 * database update with an empty parameter map.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v5;

import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.util.Map;

/**
 * Патч схемы для поддержки встроенных приложений.
 */
public class EmbeddedAppPatch implements UpgradeStep {
  @Override
  public void apply(UpgradeContext context) {
    context.getDatabase().update(context.getScript("PatchForEmbeddedApp"), Map.of());
  }
}
