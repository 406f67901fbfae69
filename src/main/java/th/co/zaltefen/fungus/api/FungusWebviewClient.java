/*
 * Keeps every navigated URL loading inside the WebView by returning false from
 * shouldOverrideUrlLoading.
 */
package th.co.zaltefen.fungus.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FungusWebviewClient extends WebViewClient {
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
