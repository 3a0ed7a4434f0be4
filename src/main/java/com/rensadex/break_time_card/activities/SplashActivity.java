/*
 * Shows a Lottie splash animation while checking any saved login against the server, then opens
 * the main or login screen. The animation listener and the login callback each set a flag and call
 * proceedIfReady, which acts only once both the login check and the animation are finished. It
 * opens MainActivity only if the check succeeded and a token is stored. Before that, a first run
 * wipes the settings file and sets a marker so the wipe is not repeated, and the notification
 * channel is created.
 */
package com.rensadex.break_time_card.activities;

import android.animation.Animator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.MyApplication;
import com.rensadex.break_time_card.models.responses.PostLoginResponse;

import app.network.HttpClients;
import app.network.NetworkApi;
import app.network.ParsedCallback;

import app.dialog.InstallDialogFragment;

import app.util.AccessTokenStore;
import app.util.CryptoUtil;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * These three flags are shared between the animation listener and the network callback;
     * proceedIfReady reads them to decide whether and where to go.
     */
    public boolean loginChecked = false;
    public boolean loginSuccess = false;
    public boolean animationFinished = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // MyApplication.onCreate runs before any activity is created, so the static instance is
        // set by this point.
        Context context = MyApplication.instance;
        SharedPreferences prefs = context.getSharedPreferences("BreakTimeCardGSettings",
                Context.MODE_PRIVATE);

        // The flag is false on the very first launch or after the settings are cleared; the block
        // below then empties the file and sets the flag, so the wipe runs once.
        boolean isInit = prefs.getBoolean("UserSettingsIsInit", false);

        if (!isInit) {
            // 削除
            SharedPreferences settings = MyApplication.instance.getSharedPreferences(
                    "BreakTimeCardGSettings",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            // apply updates the in-memory preferences at once, so the second editor below starts
            // from the cleared state.
            editor.apply();

            // 追加
            settings = MyApplication.instance.getSharedPreferences("BreakTimeCardGSettings",
                    Context.MODE_PRIVATE);
            editor = settings.edit();
            editor.putBoolean("UserSettingsIsInit", true);
            editor.apply();

        }

        LottieAnimationView lottieAnimationView = findViewById(R.id.animation_view);

        // Only the end of the animation matters; start, cancel and repeat are ignored.
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The flag is set before the call, so proceedIfReady sees the animation as
                // finished.
                animationFinished = true;
                proceedIfReady(SplashActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // ログインチェックを開始
        if (AccessTokenStore.isLoggedIn() && !TextUtils.isEmpty(AccessTokenStore.getToken())) {
            // With a stored token, the activate endpoint is called asynchronously, and
            // loginCallback records the outcome.
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://service.example/api/v1/activate").newBuilder();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlBuilder.build());
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = HttpClients.instance.client;
            client.newCall(request).enqueue(new NetworkApi.CallbackAdapter<>(loginCallback));
        } else {
            // With no token there is nothing to check, so the check counts as done. loginSuccess
            // being true does not open MainActivity by itself, because proceedIfReady also
            // requires isLoggedIn and a non-empty token.
            loginChecked = true;
            loginSuccess = true;
        }

        // 通知サービス設定
        String channelId = getString(R.string.default_notification_channel_id);
        // Registers the channel under the ids from string resources; creating an existing channel
        // with the same values changes nothing.
        String channelName = getString(R.string.default_notification_channel_name);
        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }


    }

    /**
     * Sets the login flags from the activate response and then calls proceedIfReady, except on a
     * version error.
     */
    public final ParsedCallback loginCallback = new ParsedCallback() {

        @Override
        public final void onSuccess(Object result) {

            PostLoginResponse response = (PostLoginResponse) result;

            // A null result comes from a failed parse and is handled as a failed login, which
            // leads to the login screen.
            if (response == null) {
                loginChecked = true;
                loginSuccess = false;
                proceedIfReady(SplashActivity.this);
                return;
            }

            // 認証エラー
            if (response.isAuthError()) {
                // The server's error text is passed to ExpiredSessionRunnable on the UI thread,
                // and the check is then marked as failed.
                final String message = response.getError();
                SplashActivity.this.runOnUiThread(new ExpiredSessionRunnable(SplashActivity.this, message));
                loginChecked = true;
                loginSuccess = false;
                proceedIfReady(SplashActivity.this);
                return;
            }

            // バージョンエラー
            else if (response.isVersionError()) {
                // A version error shows the install dialog and returns without setting
                // loginChecked, so proceedIfReady is not called and the splash stays on the
                // dialog.
                InstallDialogFragment.newInstance(response.getAppInstallUrl(), response.getError())
                        .show(getSupportFragmentManager(), InstallDialogFragment.class.getSimpleName());
                return;
            }

            loginChecked = true;
            loginSuccess = true;
            String token = response.getApiToken();

            // The token is placed in memory before encrypting it, so if encryption or saving
            // throws, the in-memory token is still set and navigation continues.
            try {

                // トークンをメモリ上に保持
                AccessTokenStore.token = token;

                // 暗号化
                String cipherText = CryptoUtil.encrypt(token);
                SharedPreferences settings = MyApplication.instance
                        .getSharedPreferences("BreakTimeCardGSettings",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Only the encrypted form is written, under the UserSettingsApiToken key.
                editor.putString("UserSettingsApiToken", cipherText);
                editor.apply();
            } catch (Exception e) {
            }

            // 次の画面に推移
            proceedIfReady(SplashActivity.this);
        }

        @Override
        public final Object parse(Response response) {

            try {
                // Any exception while reading or parsing yields null, which onSuccess treats as a
                // failed login.
                return new Gson().fromJson(response.body().string(), PostLoginResponse.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final void onFailure() {
            // A failed request counts as a finished but unsuccessful check, so the next screen is
            // the login screen.
            loginChecked = true;
            loginSuccess = false;
            proceedIfReady(SplashActivity.this);
        }
    };

    /**
     * ログインチェックとアニメーションが両方終わったときに、次の画面に遷移する
     * @param splashActivity 遷移元のスプラッシュ画面
     */
    public static void proceedIfReady(final SplashActivity splashActivity) {

        // Whichever of the two events arrives second triggers the navigation. For example, if the
        // animation ends first, loginChecked is still false and this returns; the later login
        // callback then gets past both checks.
        if (!splashActivity.loginChecked) {
            return;
        }

        if (!splashActivity.animationFinished) {
            return;
        }

        // On the main thread the navigation runs directly. From a callback thread it is posted
        // with runOnUiThread, and both paths use the same rules.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Context context = splashActivity;
            Intent intent;

            // MainActivity needs all three conditions: a logged-in store, a successful check and a
            // non-empty token. Anything else goes to LoginActivity.
            if (AccessTokenStore.isLoggedIn()
                    && splashActivity.loginSuccess
                    && !TextUtils.isEmpty(AccessTokenStore.getToken())) {

                // 既にログイン済みかどうか
                intent = new Intent(context, MainActivity.class);

            } else {
                intent = new Intent(context, LoginActivity.class);
            }

            context.startActivity(intent);
            splashActivity.finish();

            // Called right after finish so the switch uses the platform fade animations.
            splashActivity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else {

            Runnable runnable = new Runnable() {

                @Override
                public void run() {

                    // 次のページを開く
                    Context context = splashActivity;
                    Intent intent;

                    // Applies the same rule as the main-thread branch, evaluated when the runnable
                    // runs on the UI thread.
                    if (AccessTokenStore.isLoggedIn()
                            && splashActivity.loginSuccess
                            && !TextUtils.isEmpty(AccessTokenStore.getToken())) {

                        // 既にログイン済みかどうか
                        intent = new Intent(context, MainActivity.class);

                    } else {
                        intent = new Intent(context, LoginActivity.class);
                    }

                    context.startActivity(intent);
                    splashActivity.finish();

                    splashActivity.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

                    return;
                }
            };

            // 実行
            splashActivity.runOnUiThread(runnable);
            return;
        }

    }
}
