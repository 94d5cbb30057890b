/*
 * Hosts TvBrowseFragment in its layout and shows a download summary toast when the launching
 * intent carries all three counts.
 */
package com.brivetor.app.ui.home

import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.brivetor.app.R

class TvBrowseActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_browse)
        showBootstrapSummaryOnce()

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and a second replace would rebuild it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.browseContainer, TvBrowseFragment())
                .commit()
        }
    }

    private fun showBootstrapSummaryOnce() {
        val tvCount = intent.getIntExtra("extra_bootstrap_tv_count", -1)
        val vodCount = intent.getIntExtra("extra_bootstrap_vod_count", -1)
        val seriesCount = intent.getIntExtra("extra_bootstrap_series_count", -1)
        // -1 marks a missing extra, so any absent count skips the toast.
        if (tvCount < 0 || vodCount < 0 || seriesCount < 0) return

        Toast.makeText(
            this,
            "Staženo: TV $tvCount, Filmy $vodCount, Seriály $seriesCount",
            Toast.LENGTH_LONG
        ).show()

        // Removing the extras means a later call on this same intent finds the counts missing and
        // shows nothing.
        intent.removeExtra("extra_bootstrap_tv_count")
        intent.removeExtra("extra_bootstrap_vod_count")
        intent.removeExtra("extra_bootstrap_series_count")
    }
}
