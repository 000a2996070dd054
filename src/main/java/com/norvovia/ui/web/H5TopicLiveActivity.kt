/*
 * Hosts the full-screen topic live fragment in activity_web_host's container and passes it the
 * page address that newIntent put in the intent's extra.
 */
package com.norvovia.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norvovia.R

/** The screen of an H5 topic (live) page the bridge opens: the page of [EXTRA_URL], full screen. */
class H5TopicLiveActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_URL = "url"

        fun newIntent(context: Context, url: String) =
            Intent(context, H5TopicLiveActivity::class.java).putExtra(EXTRA_URL, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_host)
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so adding again would stack a second page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.web_host_container, H5TopicLiveFullScreenFragmentOrigin.newInstance(intent.getStringExtra(EXTRA_URL)))
                .commit()
        }
    }
}
