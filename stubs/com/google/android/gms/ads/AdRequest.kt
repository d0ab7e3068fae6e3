// Stand-in for the Google Mobile Ads request: ads are not rebuilt here; it carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest {
            return AdRequest()
        }
    }
}
