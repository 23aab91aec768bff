/*
 * Copies route arguments from the launching Intent into a WebActivity's public fields, keeping
 * each current value when its key is absent. Strings are read only when an extras bundle exists;
 * the fullScreen, hideTitleBar and hideStateBar flags use getBooleanExtra with the field as
 * default.
 */
package com.lorvevia.ergedd.ui.phone;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    // getString's default keeps the field's prior value when "url" is missing, such as when
    // launched only with LAUNCH_URL.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    substitute.fullScreen = substitute.getIntent().getBooleanExtra("fullScreen", substitute.fullScreen);
    substitute.hideTitleBar = substitute.getIntent().getBooleanExtra("hideTitleBar", substitute.hideTitleBar);
    substitute.hideStateBar = substitute.getIntent().getBooleanExtra("hideStateBar", substitute.hideStateBar);
  }
}
