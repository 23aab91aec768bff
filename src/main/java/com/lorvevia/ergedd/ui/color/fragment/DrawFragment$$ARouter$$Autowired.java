/*
 * Copies the route arguments of a DrawFragment from its Bundle into its fields. The "svg" string
 * becomes an SvgItemBean only when ARouter can supply a SerializationService. Otherwise svgItem is
 * left as it was and an error is logged. "mode", "edit" and "svgId" are always read straight from
 * the Bundle.
 */
package com.lorvevia.ergedd.ui.color.fragment;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;

public class DrawFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DrawFragment substitute = (DrawFragment)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps SvgItemBean as its generic type, so the service
      // parses the JSON into that class.
      substitute.svgItem = serializationService.parseObject(substitute.getArguments().getString("svg"), new TypeWrapper<SvgItemBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mSvgItemBean' in class 'DrawFragment' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.mode = substitute.getArguments().getInt("mode");
    substitute.edit = substitute.getArguments().getBoolean("edit");
    substitute.svgId = substitute.getArguments().getString("svgId");
  }
}
