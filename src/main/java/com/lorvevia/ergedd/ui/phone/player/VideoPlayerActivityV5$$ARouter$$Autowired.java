/*
 * Copies the launching Intent's videoId and albumId int extras into a VideoPlayerActivityV5,
 * keeping each field's current value when its extra is absent.
 */
package com.lorvevia.ergedd.ui.phone.player;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayerActivityV5$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a VideoPlayerActivityV5, otherwise this cast throws ClassCastException.
    VideoPlayerActivityV5 substitute = (VideoPlayerActivityV5) target;
    substitute.videoId = substitute.getIntent().getIntExtra("videoId", substitute.videoId);
    substitute.albumId = substitute.getIntent().getIntExtra("albumId", substitute.albumId);
  }
}
