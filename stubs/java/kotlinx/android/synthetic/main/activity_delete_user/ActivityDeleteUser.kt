// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which Kotlin 2.x no
// longer has: the synthetic view properties of layout activity_delete_user, one per view id, each looked up with findViewById.
package kotlinx.android.synthetic.main.activity_delete_user

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.lorvevia.ergedd.R

val Activity.title_back: ImageView get() = findViewById<ImageView>(R.id.title_back)!!
val Activity.title_text: TextView get() = findViewById<TextView>(R.id.title_text)!!
val Activity.tv1: TextView get() = findViewById<TextView>(R.id.tv1)!!
val Activity.tvDeleteUser: TextView get() = findViewById<TextView>(R.id.tvDeleteUser)!!
