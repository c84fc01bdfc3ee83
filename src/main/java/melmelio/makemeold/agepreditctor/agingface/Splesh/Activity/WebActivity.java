/*
 * Loads the address held in Glob.privacy_link into the layout's WebView once, when the screen is
 * created. No WebViewClient is set, so the WebView's default handling decides where links followed
 * from the page open.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.Glob;

/**
 * Shows the privacy policy page.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(Glob.privacy_link);
    }
}
