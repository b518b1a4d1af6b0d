// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    // An image asset of a native ad; a test builds one from a drawable.
    public static class Image {
        /**
         * Concrete here; the SDK's Image is abstract.
         */
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
