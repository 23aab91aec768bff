/*
 * Hosts a VideoAlbumFragment for one category under a title bar. onCreate takes the category id
 * and name from the injected fields and falls back to PARAMS_* intent extras. It finishes the
 * activity when no id is found. Otherwise it forwards every value, including the tab and tracking
 * extras, to the fragment through its arguments Bundle.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment
import com.lorvevia.ergedd.view.CommonTextView

import com.bytedance.applog.tracker.Tracker
import app.router.Router
import app.util.AppUtils2

import kotlin.jvm.JvmField

@Route(path = "/home/videoAlbum")
class VideoAlbumActivity : UIBaseActivity() {

    /**
     * The tab id and name are only read from the intent and passed through to the fragment, never
     * used here.
     */
    private var tabId: Int = 0
    private var tabName: String? = null

    // 分类ID
    @JvmField
    @Autowired(name = "id")
    var categoryId = -1

    // 分类名称
    @JvmField
    @Autowired(name = "name")
    var categoryName: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the fallback checks below, which treat -1 and an empty name as values that
        // injection left unset.
        Router.getInstance().inject(this)

        setContentView(R.layout.activity_album)

        applyDarkStatusBar()

        findViewById<ImageView>(R.id.title_back)!!.setOnClickListener { view: View ->
            Tracker.onClick(view)
            onBackPressed()
        }

        if (intent == null) {
            finish()
            return
        }

        tabId = intent?.getIntExtra("PARAMS_TAB_ID", 0) ?: 0
        tabName = intent?.getStringExtra("PARAMS_TAB_NAME")

        // Example: an intent with PARAMS_CATEGORY_ID=12 and no "id" extra leaves categoryId at -1
        // after injection, so it becomes 12 here.
        if (categoryId == -1) {
            categoryId = intent.getIntExtra("PARAMS_CATEGORY_ID", -1)
        }
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = intent?.getStringExtra("PARAMS_CATEGORY_NAME") ?: ""
        }
        val categoryDescription = intent?.getStringExtra(
            "PARAMS_CATEGORY_DESCRIPTION"
        ) ?: ""
        val categoryShowGame = intent?.getBooleanExtra(
            "PARAMS_CATEGORY_SHOW_GAME", false
        ) ?: false
        var bindedGradeCode = intent?.getStringExtra("PARAMS_CATEGORY_GRADE_CODE") ?: ""
        val trackPage = intent?.getStringExtra("PARAMS_TRACK_PAGE") ?: "home_show"

        // Neither the "id" extra nor PARAMS_CATEGORY_ID supplied a category, so there is nothing
        // to show and the activity closes.
        if (categoryId == -1) {
            finish()
            return
        }
        findViewById<CommonTextView>(R.id.title_text)!!.run {
            typeface = AppUtils2.getSystemBoldTypeface(this@VideoAlbumActivity)
            text = categoryName
        }
        // replace removes any fragment already in flContent before adding the new one, so a
        // re-created activity does not stack two album fragments.
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContent, VideoAlbumFragment().also {
                    it.arguments = Bundle().also { bundle ->
                        bundle.putInt("PARAMS_TAB_ID", tabId)
                        bundle.putString("PARAMS_TAB_NAME", tabName)
                        bundle.putInt("PARAMS_CATEGORY_ID", categoryId)
                        bundle.putString("PARAMS_CATEGORY_NAME", categoryName)
                        bundle.putString("PARAMS_CATEGORY_DESCRIPTION", categoryDescription)
                        bundle.putBoolean("PARAMS_CATEGORY_SHOW_GAME", categoryShowGame)
                        bundle.putString("PARAMS_CATEGORY_GRADE_CODE", bindedGradeCode)
                        bundle.putString("PARAMS_TRACK_PAGE", trackPage)
                    }
                })
                .commit()
    }
}
