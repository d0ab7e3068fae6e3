// Stand-in for the Google Mobile Ads banner size: ads are not rebuilt here; it carries nothing.
package com.google.android.gms.ads

class AdSize private constructor() {

    companion object {
        /**
         * Unlike the library's BANNER, which is 320 by 50 dp, this holds no size.
         */
        val BANNER = AdSize()
    }
}
