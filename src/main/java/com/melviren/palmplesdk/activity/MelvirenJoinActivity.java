/*
 * Runs a sign-up screen with two modes, chosen from an intent extra. A full join takes email,
 * nickname and password. Register mode takes only email and password and hides the nickname row.
 * onCreate reads a character list from an asset for the nickname filter, then layoutInit finds
 * every view by resource name and attaches input filters and listeners. The Agree button runs
 * checkAllInputs, which stops at the first bad field and shows a notice through setJoinNotice, or
 * starts a JoinLoader or RegisterLoader through LoadManager. The loader listeners store the
 * session in MelvirenSdkInternal's static fields and preferences, finish with RESULT_OK, or map
 * server codes to field notices and toasts.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.loader.JoinLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.RegisterLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.JoinResult;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.model.auth.RegisterResult;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.io.InputStream;
import java.util.regex.Pattern;

public class MelvirenJoinActivity extends FragmentActivity {

    private final String TAG = "MelvirenJoinActivity";

    /* edittext */
    private EditText etEmail, etPassword, etNickName;

    /* button */
    private Button btBack, btAgree;

    /* linearlayout */
    private LinearLayout llNickName;

    /* textview */
    private TextView tvJoinNotice, tvUserAgree, tvPrivacy, tvLocation, tvTopBarTitle;

    /* imageview */
    private ImageView ivEmailError, ivNickNameError, ivPassWordError;

    /* 링크드 여부 */
    private int registerType = -1;
    /**
     * True only when the launching intent carried register type 1. In that mode the nickname row
     * is hidden, the title changes, checkAllInputs skips the nickname, and Agree sends a
     * RegisterLoader instead of a JoinLoader.
     */
    private boolean isRegister = false;

    /**
     * Text of the character_filter asset, or null when reading fails or the asset reports no
     * bytes. filterAlphaNum pastes it as-is inside a regex character class on every edit, so its
     * characters count as class syntax.
     */
    private String allowedLetters;

    /**
     * Always this activity. The anonymous listeners below use it for loaders, dialogs and
     * name-based resource lookups.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every other resource are resolved by name at runtime with getIdentifier,
        // so those names must exist in the host package's resources. getIdentifier returns 0 for a
        // name that is not found.
        setContentView(getResources().getIdentifier("activity_melviren_join", "layout", getPackageName()));

        mContext = MelvirenJoinActivity.this;

        Intent intent = getIntent();
        if (intent != null) {
            // Any value other than 1 leaves the screen in plain join mode, including a missing
            // extra, which gives -1.
            registerType = intent.getIntExtra("EXTRA:register_type", -1);
            if (registerType == 1) {
                isRegister = true;
            }
        }

        // filterAlphaNum reads this field each time it runs, not when the filter is created.
        allowedLetters = readFilterAsset();

        Logger.e(TAG, allowedLetters);

        // 레이아웃 초기화
        layoutInit();
    }

    /**
     * Opens the asset once and sizes one byte buffer from available(). It returns null if the open
     * or read throws, or if the size is 0. The finally block closes a stream that was opened and
     * ignores errors from close.
     */
    private String readFilterAsset() {
        AssetManager am = getResources().getAssets();
        InputStream is = null;
        String data = null;
        try {
            is = am.open("character_filter");

            int fileLength = is.available();

            if (fileLength > 0 ) {
                byte[] readData = new byte[fileLength];
                is.read(readData);
                // new String(byte[]) decodes with the platform default charset, so the asset's
                // letters must be stored in that encoding.
                data = new String(readData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (Exception e) {

                }
            }
        }

        return data;
    }

    /**
     * 레이아웃 초기화
     */
    private void layoutInit() {

        // Each of the three terms links goes to termsClickListener, which tells them apart by view
        // id.
        tvUserAgree = (TextView) findViewById(getResources().getIdentifier("tv_join_useragree", "id", getPackageName()));
        tvPrivacy = (TextView) findViewById(getResources().getIdentifier("tv_join_aggrper_info", "id", getPackageName()));
        tvLocation = (TextView) findViewById(getResources().getIdentifier("tv_join_location", "id", getPackageName()));

        tvUserAgree.setOnClickListener(termsClickListener);
        tvPrivacy.setOnClickListener(termsClickListener);
        tvLocation.setOnClickListener(termsClickListener);

        final LinearLayout llBody = (LinearLayout) findViewById(getResources().getIdentifier("ll_body", "id", getPackageName()));
        // Tapping empty space in the body hides the soft keyboard.
        llBody.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PUtils.hideKeyboard(mContext, llBody);
            }

        });

        tvJoinNotice = (TextView) findViewById(getResources().getIdentifier("tv_join_notice", "id", getPackageName()));
        llNickName = (LinearLayout) findViewById(getResources().getIdentifier("ll_join_nickname", "id", getPackageName()));
        etEmail = (EditText) findViewById(getResources().getIdentifier("et_join_email", "id", getPackageName()));
        etNickName = (EditText) findViewById(getResources().getIdentifier("et_join_nickname", "id", getPackageName()));
        etPassword = (EditText) findViewById(getResources().getIdentifier("et_join_password", "id", getPackageName()));

        // 포커스를 받으면 입력 안내 메세지 표시
        etEmail.setOnFocusChangeListener(onInputFocusListener);
        // The email field's only filter limits which characters can be typed. Full format checking
        // happens later in checkAllInputs.
        etEmail.setFilters(new InputFilter[]{filterEmail});

        etNickName.setOnFocusChangeListener(onInputFocusListener);
        // Filters run in array order, and each one's returned text is the input to the next. Once
        // one returns an empty string, the inserted chunk is dropped.
        etNickName.setFilters(new InputFilter[]{filterAlphaNum, lengthFilter, specialCharacterFilter});

        // The password field gets only the focus hint and no filters, so its 6–12 length rule is
        // enforced only by checkAllInputs.
        etPassword.setOnFocusChangeListener(onInputFocusListener);

        tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
        // The title names the mode: the linked_info string for register mode, join otherwise.
        if (isRegister) {
            tvTopBarTitle.setText(getString(getResources().getIdentifier("linked_info", "string", getPackageName())));
        } else {
            tvTopBarTitle.setText(getString(getResources().getIdentifier("join", "string", getPackageName())));
        }

        // 닫기 버튼 없음
        findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName())).setVisibility(View.GONE);
        btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
        btAgree = (Button) findViewById(getResources().getIdentifier("bt_join_agree", "id", getPackageName()));

        btBack.setOnClickListener(onBackClickListener);
        btAgree.setOnClickListener(onAgreeClickListener);

        ivEmailError = (ImageView) findViewById(getResources().getIdentifier("iv_join_email_error", "id", getPackageName()));
        ivNickNameError = (ImageView) findViewById(getResources().getIdentifier("iv_join_nickname_error", "id", getPackageName()));
        ivPassWordError = (ImageView) findViewById(getResources().getIdentifier("iv_join_pw_error", "id", getPackageName()));

        // The row is hidden in the same mode in which checkAllInputs skips the nickname.
        llNickName.setVisibility(isRegister ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens WebViewActivity with the URL for the tapped link. FLAG_ACTIVITY_REORDER_TO_FRONT
     * brings a WebViewActivity already in the task to the front instead of starting another copy.
     */
    private TextView.OnClickListener termsClickListener = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resid = v.getId();
            Intent intent = new Intent(mContext, WebViewActivity.class);
            if (resid == getResources().getIdentifier("tv_join_useragree", "id", mContext.getPackageName())) {
                intent.putExtra("EXTRA:webview_url", Define.URL_TERMSOFUSE);
            } else if (resid == getResources().getIdentifier("tv_join_aggrper_info", "id", mContext.getPackageName())) {
                intent.putExtra("EXTRA:webview_url", Define.URL_PRIVACYPOLICY);
            } else if (resid == getResources().getIdentifier("tv_join_location", "id", mContext.getPackageName())) {
                intent.putExtra("EXTRA:webview_url", Define.URL_LOCATIONSERVICE);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    };

    protected InputFilter filterAlphaNum = new InputFilter() {

        public CharSequence filter(CharSequence source,
                                   int start, int end, Spanned dest, int dstart, int dend) {

            // The pattern is compiled on each edit from the current allowedLetters. It accepts
            // digits, ASCII letters and the asset's characters. matches() anchors both ends, so
            // the lazy +? still has to cover the whole source.
            Pattern ps = Pattern.compile("[" + allowedLetters + "\\da-zA-Z]+?");

            // Returning an empty string rejects the whole chunk, and null keeps it. For example,
            // "ab" passes, while "a b" is dropped unless the asset includes a space. A deletion
            // has an empty source, which fails +, but returning an empty string then changes
            // nothing.
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    protected InputFilter specialCharacterFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only the inserted range start..end is checked. Character.isLetterOrDigit accepts
            // letters of any script, so this narrows the chunk to letters and digits even if
            // allowedLetters holds symbols.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) { // 문자나 숫자가 아닌가
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Inserts that would take the nickname past 12 characters are cut to fit. This matches the
     * upper bound in checkAllInputs.
     */
    protected InputFilter lengthFilter = new InputFilter.LengthFilter(12);

    protected InputFilter filterEmail = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Logger.e(TAG, "source : " + source.toString() + " dest : " + dest.toString());

            Pattern ps;
            // The allowed set narrows once the current text already holds an @. Before it,
            // letters, digits, @ . _ - are allowed; after it, only letters, digits, . and -. For
            // example, typing "_" into "ab" is kept, but into "ab@" it is dropped, as is a second
            // "@".
            if (dest.toString().contains("@")) {
                ps = Pattern.compile("^[a-zA-Z0-9.-]+$");
            } else {
                ps = Pattern.compile("^[a-zA-Z0-9@._-]+$");
            }

            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * When one of the three fields gains focus, its empty-field hint is shown in the notice area
     * with the neutral icon. Losing focus does nothing, so the last notice stays until another one
     * replaces it.
     */
    private View.OnFocusChangeListener onInputFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            int resId = v.getId();

            if (hasFocus) {
                int strId = 0;
                if (resId == getResources().getIdentifier("et_join_email", "id", getPackageName())) {

                    strId = getResources().getIdentifier("email_empty", "string", getPackageName());

                } else if (resId == getResources().getIdentifier("et_join_nickname", "id", getPackageName())) {

                    strId = getResources().getIdentifier("nickname_empty", "string", getPackageName());

                } else if (resId == getResources().getIdentifier("et_join_password", "id", getPackageName())) {

                    strId = getResources().getIdentifier("password_empty", "string", getPackageName());
                }

                // strId stays 0 for any view that is not one of the three fields, and the notice
                // is then left alone.
                if (strId != 0) {
                    setJoinNotice(false, strId, v);
                }

            }
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sends the top-bar back button through the same path as the hardware back key.
            onBackPressed();
        }
    };

    private View.OnClickListener onAgreeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Both modes validate first and do nothing if checkAllInputs fails. Join passes email,
            // nickname, password and then the email text twice more. Register passes email,
            // password and the email twice. Both pass the constant 1, which is also the login type
            // stored after a successful join.
            if (!isRegister) {
                if (checkAllInputs()) {
                    LoadManager.startLoad(new JoinLoader(mContext, 1, etEmail.getText().toString(), etNickName.getText().toString(),
                            etPassword.getText().toString(), etEmail.getText().toString(), etEmail.getText().toString(),
                            onJoinLoadListener, true));
                }
            } else {
                if (checkAllInputs()) {
                    LoadManager.startLoad(new RegisterLoader(mContext, 1, etEmail.getText().toString(), etPassword.getText().toString(),
                            etEmail.getText().toString(), etEmail.getText().toString(), onRegisterLoadListener, true));
                }
            }
        }
    };

    private OnLoadListener<JoinResult> onJoinLoadListener = new OnLoadListener<JoinResult>() {
        @Override
        public void onLoadSuccess(JoinResult result) {
            // A null result toasts the plain network_error. Code 0 means success. Known duplicate
            // or rejected codes put an error notice on the nickname or email field. Any other code
            // is toasted through the network_error_ format string with the code.
            if (result != null) {
                final int nReturnCode = result.getReturnCode();
                final String strReturnMessage = result.getReturnMessage();
                if (nReturnCode == 0) {

                    MyInfo myInfo = result.getMyInfo();
                    if (myInfo != null) {
                        // The profile is saved under type 1, and the session is kept in
                        // MelvirenSdkInternal's static fields. The LoginUserInfo sent to observers
                        // below reads those statics, so if myInfo is null it carries whatever
                        // values they held before.
                        PreferUtil.setMyInfo(getApplicationContext(), 1, myInfo);

                        MelvirenSdkInternal.mLoginType = 1;
                        MelvirenSdkInternal.mSessionTicket = result.getSessionTicket();
                        MelvirenSdkInternal.mMemberNo = myInfo.getMemberNo();
                        MelvirenSdkInternal.mNickName = myInfo.getNickName();
                        MelvirenSdkInternal.mProfileImgUrl = myInfo.getProfileImgUrl();

                        // First login is set to 1 only while the stored value is still -1, so an
                        // existing value is not overwritten.
                        if (PreferUtil.getLoginFirst(getApplicationContext()) == -1) {
                            PreferUtil.setLoginFirst(getApplicationContext(), 1);
                        }
                    }

                    LoginNotifier.notifyLoginObservers(nReturnCode, strReturnMessage, new LoginUserInfo(MelvirenSdkInternal.mMemberNo
                            , MelvirenSdkInternal.mNickName
                            , MelvirenSdkInternal.mProfileImgUrl));

                    // Unlike the register path, no data intent goes with RESULT_OK here.
                    MelvirenJoinActivity.this.setResult(Activity.RESULT_OK);
                    MelvirenJoinActivity.this.finish();

                } else if (nReturnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_NICKNAME) {

                    setJoinNotice(true, getResources().getIdentifier("nickname_exits", "string", getPackageName()), etNickName);

                } else if (nReturnCode == BaseResult.RETURN_CODE_JOIN_BAD_NICKNAME) {

                    setJoinNotice(true, getResources().getIdentifier("nickname_restrict", "string", getPackageName()), etNickName);

                } else if (nReturnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_MEMBERID || nReturnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_ENTRY) {

                    setJoinNotice(true, getResources().getIdentifier("email_exits", "string", getPackageName()), etEmail);

                } else {
                    PAlert.showToast(getApplicationContext(), mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), nReturnCode));
                }
            } else {
                PAlert.showToast(getApplicationContext(), getString(getResources().getIdentifier("network_error", "string", getPackageName())));
            }
        }

        @Override
        public void onLoadFail(int nRetCode, String strRetMsg) {
            // strRetMsg is not shown. Only the code is formatted into the network_error_ string.
            PAlert.showToast(getApplicationContext(), mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), nRetCode));
        }
    };

    private OnLoadListener<RegisterResult> onRegisterLoadListener = new OnLoadListener<RegisterResult>() {
        @Override
        public void onLoadSuccess(final RegisterResult result) {

            // On code 0 a dialog confirms the link, and only its confirm button sets the result
            // and finishes. Either duplicate-entry code toasts already_user_notice. Other codes
            // toast with the code. A null result and onLoadFail toast the plain network_error.
            if (result != null) {
                final int nReturnCode = result.getReturnCode();
                if (nReturnCode == 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
                    builder.setMessage(mContext.getString(mContext.getResources().getIdentifier("linked_register_success", "string", mContext.getPackageName())));
                    builder.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 게스트 유저 여부 확인
                            if (MelvirenSdkInternal.mLoginType == 0) {
                                result.setFromGuest(true);

                                PreferUtil.setLoginFirst(getApplicationContext(), 1);

                                // The auto-login ticket is read while mLoginType is still 0,
                                // before the next statement changes it, because the lookup is
                                // keyed by that type. The rebuilt MyInfo is then stored under type
                                // 1.
                                MyInfo myInfo = new MyInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, PreferUtil.getAutoLoginTicket(getApplicationContext(), MelvirenSdkInternal.mLoginType));
                                PreferUtil.setMyInfo(getApplicationContext(), 1, myInfo);

                                MelvirenSdkInternal.mLoginType = 1;
                            }

                            Intent intent = new Intent();

                            // The extra mirrors result.getFromGuest(), which is set to true when
                            // the block above ran, so the caller can tell whether a type-0 session
                            // was converted.
                            if (!result.getFromGuest()) {
                                intent.putExtra("EXTRA:from_guest", false);
                            } else {
                                intent.putExtra("EXTRA:from_guest", true);
                            }

                            MelvirenJoinActivity.this.setResult(Activity.RESULT_OK, intent);
                            MelvirenJoinActivity.this.finish();
                        }
                    });

                    // show() returns at once. The activity stays open until the positive button's
                    // handler calls finish.
                    builder.show();

                } else if (nReturnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_ENTRY || nReturnCode == BaseResult.RETURN_CODE_JOIN_EXISTS_MEMBERID) {
                    PAlert.showToast(getApplicationContext(), getResources().getIdentifier("already_user_notice", "string", getPackageName()));
                } else {
                    PAlert.showToast(getApplicationContext(), mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), nReturnCode));
                }
            } else {
                PAlert.showToast(getApplicationContext(), getResources().getIdentifier("network_error", "string", getPackageName()));
            }
        }

        @Override
        public void onLoadFail(int nRetCode, String strRetMsg) {
            PAlert.showToast(getApplicationContext(), getString(getResources().getIdentifier("network_error", "string", getPackageName())));
        }
    };

    /**
     * 알림 메세지 설정
     *
     * @param isError 에러 아이콘 표시 여부
     * @param strId 표시할 문자열 리소스 id
     * @param requestFocusView 포커스를 줄 뷰
     */
    private void setJoinNotice(boolean isError, int strId, View requestFocusView) {

        int resId = requestFocusView.getId();

        if (resId == getResources().getIdentifier("et_join_email", "id", getPackageName())) {
            ivEmailError.setVisibility(View.VISIBLE);
            ivNickNameError.setVisibility(View.GONE);
            ivPassWordError.setVisibility(View.GONE);
        } else if (resId == getResources().getIdentifier("et_join_nickname", "id", getPackageName())) {
            ivEmailError.setVisibility(View.GONE);
            ivNickNameError.setVisibility(View.VISIBLE);
            ivPassWordError.setVisibility(View.GONE);
        } else if (resId == getResources().getIdentifier("et_join_password", "id", getPackageName())) {
            ivEmailError.setVisibility(View.GONE);
            ivNickNameError.setVisibility(View.GONE);
            ivPassWordError.setVisibility(View.VISIBLE);
        }

        requestFocusView.requestFocus();

        if (isError) {
            tvJoinNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()), 0, 0, 0);
        } else {
            tvJoinNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()), 0, 0, 0);
        }
        tvJoinNotice.setText(getString(strId));
    }

    /**
     * 가입하기 전 모든 입력정보를 확인한다.
     *
     * @return 모든 입력이 유효하면 true
     */
    private boolean checkAllInputs() {

        String strEmail = etEmail.getText().toString().trim();
        // Judging by this branch, checkInputEmpty returns false for empty input, and the
        // empty-field notice is shown.
        if (!PUtils.checkInputEmpty(strEmail)) {
            setJoinNotice(true, getResources().getIdentifier("email_empty", "string", getPackageName()), etEmail);
            return false;
        } else if (!PUtils.checkEmail(strEmail)) {
            setJoinNotice(true, getResources().getIdentifier("invalid_email", "string", getPackageName()), etEmail);
            return false;
        }

        // 닉네임 입력 (링크드 유저가 아닌경우)
        if (!isRegister) {
            String strNickName = etNickName.getText().toString();
            if (!PUtils.checkInputEmpty(strNickName)) {
                setJoinNotice(true, getResources().getIdentifier("nickname_empty", "string", getPackageName()), etNickName);
                return false;
            } else if (strNickName.length() < 2) {
                setJoinNotice(true, getResources().getIdentifier("nickname_short", "string", getPackageName()), etNickName);
                return false;
            } else if (strNickName.length() > 12) {
                setJoinNotice(true, getResources().getIdentifier("nickname_max_length", "string", getPackageName()), etNickName);
                return false;
            }
        }

        String strPassword = etPassword.getText().toString();

        // 패스워드 입력
        if (!PUtils.checkInputEmpty(strPassword)) {
            setJoinNotice(true, getResources().getIdentifier("password_empty", "string", getPackageName()), etPassword);
            return false;
        } else if (strPassword.length() < 6) {
            setJoinNotice(true, getResources().getIdentifier("password_short", "string", getPackageName()), etPassword);
            return false;
        } else if (strPassword.length() > 12) {
            setJoinNotice(true, getResources().getIdentifier("password_max_length", "string", getPackageName()), etPassword);
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back sets no result, so the launching activity receives RESULT_CANCELED.
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onDestroy() {
        // After super.onDestroy, each view kept in a field is passed to PUtils.recursiveRecycle.
        super.onDestroy();

        PUtils.recursiveRecycle(tvUserAgree);
        PUtils.recursiveRecycle(tvPrivacy);
        PUtils.recursiveRecycle(tvLocation);
        PUtils.recursiveRecycle(llNickName);
        PUtils.recursiveRecycle(btBack);
        PUtils.recursiveRecycle(btAgree);
        PUtils.recursiveRecycle(tvTopBarTitle);
        PUtils.recursiveRecycle(etEmail);
        PUtils.recursiveRecycle(etNickName);
        PUtils.recursiveRecycle(etNickName);
        PUtils.recursiveRecycle(etPassword);
        PUtils.recursiveRecycle(ivEmailError);
        PUtils.recursiveRecycle(ivNickNameError);
        PUtils.recursiveRecycle(ivPassWordError);
    }
}
