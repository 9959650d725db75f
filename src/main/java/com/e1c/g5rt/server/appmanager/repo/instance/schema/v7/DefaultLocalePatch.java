/*
 * Upgrade step that runs the PatchForDefaultLocaleV7 script, taken from the upgrade context, as a
 * database update with an empty parameter map.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.schema.v7;

import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.util.Map;

/**
 * Патч схемы для поддержки локали по умолчанию.
 */
public class DefaultLocalePatch implements UpgradeStep {
  @Override
  public void apply(UpgradeContext context) {
    context.getDatabase().update(context.getScript("PatchForDefaultLocaleV7"), Map.of());
  }
}
