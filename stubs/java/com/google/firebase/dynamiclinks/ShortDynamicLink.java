// Stand-in for Firebase Dynamic Links' short link: here it is the long link itself.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
