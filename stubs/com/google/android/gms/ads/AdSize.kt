// Stand-in for the Google Mobile Ads banner size: ads are not rebuilt here.
package com.google.android.gms.ads

class AdSize private constructor(val width: Int, val height: Int) {

    companion object {
        val BANNER = AdSize(320, 50)
    }
}
