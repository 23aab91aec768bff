/*
 * Copies the "id", "data" and "orientation" string extras of the launching intent into the
 * target's gameId, data and orientation fields. If the intent carries no extras bundle, or a key
 * is missing, the field keeps its current value, because that value is passed as the default.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GameTransitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException when target is not a GameTransitActivity.
    GameTransitActivity substitute = (GameTransitActivity)target;
    substitute.gameId = substitute.getIntent().getExtras() == null ? substitute.gameId : substitute.getIntent().getExtras().getString("id", substitute.gameId);
    substitute.data = substitute.getIntent().getExtras() == null ? substitute.data : substitute.getIntent().getExtras().getString("data", substitute.data);
    substitute.orientation = substitute.getIntent().getExtras() == null ? substitute.orientation : substitute.getIntent().getExtras().getString("orientation", substitute.orientation);
  }
}
