package o

import android.app.Activity
import android.content.Intent
import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionGuideActivity

/** The promotion screens' ways out. */
object PromoteNavigator {
    /** How to start promoting a group: the fission guide. */
    @JvmStatic
    fun openCreateGuide(activity: Activity?) {
        activity?.startActivity(Intent(activity, FissionGuideActivity::class.java))
    }
}
