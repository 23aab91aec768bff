// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which Kotlin 2.x no
// longer has: the synthetic view properties of layout activity_audios, one per view id, each looked up with findViewById.
package kotlinx.android.synthetic.main.activity_audios

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R

val Activity.title_back: ImageView get() = findViewById<ImageView>(R.id.title_back)!!
val Activity.title_text: TextView get() = findViewById<TextView>(R.id.title_text)!!
val Activity.ivPic: ImageView get() = findViewById<ImageView>(R.id.ivPic)!!
val Activity.tvDesc: TextView get() = findViewById<TextView>(R.id.tvDesc)!!
val Activity.tvCount: TextView get() = findViewById<TextView>(R.id.tvCount)!!
val Activity.lyPlayAll: LinearLayout get() = findViewById<LinearLayout>(R.id.lyPlayAll)!!
val Activity.recyclerview: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerview)!!
