// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which Kotlin 2.x no
// longer has: the synthetic view properties of layout activity_privacy_set, one per view id, each looked up with findViewById.
package kotlinx.android.synthetic.main.activity_privacy_set

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.view.togglebutton.ToggleButton

val Activity.title_back: ImageView get() = findViewById<ImageView>(R.id.title_back)!!
val Activity.title_text: TextView get() = findViewById<TextView>(R.id.title_text)!!
val Activity.personal_switch: ToggleButton get() = findViewById<ToggleButton>(R.id.personal_switch)!!
val Activity.system_permission_ly: View get() = findViewById<View>(R.id.system_permission_ly)!!
