package com.e1c.g5rt.server.appmanager.repo.instance.schema.v3;

import com.e1c.g5rt.server.dbms.upgrade.UpgradeContext;
import com.e1c.g5rt.server.dbms.upgrade.UpgradeStep;

import java.util.Map;

/**
 * Патч схемы для поддержки хранилищ приложений и правил их выбора.
 */
public class AddStoragesUpgrade implements UpgradeStep {
  @Override
  public void apply(UpgradeContext context) {
    context.getDatabase().update(context.getScript("PatchForStoragesV3"), Map.of());
  }
}
