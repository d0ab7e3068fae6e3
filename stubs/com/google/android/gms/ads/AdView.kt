// Stand-in for the Google Mobile Ads banner view: ads are not rebuilt here. It is an empty View that
// the layout inflates; it keeps its size and unit id and takes a request without loading anything.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var adSize: AdSize? = null
    var adUnitId: String? = null

    /**
     * This does nothing, whereas the library's AdView fetches and shows an ad.
     */
    fun loadAd(request: AdRequest) {
    }
}
