// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which Kotlin 2.x no
// longer has: the synthetic view properties of layout activity_account_safe, one per view id, each looked up with findViewById.
package kotlinx.android.synthetic.main.activity_account_safe

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.lorvevia.ergedd.R

val Activity.title_back: ImageView get() = findViewById<ImageView>(R.id.title_back)!!
val Activity.title_text: TextView get() = findViewById<TextView>(R.id.title_text)!!
val Activity.ivPic: ImageView get() = findViewById<ImageView>(R.id.ivPic)!!
val Activity.tvEditName: TextView get() = findViewById<TextView>(R.id.tvEditName)!!
val Activity.tvVersion: TextView get() = findViewById<TextView>(R.id.tvVersion)!!
val Activity.tvDelete: TextView get() = findViewById<TextView>(R.id.tvDelete)!!
