/*
 * Copies launch-intent extras into a PaintActivity's fields. The svg extra is deserialized through
 * ARouter's SerializationService, and mode, edit and svgId are read with each field's current
 * value as the fallback.
 */
package com.lorvevia.ergedd.ui.color;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;

public class PaintActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PaintActivity substitute = (PaintActivity)target;
    // Without a SerializationService, svgItem keeps its existing value and only an error is
    // logged.
    if (null != serializationService) {
      substitute.svgItem = serializationService.parseObject(substitute.getIntent().getStringExtra("svg"), new TypeWrapper<SvgItemBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'svgItemBean' in class 'PaintActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.mode = substitute.getIntent().getIntExtra("mode", substitute.mode);
    substitute.edit = substitute.getIntent().getBooleanExtra("edit", substitute.edit);
    // When the intent has no extras bundle, svgId is left unchanged.
    substitute.svgId = substitute.getIntent().getExtras() == null ? substitute.svgId : substitute.getIntent().getExtras().getString("svgId", substitute.svgId);
  }
}
