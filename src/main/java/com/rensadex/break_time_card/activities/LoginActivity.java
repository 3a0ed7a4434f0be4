/*
 * Shows a login form. When the button is tapped, it sends the id and password as a JSON POST
 * through the shared OkHttp client. The reply reaches loginCallback through CallbackAdapter. parse
 * turns the body into a PostLoginResponse, and onSuccess then chooses among a network-status
 * toast, an install dialog for a version error, a server-error toast, or the success path that
 * stores the token and opens MainActivity. Toasts and the screen change are posted with
 * runOnUiThread.
 */
package com.rensadex.break_time_card.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.MyApplication;
import com.rensadex.break_time_card.models.requests.PostLoginRequest;
import com.rensadex.break_time_card.models.responses.PostLoginResponse;

import app.dialog.InstallDialogFragment;

import app.network.HttpClients;
import app.network.NetworkApi;
import app.network.ParsedCallback;

import app.util.AccessTokenStore;
import app.util.CryptoUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the login id and password. A token from the server is kept the way SplashActivity keeps
 * it, and MainActivity replaces this screen; any other answer leaves the form as it is.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * These fields are read only when the button is tapped, so the request carries the text at
     * that moment.
     */
    public EditText loginIdView;
    public EditText passwordView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 入力欄の参照取得
        loginIdView = findViewById(R.id.editTextLoginId);
        passwordView = findViewById(R.id.editTextPassword);

        // ログインボタン
        Button loginButton = findViewById(R.id.buttonLogin);
        // Every tap enqueues its own request, and each reply runs loginCallback separately.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ログイン要求
                PostLoginRequest request = new PostLoginRequest(
                        loginIdView.getText().toString(), passwordView.getText().toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://service.example/api/v1/login");
                // NetworkApi.gson serializes the request, so the JSON field names come from
                // PostLoginRequest.
                String json = NetworkApi.gson.toJson(request);
                requestBuilder.method("POST", RequestBody.create(json, NetworkApi.jsonMediaType));
                Request httpRequest = requestBuilder.build();
                OkHttpClient client = HttpClients.instance.client;
                // enqueue returns at once. CallbackAdapter wraps loginCallback for OkHttp, and the
                // result comes back through the parse, onSuccess and onFailure methods below.
                client.newCall(httpRequest).enqueue(new NetworkApi.CallbackAdapter<>(loginCallback));
            }
        });
    }

    public final ParsedCallback loginCallback = new ParsedCallback() {

        @Override
        public final void onSuccess(Object result) {

            // A reply that parse could not read arrives as null and is handled first.
            PostLoginResponse response = (PostLoginResponse) result;

            // 応答が読めない場合は通信エラーと同じ扱い
            if (response == null) {
                showToast(getString(R.string.message_check_network_status));
                return;
            }

            // バージョンエラー
            if (response.isVersionError()) {
                // The dialog gets the install url and the server's error text. Returning here
                // keeps the token step from running.
                InstallDialogFragment.newInstance(response.getAppInstallUrl(), response.getError())
                        .show(getSupportFragmentManager(), InstallDialogFragment.class.getSimpleName());
                return;
            }

            // その他のエラーはサーバーのメッセージを表示して入力画面のまま
            if (response.isError()) {
                showToast(response.getError());
                return;
            }

            String token = response.getApiToken();

            // The in-memory token is set before encryption. If encrypting or storing throws, the
            // exception is dropped, MainActivity still opens, and the session works only until the
            // process ends.
            try {

                // トークンをメモリ上に保持
                AccessTokenStore.token = token;

                // 暗号化
                String cipherText = CryptoUtil.encrypt(token);
                SharedPreferences settings = MyApplication.instance
                        .getSharedPreferences("BreakTimeCardGSettings",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The key and file name must match the ones AccessTokenStore reads and clears, or
                // the next launch will not find the token.
                editor.putString("UserSettingsApiToken", cipherText);
                // apply writes in the background, so the file may not be updated yet when
                // MainActivity starts. The in-memory token covers that gap.
                editor.apply();
            } catch (Exception e) {
            }

            // メイン画面に推移
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish removes this screen, so pressing back in MainActivity does not return
                    // to the form.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            });
        }

        @Override
        public final Object parse(Response response) {

            try {
                // Any read or JSON error, including a missing or empty body, becomes null.
                // onSuccess then shows the network-status toast.
                return new Gson().fromJson(response.body().string(), PostLoginResponse.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final void onFailure() {
            // Uses the same text as an unreadable reply, so the user sees one message for both.
            showToast(getString(R.string.message_check_network_status));
        }
    };

    /**
     * The callbacks arrive on a network thread, so the toast is posted to the UI thread.
     * @param message 表示するメッセージ
     */
    public final void showToast(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
