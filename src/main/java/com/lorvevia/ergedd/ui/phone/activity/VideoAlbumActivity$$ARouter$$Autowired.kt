/*
 * Copies routing extras from a VideoAlbumActivity's intent into its categoryId and categoryName
 * fields. When an extra is absent, the field keeps its current value.
 */
package com.lorvevia.ergedd.ui.phone.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

class `VideoAlbumActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as VideoAlbumActivity
    substitute.categoryId = substitute.intent.getIntExtra("id", substitute.categoryId)
    // getString is reached only when extras exist, and a missing "name" key leaves categoryName
    // unchanged.
    substitute.categoryName = if (substitute.intent.extras == null) substitute.categoryName
        else substitute.intent.extras!!.getString("name", substitute.categoryName)
  }
}
