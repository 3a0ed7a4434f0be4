/*
 * Opens the terms page in a WebView whose two clients are given this activity. setProgressHidden
 * toggles the loading bar, which onCreate must have found before anything calls it.
 */
package com.rensadex.break_time_card.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.rensadex.app.break_time_card.R;

import app.webclient.AppWebViewClient;
import app.webclient.ProgressChromeClient;

/**
 * Shows the terms of use page. The page's dismiss link (break-time-card-app://dismiss?target=terms)
 * closes this screen through AppWebViewClient.
 */
public class TermsOfUseActivity extends AppCompatActivity {

    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        // 読み込み中プログレスの参照取得
        progressBar = findViewById(R.id.progressBar);

        // 利用規約ページを開く
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        // Both clients are set before loadUrl, so the first page already goes through them.
        webView.loadUrl("https://service.example/terms");
    }

    /**
     * プログレスの表示・非表示を切り替え
     * @param hidden trueのときプログレスを隠す
     */
    public final void setProgressHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
        progressBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
