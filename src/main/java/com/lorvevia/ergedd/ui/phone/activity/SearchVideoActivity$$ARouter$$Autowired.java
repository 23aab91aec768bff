/*
 * Fills the activity's keyword field from the "keyword" string extra of its launching intent. When
 * the intent has no extras, or no such entry, the field keeps the value it already had.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchVideoActivity substitute = (SearchVideoActivity)target;
    substitute.keyword = substitute.getIntent().getExtras() == null ? substitute.keyword : substitute.getIntent().getExtras().getString("keyword", substitute.keyword);
  }
}
