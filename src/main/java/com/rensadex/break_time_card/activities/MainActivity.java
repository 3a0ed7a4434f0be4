/*
 * Runs the main tabbed screen. All four tab layouts share one click listener that calls selectTab,
 * which clears every highlight, replaces the base fragment, sets the toolbar and highlights the
 * chosen tab. Activating a tab records its layout id in currentTabId, which onSaveInstanceState
 * saves with the title and onCreate restores on recreation. Each resume fetches the news list for
 * the unread badge and posts a push token to the server. Back presses go first to a
 * LoadingFragment's handler, and the logout and terms helpers switch to the UI thread before
 * showing a toast and opening another activity.
 */
package com.rensadex.break_time_card.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.models.GetNewsListResponse;
import com.rensadex.break_time_card.models.User;
import com.rensadex.break_time_card.models.requests.PostPushTokenRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.TokenRunnable;

import app.listener.BackButtonClickListener;

import app.network.NetworkApi;
import app.network.ParsedCallback;
import app.network.HttpClients;

import app.ui.PayFragment;
import app.ui.UserInfoFragment;
import app.ui.WebViewFragment;
import app.ui.NewsFragment;
import app.ui.QrCodeFragment;
import app.ui.LoadingFragment;

import app.util.AccessTokenStore;
import app.util.ClickGuard;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as QrCodeFragment's listener; onClose below is the callback it receives.
 */
public class MainActivity extends AppCompatActivity implements QrCodeFragment.QrCodeListener {

    /**
     * Starts as null, and nothing in this class assigns it.
     */
    public User user = null;

    public LinearLayout payButtonLayout;
    public LinearLayout chargeButtonLayout;
    public LinearLayout infoButtonLayout;
    public LinearLayout userButtonLayout;
    public ImageView logoView;
    public ImageButton backButton;
    public TextView titleView;
    public RelativeLayout modalProgressLayout;
    public TextView noticeBadgeView;

    /**
     * onActivityResult only reacts to results carrying this request code, so a child screen must
     * be started with it for its result to switch tabs.
     */
    public static final int REQUEST_CODE_FOR_CHILD = 3000;

    /**
     * Holds the layout id of the highlighted tab, and is 0 until a tab is first activated. Only
     * the setXxxTabActive(true) calls write it, so deactivating a tab leaves the old id in place.
     */
    public int currentTabId;

    /**
     * The clicked view's id is one of the four tab layout ids, which is exactly what selectTab
     * switches on.
     */
    public final View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {

            // Taps are dropped while ClickGuard reports a repeated click, so a quick double tap
            // does not replace the fragment twice.
            if (ClickGuard.isRepeatedClick())
                return;

            // A tap on the tab that is already selected still builds and swaps in a fresh
            // fragment.
            selectTab(view.getId());
        }
    };

    /**
     * お知らせ一覧取得コールバック
     */
    public final ParsedCallback newsListCallback = new ParsedCallback() {

        // A null result from a failed parse, or an error response, leaves the badge unchanged.
        // Otherwise the badge update is posted with runOnUiThread, so the view is touched on the
        // UI thread whatever thread delivers this result.
        @Override
        public void onSuccess(Object result) {
            GetNewsListResponse res = (GetNewsListResponse) result;
            if (res == null || res.isError()) return;
            MainActivity.this.runOnUiThread(new UnreadNewsBadgeRunnable(MainActivity.this, res));
        }

        @Override
        public Object parse(Response response) {
            try {
                // Any exception from reading the body or from Gson becomes null, which onSuccess
                // treats as nothing to show.
                return new Gson().fromJson(response.body().string(), GetNewsListResponse.class);
            } catch (Exception e) {
                return null;
            }
        }

        // A failed request leaves the badge as it was; the next resume tries again.
        @Override
        public void onFailure() {
        }
    };

    /**
     * Shared by every push-token post from onResume; its parsed result is discarded.
     */
    public final BaseApiCallback baseApiCallback = new BaseApiCallback();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before any of the findViewById lookups below, or they return
        // null.
        this.setContentView(R.layout.activity_main);


        // レイアウトの参照取得
        payButtonLayout = findViewById(R.id.linearLayoutButtonPay);
        // Every tab layout gets the same listener, so selectTab alone decides what a tap does.
        chargeButtonLayout = (LinearLayout) findViewById(R.id.linearLayoutButtonCharge);
        infoButtonLayout = (LinearLayout) findViewById(R.id.linearLayoutButtonInfo);
        userButtonLayout = (LinearLayout) findViewById(R.id.linearLayoutButtonUser);

        // イベントハンドラ設定
        payButtonLayout.setOnClickListener(onTabClickListener);
        chargeButtonLayout.setOnClickListener(onTabClickListener);
        infoButtonLayout.setOnClickListener(onTabClickListener);
        userButtonLayout.setOnClickListener(onTabClickListener);


        // ロゴ画像の参照取得
        logoView = findViewById(R.id.imageViewLogo);

        // 戻るボタンの参照取得
        backButton = findViewById(R.id.imageButtonBack);

        // 戻るボタンはクリックイベントの設定
        backButton.setOnClickListener(new BackButtonClickListener(this));

        // タイトル表示TextViewを参照取得
        titleView = findViewById(R.id.textViewTitle);

        // 処理中オーバーレイ参照取得
        modalProgressLayout = findViewById(R.id.layoutModalProgress);

        // お知らせ未閲覧バッジ
        noticeBadgeView = findViewById(R.id.textViewNoticeBadgeNum);

        // 状態リセット
        setPayTabActive(false);
        // setPayTabActive uses backButton and setInfoTabActive uses noticeBadgeView, so both views
        // are looked up above before these resets run. The resets also ensure that no more than
        // one tab ends up highlighted after the branch below.
        setChargeTabActive(false);
        setInfoTabActive(false);
        setUserTabActive(false);

        // On recreation the fragment manager brings back the previous fragment itself, so this
        // branch only rebuilds the highlight and title. A new PayFragment is added only when there
        // is no saved state.
        if (savedInstanceState != null) {
            // 復元

            // タブ選択状態を復元
            currentTabId = savedInstanceState.getInt("argCurrentTabId");
            // A saved id that matches none of the cases, such as 0, leaves all four tabs
            // unhighlighted.
            switch (currentTabId) {
                case R.id.linearLayoutButtonPay:
                    setPayTabActive(true);
                    break;
                case R.id.linearLayoutButtonCharge:
                    setChargeTabActive(true);
                    break;
                case R.id.linearLayoutButtonInfo:
                    setInfoTabActive(true);
                    break;
                case R.id.linearLayoutButtonUser:
                    setUserTabActive(true);
                    break;
            }

            // タイトルを復元
            String title = savedInstanceState.getString("argActionBarTitle");
            // Only the title is restored here; setToolbarState is not called, so logo and
            // back-button visibility are not set from the saved state.
            titleView.setText(title);
        } else {
            // 復元が不要な場合

            // 初期フラグメントを設定
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout_fragment_container, new PayFragment());
            fragmentTransaction.commit();

            // The pay tab shows the logo and an empty title, matching the pay case in selectTab.
            setToolbarState("", true, false);

            // 初期状態のボタン設定
            setPayTabActive(true);
        }
    }

    /**
     * 画面表示状態
     */
    @Override
    public final void onResume() {

        super.onResume();

        // お知らせ未読バッジの更新
        NetworkApi.fetchNews(newsListCallback);

        // 通知サービスのプッシュトークンを取得しに行く
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            // Obtains the messaging instance for the default FirebaseApp while holding the class
            // lock.
            messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        FirebaseInstanceIdInternal instanceIdInternal = messaging.iid;
        Task<String> tokenTask;
        // When the instance-id component is present, its own token task is used. Otherwise a
        // TokenRunnable is run on the messaging init executor and completes the
        // TaskCompletionSource, whose task is awaited instead.
        if (instanceIdInternal != null) {
            tokenTask = instanceIdInternal.getTokenTask();
        } else {
            // 別スレッドでトークンを取得する
            TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();
            TokenRunnable tokenRunnable = new TokenRunnable(2, messaging, taskSource);
            messaging.initExecutor.execute(tokenRunnable);
            tokenTask = taskSource.getTask();
        }
        // The listener fires when the token task finishes, successfully or not; only a successful
        // result leads to a post.
        tokenTask.addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    // トークンが取れなかった場合は何もしない
                    return;
                }

                String token = task.getResult();

                // プッシュトークンを登録する
                PostPushTokenRequest request = new PostPushTokenRequest(token);
                BaseApiCallback callback = MainActivity.this.baseApiCallback;
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://service.example/api/v1/userinfo/push_token");
                String json = NetworkApi.gson.toJson(request);
                requestBuilder.method("POST", RequestBody.create(json, NetworkApi.jsonMediaType));
                Request httpRequest = requestBuilder.build();
                OkHttpClient client = HttpClients.instance.client;
                // The call runs asynchronously on the shared OkHttp client. Its response goes to
                // baseApiCallback, whose handlers do nothing, so a failed registration is not
                // reported.
                client.newCall(httpRequest).enqueue(new NetworkApi.CallbackAdapter<>(callback));
            }
        });
    }

    /**
     * Activityを終了して再構築される場合に復元用の情報を保持する
     * @param outState 保持用
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {

        // These keys must match the ones onCreate reads: argCurrentTabId and argActionBarTitle.
        super.onSaveInstanceState(outState);

        // タブの選択状態をバンドルに保持
        outState.putInt("argCurrentTabId", currentTabId);

        // タイトルをバンドルに保持
        outState.putString("argActionBarTitle", titleView.getText().toString());

    }

    /**
     * 戻るボタン/ジェスチャー
     */
    @Override
    public final void onBackPressed() {

        // ローディングフラグメントならローディングに登録したコールバックを実行
        Fragment overlayFragment = getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay);
        // The overlay container is checked first, so a loading overlay takes precedence over
        // whatever sits in the base container.
        if (overlayFragment instanceof LoadingFragment) {
            LoadingFragment loadingFragment = (LoadingFragment)overlayFragment;

            if (loadingFragment.backPressHandler != null) {
                // 完了後アクションがある場合だけ実行
                loadingFragment.backPressHandler.onComplete();
                // Returning here skips finish, so the screen stays open while a loading handler
                // exists.
                return;
            }
        }

        // ベースにあるフラグメントがローディングフラグメントならコールバック登録実行
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // A LoadingFragment without a handler in either container falls through to finish.
        if (fragment instanceof LoadingFragment) {
            LoadingFragment loadingFragment = (LoadingFragment)fragment;

            if (loadingFragment.backPressHandler != null) {
                // 完了後アクションがある場合だけ実行
                loadingFragment.backPressHandler.onComplete();
                return;
            }
        }

        // 特にローディングが絡まない場合は普通に終了処理
        finish();
    }

    /**
     * 子画面から戻ってきたときのデータ受け取り
     * @param requestCode リクエストコード
     * @param resultCode 結果コード
     * @param data 戻り値
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return with REQUEST_CODE_FOR_CHILD is handled. The "result" extra then
        // maps to a tab: "charge" selects the charge tab, "purchase_list" selects the user tab,
        // and any other value returns without changing tabs.
        super.onActivityResult(requestCode, resultCode, data);

        // 子画面に飛んで、正常に戻ってきたとき
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_CHILD) {

            // 戻り値の種類を判定
            String result = data.getStringExtra("result");
            int targetTabId = 0;
            switch (result) {
                case "charge":
                    targetTabId = R.id.linearLayoutButtonCharge;
                    break;
                case "purchase_list":
                    targetTabId = R.id.linearLayoutButtonUser;
                    break;
                default:
                    return;
            }

            // タブを選択状態に変更
            selectTab(targetTabId);
        }
    }

    /**
     * Does nothing unless a PayFragment is showing in the base container. In that case it shows
     * the fragment's progress and refetches user info into its balanceCallback.
     */
    @Override
    public final void onClose() {

        // 表示中のフラグメントに応じて処理を変更
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof PayFragment) {

            // 現在のフラグメントがPayFragmentだった場合は情報更新を実行
            PayFragment fragment = (PayFragment)getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);

            if (fragment != null) {
                ParsedCallback callback = fragment.balanceCallback;
                // The loaded state is reset before the fetch. balanceCallback receives the new
                // data.
                fragment.setProgressHidden(false);
                NetworkApi.fetchUserInfo(callback);
            }
        }

    }

    /**
     * タブを選択する
     * @param selectTabId 選択するタブのID
     */
    public final void selectTab(int selectTabId) {

        // ボタンをすべて非活性に
        setPayTabActive(false);
        // Every tab is deactivated first, so after the switch exactly one tab is highlighted when
        // the id matches a case.
        setChargeTabActive(false);
        setInfoTabActive(false);
        setUserTabActive(false);

        // 選択されたタブに応じて処理を変更
        FragmentManager fragmentManager = getSupportFragmentManager();

        // 新しいフラグメントを生成
        switch (selectTabId)
        {
            // An id that matches no case leaves all tabs unhighlighted, keeps the current
            // fragment, and keeps the previous currentTabId, because deactivation does not write
            // it.
            case R.id.linearLayoutButtonPay:
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace removes whatever fragment is in the base container and adds this new
                // instance.
                fragmentTransaction.replace(R.id.layout_fragment_container, new PayFragment());
                fragmentTransaction.commit();

                // The pay tab shows the logo with no title; setPayTabActive then also hides the
                // back button.
                setToolbarState("", true, false);
                setPayTabActive(true);
                break;

            case R.id.linearLayoutButtonCharge:
                FragmentTransaction fragmentTransactionCharge = fragmentManager.beginTransaction();
                // The charge tab shows its page in a WebViewFragment, using the arguments given
                // here.
                fragmentTransactionCharge.replace(R.id.layout_fragment_container, WebViewFragment.newInstance(2, "https://service.example/charge"));
                fragmentTransactionCharge.commit();

                // The remaining tabs show a title from string resources, with no logo and no back
                // button.
                setToolbarState(getString(R.string.title_charge), false, false);
                setChargeTabActive(true);
                break;

            case R.id.linearLayoutButtonInfo:
                FragmentTransaction fragmentTransactionInfo = fragmentManager.beginTransaction();
                fragmentTransactionInfo.replace(R.id.layout_fragment_container, new NewsFragment());
                fragmentTransactionInfo.commit();

                setToolbarState(getString(R.string.title_news), false, false);
                setInfoTabActive(true);
                break;

            case R.id.linearLayoutButtonUser:
                FragmentTransaction fragmentTransactionUser = fragmentManager.beginTransaction();
                fragmentTransactionUser.replace(R.id.layout_fragment_container, new UserInfoFragment());
                fragmentTransactionUser.commit();

                setToolbarState(getString(R.string.title_edit_user), false, false);
                setUserTabActive(true);
                break;
        }
    }

    /**
     * プログレスの表示・非表示を切り替え
     * @param hidden trueのときプログレスを隠して操作を許可、falseのときプログレスを表示して操作をロック
     */
    public final void setModalProgressHidden(boolean hidden) {

        // ビューの参照がないときは何もしない
        if (modalProgressLayout == null) return;

        // 処理中表示を切り替える
        if (hidden) {
            // ユーザー操作を許可して、プログレスを隠す
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // FLAG_NOT_TOUCHABLE stops the window from receiving touch events, so the screen stays
            // locked for as long as the overlay is shown. Clearing the flag here restores input.
            // INVISIBLE keeps the overlay's layout space.
            modalProgressLayout.setVisibility(View.INVISIBLE);
        } else {

            // ユーザー操作をロック
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // プログレスを表示する
            modalProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 「チャージ」タブの活性状態を切り替え
     * @param active 遷移する状態
     */
    public final void setChargeTabActive(boolean active) {

        // 参照を取得
        ImageView imageView = (ImageView) findViewById(R.id.imageViewCharge);
        // Views are looked up on each call; this works only after setContentView has run in
        // onCreate.
        TextView textView = (TextView) findViewById(R.id.textViewCharge);

        if (active) {

            // Only activation records the tab id; deactivation leaves currentTabId alone.
            currentTabId = R.id.linearLayoutButtonCharge;

            // 選択時のテキストアイコンカラー
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_charge_on));
            // Selected and unselected tabs differ only in icon drawable and label color.
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhiteActive)
            );
        } else {

            // 非選択
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_charge));
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhite)
            );
        }
    }

    /**
     * 「ユーザー」タブの活性状態を切り替え
     * @param active 遷移する状態
     */
    public final void setUserTabActive(boolean active) {

        // 参照を取得
        ImageView imageView = (ImageView) findViewById(R.id.imageViewUser);
        TextView textView = (TextView) findViewById(R.id.textViewUser);

        // Same pattern as the charge tab: the active state writes currentTabId and swaps to the
        // "on" icon and active color.
        if (active) {
            // 選択状態
            currentTabId = R.id.linearLayoutButtonUser;

            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_footer_user_on));
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhiteActive)
            );

        } else {
            // 非選択状態
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_footer_user_off));
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhite)
            );
        }
    }

    /**
     * 「情報」タブの活性状態を切り替え
     * @param active 遷移する状態
     */
    public final void setInfoTabActive(boolean active) {

        // 参照を取得
        ImageView imageView = (ImageView) findViewById(R.id.imageViewInfo);
        TextView textView = (TextView) findViewById(R.id.textViewInfo);

        if (active) {
            // 選択状態
            currentTabId = R.id.linearLayoutButtonInfo;

            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_info_on));
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhiteActive)
            );

            // The unread badge background follows the info tab's state, so it changes with the tab
            // highlight.
            noticeBadgeView.setBackground(getApplication().getDrawable(R.drawable.shape_badge_on));
        } else {
            // 非選択状態
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_info));
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhite)
            );

            noticeBadgeView.setBackground(getApplication().getDrawable(R.drawable.shape_badge_off));
        }
    }

    /**
     * 「決済」ボタンの活性状態を切り替え
     * @param active 遷移する状態
     */
    public final void setPayTabActive(boolean active) {

        // 参照を取得
        ImageView imageView = (ImageView) findViewById(R.id.imageViewPay);
        TextView textView = (TextView) findViewById(R.id.textViewPay);

        // Activating the pay tab also hides the back button, while deactivating it does not show
        // the button again.
        if (active) {
            // 選択状態
            currentTabId = R.id.linearLayoutButtonPay;

            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_top_on));
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhiteActive)
            );

            // 戻るボタンは消す
            backButton.setVisibility(View.INVISIBLE);

        } else {
            // 非選択状態
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.icon_top));
            textView.setTextColor(
                    getApplication().getColor(R.color.colorWhite)
            );
        }
    }

    /**
     * Hidden elements are made INVISIBLE rather than GONE, so the toolbar's layout does not shift
     * between tabs.
     */
    public final void setToolbarState(
            String title,
            boolean logoVisible,
            boolean backVisible
    ) {

        // ロゴの表示状態を設定
        logoView.setVisibility(logoVisible ? View.VISIBLE : View.INVISIBLE);

        // バックボタンの状態を設定
        backButton.setVisibility(backVisible ? View.VISIBLE : View.INVISIBLE);

        // タイトルの文字列を設定
        titleView.setText(title);
    }

    /**
     * 利用規約への再同意を促すメッセージを出して、利用規約画面を開く
     * @param message 説明文
     */
    public final void showTermsOfUse(String message) {

        // A null or empty message falls back to the default string resource.
        if (message == null || message.isEmpty()) {
            message = getString(R.string.message_set_terms_of_uses);
        }

        final String toastMessage = message;

        // Posting to the UI thread lets this be called from a network callback thread. The terms
        // screen opens on top, and this activity stays in the back stack.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = MainActivity.this;
                Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();

                // 利用規約画面を開く
                Intent intent = new Intent(context, TermsOfUseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 指定されたエラーメッセージを表示して、ログイン画面に推移させる
     * @param message 表示するメッセージ
     */
    public final void logoutWithMessage(String message) {

        // A null or empty message falls back to the expired-session string resource.
        if (message == null || message.isEmpty()) {
            message = getString(R.string.message_expired_login_session);
        }

        final String toastMessage = message;

        // アクセストークンを削除して強制的にログアウト状態にする
        this.runOnUiThread(new Runnable() {
            // The stored token is cleared before the login screen opens.
            @Override
            public void run() {

                // 保持しているトークンをクリア
                AccessTokenStore.clear();

                MainActivity context = MainActivity.this;

                Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();

                // ログイン画面を開く
                Intent intent = new Intent(context, LoginActivity.class);

                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK.
                // The existing task is cleared, so Back from the login screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);

                // この画面は閉じる
                finish();
            }
        });
    }
}
