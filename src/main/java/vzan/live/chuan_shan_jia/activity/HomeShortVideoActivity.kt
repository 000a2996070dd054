/*
 * Hosts the H5 "shortVideo" page in a web fragment inside the shared web-host layout; newIntent
 * builds the intent that opens it.
 */
package vzan.live.chuan_shan_jia.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norvovia.R
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.H5Pages

/** The short-video screen: the H5 short-video page ([H5Pages] "shortVideo") in a web fragment. */
class HomeShortVideoActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context) = Intent(context, HomeShortVideoActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_host)
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding again would stack a second web fragment in the
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.web_host_container, BaseWebViewFragment.newInstance(H5Pages.url("shortVideo")))
                .commit()
        }
    }
}
