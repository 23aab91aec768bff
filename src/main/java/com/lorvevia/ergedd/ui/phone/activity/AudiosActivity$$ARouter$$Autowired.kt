/*
 * Fills the albumId field of AudiosActivity from the launching intent's "albumId" extra, keeping
 * the field's current value when the extra is missing. ARouter calls inject with the activity
 * instance, and the cast fails for any other object.
 */
package com.lorvevia.ergedd.ui.phone.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AudiosActivity$$ARouter$$Autowired` : ISyringe {
    private lateinit var serializationService: SerializationService

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as AudiosActivity
        substitute.albumId = substitute.intent.getIntExtra("albumId", substitute.albumId)
    }
}
