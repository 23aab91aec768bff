/*
 * Copies route arguments from the launching Intent into a VipWebActivity's public fields. Each
 * field keeps its current value when its key is absent. The target must be a VipWebActivity, or
 * the cast fails.
 */
package com.lorvevia.ergedd.ui.phone;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class VipWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looks up the serialization service through ARouter on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VipWebActivity substitute = (VipWebActivity)target;
    // getExtras() returns null when the Intent has no extras, so it is checked before reading.
    // getString's second argument keeps the field's prior value when the key is missing.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    substitute.source = substitute.getIntent().getExtras() == null ? substitute.source : substitute.getIntent().getExtras().getString("source", substitute.source);
    // getBooleanExtra needs no null check: with no extras or no key it returns the field's current
    // value.
    substitute.hideTitleBar = substitute.getIntent().getBooleanExtra("hideTitleBar", substitute.hideTitleBar);
    substitute.hideStateBar = substitute.getIntent().getBooleanExtra("hideStateBar", substitute.hideStateBar);
  }
}
