package o

import android.app.Activity
import android.view.Gravity
import android.widget.Toast

/** A short toast in the middle of the screen. */
fun Activity.showToastAtCenter(resId: Int) {
    val toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
