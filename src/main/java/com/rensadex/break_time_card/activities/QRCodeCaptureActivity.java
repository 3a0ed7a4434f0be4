/*
 * Runs the QR scanning screen. A CaptureFragment sits in the base container, with a separate
 * container for overlays such as a LoadingFragment. onCreate reads an optional user from the
 * intent and asks for camera permission if needed. When the scan-error screen requests a rescan,
 * the viewfinder is reset after a half-second delay. setProgressHidden shows a progress overlay
 * and blocks touches while it is visible.
 */
package com.rensadex.break_time_card.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.models.User;

import app.ui.LoadingFragment;
import app.ui.ScanErrorFragment;
import app.ui.CaptureFragment;
import app.ui.ViewfinderResetRunnable;

/**
 * Acts as ScanErrorFragment's listener; onRescan below is its callback.
 */
public class QRCodeCaptureActivity extends AppCompatActivity implements ScanErrorFragment.ScanErrorListener {

    public RelativeLayout modalProgressLayout;

    public TextView topTextView;

    public FrameLayout overlayContainer;

    /**
     * Stays null when the intent carries no user extra.
     */
    public User user;

    @Override
    public final void onRescan() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container);
        // Nothing is scheduled unless the scanner fragment is currently showing.
        if (!(fragment instanceof CaptureFragment)) {
            return;
        }

        // 0.5秒遅らせて再読み取り
        new Handler().postDelayed(new Runnable() {
            // Runs 500 ms later on the looper of the thread that called onRescan. The fragment is
            // looked up again because it may have been replaced during the delay.
            @Override
            public void run() {

                // 現在のフラグメントを取得
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container);
                CaptureFragment captureFragment =
                        current instanceof CaptureFragment ? (CaptureFragment) current : null;

                // 読み込みViewファインダーの表示状態をリセット
                if (captureFragment != null) {
                    // Any exception, for example getActivity returning null after the fragment is
                    // detached, is ignored, and the reset is skipped.
                    try {

                        // ファインダーの状態をリセット
                        captureFragment.getActivity().runOnUiThread(
                                new ViewfinderResetRunnable(captureFragment));

                    } catch (Exception e) {
                    }

                }
            }
        }, 500);
    }

    /**
     * Uses the same back-press order as the main screen, applied to this screen's overlay and base
     * containers: a loading handler in either one takes precedence over finishing.
     */
    @Override
    public final void onBackPressed() {

        // ローディングフラグメントならローディングに登録したコールバックを実行
        Fragment overlayFragment = getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_overlay_container);
        if (overlayFragment instanceof LoadingFragment) {
            LoadingFragment loadingFragment = (LoadingFragment)overlayFragment;

            if (loadingFragment.backPressHandler != null) {
                // 完了後アクションがある場合だけ実行
                loadingFragment.backPressHandler.onComplete();
                return;
            }
        }

        // ベースにあるフラグメントがローディングフラグメントならコールバック登録実行
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container);
        if (fragment instanceof LoadingFragment) {
            LoadingFragment loadingFragment = (LoadingFragment)fragment;

            if (loadingFragment.backPressHandler != null) {
                // 完了後アクションがある場合だけ実行
                loadingFragment.backPressHandler.onComplete();
                return;
            }
        }

        // Closes the scanner when no loading handler takes the back press.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the view lookups below.
        setContentView(R.layout.activity_qrcode_capture);

        // インテントを参照取得
        Intent intent = getIntent();

        // ユーザー情報が入ってないかどうかチェック
        if (intent.getExtras().getParcelable(getString(R.string.arg_param_user_info)) != null) {
            // The extra is read once to test for it and again to assign it; user keeps its default
            // of null when the extra is absent.
            user = intent.getExtras().getParcelable(getString(R.string.arg_param_user_info));
        }

        // カメラのパーミッション状態を取得
        boolean permissionStatus = ContextCompat
                .checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        // The permission request is asynchronous and uses request code 2. The rest of onCreate
        // continues, so the scanner fragment is added whether or not permission has been granted
        // yet.
        if (!permissionStatus) {

            // パーミッションがNGの場合はパーミッションを要求
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    2);

        }

        // 参照を取得
        overlayContainer = findViewById(R.id.layout_QR_fragment_overlay_container);

        // リソースの参照取得
        modalProgressLayout = findViewById(R.id.layoutModalProgress);

        // メッセージ表示Viewの参照を取得
        topTextView = findViewById(R.id.textViewTop);

        // 復元の必要がなく、初回表示の場合のみ行う処理
        if (savedInstanceState == null) {

            // QR読み取りフラグメントを配置
            FragmentManager fragmentManager = getSupportFragmentManager();
            // After recreation the fragment manager restores the existing fragment, so a new one
            // is added only on first creation.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout_QR_fragment_container, new CaptureFragment());
            fragmentTransaction.commit();

        }

        // 終了ボタンのイベントハンドラを設定
        ImageButton exitButton = findViewById(R.id.imageButtonExit);
        // The exit button finishes directly, without the LoadingFragment check that back presses
        // go through.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeCaptureActivity.this.finish();
            }
        });

    }

    /**
     * プログレスの表示・非表示を切り替え
     * @param hidden trueのときプログレスを隠して操作を許可、falseのときプログレスを表示して操作をロック
     */
    public final void setProgressHidden(boolean hidden) {

        // ビューの参照がないときは何もしない
        if (modalProgressLayout == null) return;

        // 処理中表示を切り替える
        if (hidden) {
            // ユーザー操作を許可して、プログレスを隠す
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // GONE, unlike INVISIBLE on the main screen, also removes the overlay's layout space
            // while hidden.
            modalProgressLayout.setVisibility(View.GONE);
        } else {

            // ユーザー操作をロック
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // プログレスを表示する
            modalProgressLayout.setVisibility(View.VISIBLE);
        }
    }
}
