/*
 * Copies the launching Intent's extras into a VideoPlayerActivityRead's type, id and name fields.
 * Each field's current value is the default, so a missing extra leaves that field as it was.
 */
package com.lorvevia.ergedd.ui.phone.player;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayerActivityRead$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayerActivityRead substitute = (VideoPlayerActivityRead) target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.id = substitute.getIntent().getIntExtra("id", substitute.id);
    // getExtras can return null, so this null check keeps name unchanged in that case; getIntExtra
    // needs no such guard.
    substitute.name = substitute.getIntent().getExtras() == null ? substitute.name : substitute.getIntent().getExtras().getString("name", substitute.name);
  }
}
