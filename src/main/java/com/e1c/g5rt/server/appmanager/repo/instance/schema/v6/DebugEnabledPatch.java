package com.e1c.g5rt.server.appmanager.repo.instance.schema.v6;

import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.util.Map;

/**
 * Патч схемы для поддержки настройки - разрешена ли отладка для приложения.
 */
public class DebugEnabledPatch implements UpgradeStep {
  @Override
  public void apply(UpgradeContext context) {
    context.getDatabase().update(context.getScript("PatchForDebugEnabled"), Map.of());
  }
}
