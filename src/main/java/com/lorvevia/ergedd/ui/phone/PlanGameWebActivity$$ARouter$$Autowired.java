/*
 * Copies the routed url string and the small_lesson flag from the launching intent into
 * PlanGameWebActivity, keeping each field's current value when its key is missing. The url also
 * stays unchanged when the intent has no extras.
 */
package com.lorvevia.ergedd.ui.phone;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlanGameWebActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PlanGameWebActivity substitute = (PlanGameWebActivity)target;
        substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
        substitute.smallLesson = substitute.getIntent().getBooleanExtra("small_lesson", substitute.smallLesson);
    }

}
