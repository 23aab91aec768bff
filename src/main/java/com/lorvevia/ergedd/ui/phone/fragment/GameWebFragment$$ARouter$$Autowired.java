/*
 * Copies the "url", "title", "id", "data" and "name" string arguments of a GameWebFragment into
 * its matching public fields when inject is given that fragment, after looking up a
 * SerializationService through ARouter.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GameWebFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a GameWebFragment with a non-null argument Bundle, or the cast or
    // getArguments() call throws; a missing key leaves its field null.
    GameWebFragment substitute = (GameWebFragment)target;
    substitute.url = substitute.getArguments().getString("url");
    substitute.title = substitute.getArguments().getString("title");
    substitute.gameId = substitute.getArguments().getString("id");
    substitute.data = substitute.getArguments().getString("data");
    substitute.gameName = substitute.getArguments().getString("name");
  }
}
