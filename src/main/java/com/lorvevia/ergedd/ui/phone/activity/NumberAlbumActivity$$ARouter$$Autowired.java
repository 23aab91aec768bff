/*
 * Fills NumberAlbumActivity's albumId from the launching intent's "id" extra each time inject is
 * called with that activity as the target.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NumberAlbumActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NumberAlbumActivity substitute = (NumberAlbumActivity)target;
    // If the intent carries no extras, or no "id" entry, albumId keeps whatever value it already
    // had.
    substitute.albumId = substitute.getIntent().getExtras() == null ? substitute.albumId : substitute.getIntent().getExtras().getString("id", substitute.albumId);
  }
}
