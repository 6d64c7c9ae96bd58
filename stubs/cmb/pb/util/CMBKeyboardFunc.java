package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the CMB secure keyboard (a plain stand-in: the bank's keyboard is a device-side
 * service that is not rebuilt). HandleUrlCall handles no URL, so the page goes on as usual.
 */
public class CMBKeyboardFunc {
    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
