/*
 * Shows one of four layout sections (notice, update prompt, Wi-Fi confirmation or network notice),
 * chosen by the integer type in the launching intent, and ends the step by reporting a code
 * through MelvirenSdk.sendInitializeCallback before finishing. onCreate copies the extras into
 * fields, then layoutInit binds the views, setData fills the chosen section and setListener wires
 * every button to one shared click handler. That order is required because setData and setListener
 * use views that only layoutInit looks up. The update buttons check the active network and send
 * non-Wi-Fi connections through the confirmation section before opening the store page. Back
 * presses are ignored, so the screen closes only through its buttons.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;

/**
 * 공지사항/버전 업데이트 액티비티.
 */
public class NoticeActivity extends Activity {
    private final String TAG = "NoticeActivity";

    /**
     * Values 0 and 1 differ only in viewNotice, where 1 reports to the login observers instead of
     * sending the initialize callback.
     */
    private int noticeType = -1; //타입 (0,1: 공지사항, 2: 업데이트)
    /**
     * Read only for type 2; for other types it stays -1, and any value outside 1 to 3 falls
     * through to the optional-update text in setUpdate.
     */
    private int updateCode = -1; //update code (1: 단순 권장, 2: 구버전 삭제 권장, 3: 구버전 삭제 강제)
    private String updateUrl;
    /**
     * Store listing id used by updateMarket; when it is empty no store page opens, but the
     * callback is still sent.
     */
    private String packageName;
    private String updateVersion;
    private String updateNoticeUrl;
    private String noticeTitle;
    private String noticeBody;
    /**
     * When set, this changes the notice button label and is opened externally by viewNotice.
     */
    private String noticeUrl = null;

    /**
     * changeView keeps exactly one of the four outer sections visible; llUpdateTwo is toggled only
     * by setUpdate.
     */
    private LinearLayout llNotice;
    private LinearLayout llUpdate;
    private LinearLayout llUpdateTwo;
    private LinearLayout llNetworkNoise;
    private LinearLayout llWiFi;

    private TextView tvNoticeTitle;
    private TextView tvNoticeContent;
    private TextView tvUpdateVersion;
    private TextView tvUpdateContent;

    /**
     * Every button shares clickListener, which tells them apart by resource id.
     */
    private Button btNotice;
    private Button btCancel;
    private Button btUpdate;
    private Button btDelete;
    private Button btWifiCancel;
    private Button btWifiUpdate;
    private Button btNetworkReset;

    private MelvirenSdk melvirenSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, views and strings are resolved by name at runtime; getIdentifier returns 0 when
        // no resource has that name.
        setContentView(getResources().getIdentifier("activity_notice", "layout", getPackageName()));

        melvirenSdk = MelvirenSdk.getInstance();

        Intent intent = getIntent();
        // With a null intent, noticeType stays -1, and changeView and setData then change nothing.
        if (intent != null) {
            //notice 타입, 공지사항(NOTICE), 업데이트(UPDATE)
            noticeType = intent.getIntExtra("EXTRA:notice_type", 3);

            // A missing type extra reads as 3, which shows the Wi-Fi confirmation section with no
            // fields filled.
            switch (noticeType) {
                case 0:
                case 1:
                    noticeTitle = intent.getStringExtra("EXTRA:notice_title");
                    noticeBody = intent.getStringExtra("EXTRA:notice_message");
                    noticeUrl = intent.getStringExtra("EXTRA:notice_url");
                    Logger.d(TAG, "title = " + noticeTitle + " , body = " + noticeBody + " , url = " + noticeUrl);
                    break;
                case 2:
                    updateCode = intent.getIntExtra("EXTRA:update_code", -1);
                    packageName = intent.getStringExtra("EXTRA:update_packagename");
                    updateVersion = intent.getStringExtra("EXTRA:update_version");
                    updateUrl = intent.getStringExtra("EXTRA:update_url");
                    updateNoticeUrl = intent.getStringExtra("EXTRA:update_notice_url");

                    Logger.d(TAG, "updateCode = " + updateCode + " , packageName = " + packageName + " , updateVersion = " + updateVersion + " , updateUrl = " + updateUrl + " , updateNoticeUrl = " + updateNoticeUrl);
                    break;
            }
        }
        // Views must be bound before setData fills them and before setListener attaches handlers.
        layoutInit();
        setData();
        setListener();
    }

    /**
     * 커멘드에 따라 다른 뷰 보여주기 위해 셋팅하는 함수.
     */
    private void setData() {
        Logger.d(TAG, "setData()");
        // The section is switched before its contents are filled, so it becomes visible even when
        // every extra is absent.
        changeView(noticeType);

        switch (noticeType) {
            case 0:
            case 1:
                setNotice();
                break;
            case 2:
                setUpdate();
                break;
        }
    }

    /**
     * Handles types 0 to 4 and ignores any other value. For example, a non-Wi-Fi update click
     * calls changeView(3), which hides llUpdate and shows llWiFi; bt_wifi_cancel calls
     * changeView(2) to bring the update section back.
     */
    private void changeView(int type) {
        switch (type) {
            case 0:
            case 1:
                llNotice.setVisibility(View.VISIBLE);
                llUpdate.setVisibility(View.GONE);
                llWiFi.setVisibility(View.GONE);
                llNetworkNoise.setVisibility(View.GONE);
                break;
            case 2:
                llNotice.setVisibility(View.GONE);
                llUpdate.setVisibility(View.VISIBLE);
                llWiFi.setVisibility(View.GONE);
                llNetworkNoise.setVisibility(View.GONE);
                break;
            case 3:
                llNotice.setVisibility(View.GONE);
                llUpdate.setVisibility(View.GONE);
                llWiFi.setVisibility(View.VISIBLE);
                llNetworkNoise.setVisibility(View.GONE);
                break;
            case 4:
                llNotice.setVisibility(View.GONE);
                llUpdate.setVisibility(View.GONE);
                llWiFi.setVisibility(View.GONE);
                llNetworkNoise.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 공지사항 타입 화면 구성.
     */
    private void setNotice() {
        // Fields judged null by PUtils.isNull leave the text set in the layout unchanged.
        if (!PUtils.isNull(noticeTitle)) {
            tvNoticeTitle.setText(noticeTitle);
        }
        if (!PUtils.isNull(noticeBody)) {
            tvNoticeContent.setText(noticeBody);
        }
        if (!PUtils.isNull(noticeUrl)) {
            // Without a URL the label stays as the layout set it, but the button still closes the
            // screen through viewNotice.
            btNotice.setText(getString(getResources().getIdentifier("go_notice", "string", getPackageName())));
        }
    }

    /**
     * 업데이트 타입 화면 구성.
     */
    private void setUpdate() {
        //버전
        if (updateVersion == null || updateVersion.length() <= 0) {
            // An empty or missing version hides the line and clears the text left from the layout.
            tvUpdateVersion.setVisibility(View.GONE);
            tvUpdateVersion.setText("");
        } else {
            tvUpdateVersion.setVisibility(View.VISIBLE);
            // The "version" string is a format pattern, and updateVersion fills its placeholder.
            tvUpdateVersion.setText(String.format(getString(getResources().getIdentifier("version", "string", getPackageName())), updateVersion));
        }
        //업데이트 안내 문구
        int idUpdate = getResources().getIdentifier("update_optional", "string", getPackageName());
        // Code 1 shows llUpdateTwo and hides the delete button. Codes 2 and 3 hide llUpdateTwo and
        // show the delete button, labelled "update" for 2 and "delete_install" for 3. Any other
        // code keeps the optional text and leaves both views as the layout set them.
        if (updateCode == 1) {
            //단순 경고
            idUpdate = getResources().getIdentifier("update_optional", "string", getPackageName());
            llUpdateTwo.setVisibility(View.VISIBLE);
            btDelete.setVisibility(View.GONE);
        } else if (updateCode == 2) {
            //업데이트 시엔 구버전 삭제 권유
            idUpdate = getResources().getIdentifier("update_delete", "string", getPackageName());
            llUpdateTwo.setVisibility(View.GONE);
            btDelete.setVisibility(View.VISIBLE);
            btDelete.setText(getString(getResources().getIdentifier("update", "string", getPackageName())));
        } else if (updateCode == 3) {
            //구버전 삭제 강제
            idUpdate = getResources().getIdentifier("update_delete", "string", getPackageName());
            llUpdateTwo.setVisibility(View.GONE);
            btDelete.setVisibility(View.VISIBLE);
            btDelete.setText(getString(getResources().getIdentifier("delete_install", "string", getPackageName())));
        }
        // The chosen message is a format pattern filled with the game name.
        tvUpdateContent.setText(String.format(getString(idUpdate), MelvirenSdkInternal.getGameName(getApplicationContext())));
    }

    /**
     * 레이아웃 초기화.
     */
    private void layoutInit() {
        // Every view name here must match the layout and the names compared in clickListener.
        llNotice = (LinearLayout) findViewById(getResources().getIdentifier("ll_notice", "id", getPackageName()));
        llUpdate = (LinearLayout) findViewById(getResources().getIdentifier("ll_update", "id", getPackageName()));
        llUpdateTwo = (LinearLayout) findViewById(getResources().getIdentifier("ll_update_two", "id", getPackageName()));
        llWiFi = (LinearLayout) findViewById(getResources().getIdentifier("ll_wifi", "id", getPackageName()));
        llNetworkNoise = (LinearLayout) findViewById(getResources().getIdentifier("ll_network_noise", "id", getPackageName()));

        tvNoticeTitle = (TextView) findViewById(getResources().getIdentifier("tv_notice_title", "id", getPackageName()));
        tvNoticeContent = (TextView) findViewById(getResources().getIdentifier("tv_notice_content", "id", getPackageName()));
        tvUpdateVersion = (TextView) findViewById(getResources().getIdentifier("tv_update_version", "id", getPackageName()));
        tvUpdateContent = (TextView) findViewById(getResources().getIdentifier("tv_update_content", "id", getPackageName()));

        btNotice = (Button) findViewById(getResources().getIdentifier("bt_notice_notice", "id", getPackageName()));
        btCancel = (Button) findViewById(getResources().getIdentifier("bt_update_cancel", "id", getPackageName()));
        btUpdate = (Button) findViewById(getResources().getIdentifier("bt_update_update", "id", getPackageName()));
        btDelete = (Button) findViewById(getResources().getIdentifier("bt_update_delete", "id", getPackageName()));
        btWifiCancel = (Button) findViewById(getResources().getIdentifier("bt_wifi_cancel", "id", getPackageName()));
        btWifiUpdate = (Button) findViewById(getResources().getIdentifier("bt_wifi_update", "id", getPackageName()));
        btNetworkReset = (Button) findViewById(getResources().getIdentifier("bt_network_reset", "id", getPackageName()));
    }

    /**
     * 클릭 이벤트 등록
     */
    private void setListener() {
        btNotice.setOnClickListener(clickListener);
        btCancel.setOnClickListener(clickListener);
        btUpdate.setOnClickListener(clickListener);
        btDelete.setOnClickListener(clickListener);
        btWifiCancel.setOnClickListener(clickListener);
        btWifiUpdate.setOnClickListener(clickListener);
        btNetworkReset.setOnClickListener(clickListener);
    }

    /**
     * Resource ids are resolved by name again on each click, so a renamed view id must change here
     * as well as in layoutInit.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == getResources().getIdentifier("bt_notice_notice", "id", getPackageName())) {
                viewNotice();
            } else if (id == getResources().getIdentifier("bt_update_cancel", "id", getPackageName())) {
                // Cancel is the only path that reports 0; the other exits report -1, except the
                // type 1 notice path.
                sendCallback(0);
            } else if (id == getResources().getIdentifier("bt_update_delete", "id", getPackageName()) || id == getResources().getIdentifier("bt_update_update", "id", getPackageName())) {
                // The delete and update buttons share one path, and the label set in setUpdate is
                // the only difference between them.
                int networkType = PUtils.getActiveNetworkType(getApplicationContext());
                // A type of -1 means no active network, so a toast is shown and the screen stays
                // open.
                if (networkType == -1) {
                    PAlert.showToast(getApplicationContext(), getApplicationContext().getResources().getIdentifier("network_error", "string", getApplicationContext().getPackageName()));
                } else {
                    //WiFi가 아니면 확인 화면 표시
                    if (networkType != ConnectivityManager.TYPE_WIFI) {
                        // On a non-Wi-Fi network, bt_wifi_update then proceeds to the store and
                        // bt_wifi_cancel returns to the update section.
                        changeView(3);
                    } else {
                        updateMarket();
                    }
                }
            } else if (id == getResources().getIdentifier("bt_wifi_cancel", "id", getPackageName())) {
                changeView(2);
            } else if (id == getResources().getIdentifier("bt_wifi_update", "id", getPackageName())) {
                updateMarket();
            } else if (id == getResources().getIdentifier("bt_network_reset", "id", getPackageName())) {
                // The network reset button reports -1 and closes the screen.
                sendCallback(-1);
            }
        }
    };

    /**
     * 콜백 전송하고 액티비티 종료.
     *
     * @param returnCode 전송할 코드
     */
    private void sendCallback(int returnCode) {
        // The callback is sent before finish, so the SDK hears the result while this activity is
        // still alive.
        melvirenSdk.sendInitializeCallback(returnCode);
        finish();
    }

    /**
     * 공지사항 보기.
     */
    private void viewNotice() {
        // The URL opens in whatever app handles ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK starts it as a
        // separate task.
        if (!PUtils.isNull(noticeUrl)) {
            Uri uri = Uri.parse(noticeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        //로그인 할 때 들어온 공지사항 일 경우, 로그인 옵저버에 알림
        if (noticeType == 1) {
            // A type 1 notice sends RETURN_CODE_NOTICE_MESSAGE_NOTIFIED with the notice_title text
            // to the login observers and finishes without the initialize callback; types 0 and 2
            // report -1 instead.
            String loginMessage = getString(getResources().getIdentifier("notice_title", "string", getPackageName()));
            LoginNotifier.notifyLoginObservers(BaseResult.RETURN_CODE_NOTICE_MESSAGE_NOTIFIED, loginMessage, null);
            finish();
        } else {
            sendCallback(-1);
        }
    }

    /**
     * 마켓에서 다운로드.
     */
    private void updateMarket() {
        if (!PUtils.isNull(packageName)) {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The SDK receives -1 whether or not a store page was opened.
        sendCallback(-1);
    }

    /**
     * Left empty so the system back key cannot close the screen without a callback being sent.
     */
    @Override
    public void onBackPressed() {
        //뒤로가기 무시
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bound view is handed to PUtils.recursiveRecycle after the superclass teardown.
        PUtils.recursiveRecycle(llNotice);
        PUtils.recursiveRecycle(llUpdate);
        PUtils.recursiveRecycle(llUpdateTwo);
        PUtils.recursiveRecycle(llNetworkNoise);
        PUtils.recursiveRecycle(llWiFi);
        PUtils.recursiveRecycle(tvNoticeTitle);
        PUtils.recursiveRecycle(tvNoticeContent);
        PUtils.recursiveRecycle(tvUpdateVersion);
        PUtils.recursiveRecycle(tvUpdateContent);
        PUtils.recursiveRecycle(btNotice);
        PUtils.recursiveRecycle(btCancel);
        PUtils.recursiveRecycle(btUpdate);
        PUtils.recursiveRecycle(btDelete);
        PUtils.recursiveRecycle(btWifiCancel);
        PUtils.recursiveRecycle(btWifiUpdate);
        PUtils.recursiveRecycle(btNetworkReset);
    }
}
