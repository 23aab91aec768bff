/*
 * Copies the fragment's argument Bundle into PaintFragment's public fields when inject is called.
 * The "svg" string is turned into an SvgItemBean through whatever SerializationService the router
 * returns, while mode, edit and svgId are read straight from the Bundle.
 */
package com.lorvevia.ergedd.ui.color.fragment;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;

public class PaintFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PaintFragment substitute = (PaintFragment)target;
    if (null != serializationService) {
      // The fragment must already have an argument Bundle here. With no SerializationService,
      // mSvgItemBean keeps its current value and only an error is logged.
      substitute.mSvgItemBean = serializationService.parseObject(substitute.getArguments().getString("svg"), new TypeWrapper<SvgItemBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field \'mSvgItemBean\' in class \'PaintFragment\' , then you should implement \'SerializationService\' to support object auto inject!");
    }
    // Missing keys fall back to Bundle defaults: mode 0 (MODE_GRAY_PAINT), edit false and svgId
    // null.
    substitute.mode = substitute.getArguments().getInt("mode");
    substitute.edit = substitute.getArguments().getBoolean("edit");
    substitute.svgId = substitute.getArguments().getString("svgId");
  }
}
