/*
 * Runs a two-step password change screen. The first panel takes the current password, checks its
 * length locally and sends it through LoadManager with a CheckPwLoader; a zero return code clears
 * the shared isBefore flag and shows the second panel. The second panel checks the new password
 * and its repeat, then submits them with a SetUserDetailInfoLoader. Every layout, view, string and
 * drawable is looked up by name at runtime through getResources().getIdentifier. The back key
 * moves from the second panel to the first before it leaves the screen, and a link to
 * ResetPasswordActivity replaces this screen.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.loader.CheckPwLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.SetUserDetailInfoLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;

public class ChangePasswordActivity extends Activity {

    private final String TAG = ChangePasswordActivity.class.getSimpleName();

    private Context mContext;

    private LinearLayout llBefore;
    private LinearLayout llAfter;

    private Button btBack;
    private Button btClose;
    private TextView tvTopBarTitle;

    private EditText etBeforePw;
    private ImageView ivBeforeError;
    private TextView tvBeforeNotice;
    private Button btBeforeConfirm;
    private Button btFindPw;

    private EditText etAfterPw;
    private EditText etAfterPwRepeat;
    private ImageView ivAfterError;
    private ImageView ivAfterRepeatError;
    private TextView tvAfterNotice;
    private Button btAfterConfirm;

    /**
     * True while the current-password panel shows; only a successful password check sets it false,
     * and onBackPressed sets it true again, so it also decides what back does.
     */
    private boolean isBefore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is found by name, so activity_change_password must exist in this package's
        // resources; getIdentifier returns 0 otherwise and inflation fails.
        setContentView(getResources().getIdentifier("activity_change_password", "layout", getPackageName()));
        mContext = this;

        // layoutInit must run first because showLayout uses the view fields it fills.
        layoutInit();
        showLayout(isBefore);
    }

    /**
     * One listener serves the three step buttons; it compares the clicked id with ids resolved by
     * name, so any other id falls through and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == getResources().getIdentifier("bt_findpw_before_submit", "id", getPackageName())) {
                // On a failed check, checkInputs has already shown the notice and no request is
                // sent.
                if (checkInputs(true)) {
                    LoadManager.startLoad(new CheckPwLoader(mContext, etBeforePw.getText().toString(), onCheckPasswordLoadListener, true));
                }
            } else if (id == getResources().getIdentifier("bt_findpw_findpw", "id", getPackageName())) {
                // REORDER_TO_FRONT brings an existing ResetPasswordActivity forward instead of
                // stacking a new one, and finish() removes this screen so back does not return to
                // it.
                Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else if (id == getResources().getIdentifier("bt_findpw_after_submit", "id", getPackageName())) {
                if (checkInputs(false)) {
                    // The result goes to onChangePasswordLoadListener, which closes the screen
                    // when the return code is zero.
                    LoadManager.startLoad(new SetUserDetailInfoLoader(mContext, 2, etAfterPw.getText().toString(), onChangePasswordLoadListener, true));
                }
            }
        }
    };

    /**
     * A return code of 0 means the current password was accepted and moves to step two; any other
     * code shows the password_repeat_not alert and keeps step one; a null result is ignored.
     */
    private OnLoadListener<BaseResult> onCheckPasswordLoadListener = new OnLoadListener<BaseResult>() {

        @Override
        public void onLoadSuccess(BaseResult result) {
            if (result != null) {
                if (result.getReturnCode() == 0) {
                    isBefore = false;
                    showLayout(isBefore);
                } else {
                    PAlert.showAlert(mContext, getString(getResources().getIdentifier("password_repeat_not", "string", getPackageName())));
                }
            }
        }

        @Override
        public void onLoadFail(int code, String strError) {
            // Every load failure shows the same network_error alert, whatever the code.
            PAlert.showAlert(mContext, getString(getResources().getIdentifier("network_error", "string", getPackageName())));
        }
    };

    /**
     * A return code of 0 closes the activity; other codes and load failures show a toast; a null
     * result does nothing.
     */
    private OnLoadListener<BaseResult> onChangePasswordLoadListener = new OnLoadListener<BaseResult>() {

        @Override
        public void onLoadSuccess(BaseResult result) {
            if (result != null) {
                if (result.getReturnCode() == 0) {
                    finish();
                } else {
                    // 로그인 페스워드 변경 실패
                    PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
                }
            }
        }

        @Override
        public void onLoadFail(int code, String strError) {
            // 로그인 페스워드 변경 실패
            PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
        }
    };

    /**
     * Checks the field of the given step and stops at the first rule that fails, showing its
     * notice and returning false. The password must be 6 to 12 characters inclusive, and in step
     * two the repeat field must match exactly. Example: "abc12" has 5 characters and fails with
     * password_short; "abcdef" with a repeat of "abcdeg" passes the length rules, then fails with
     * password_repeat_not on the repeat field. The parameter hides the field of the same name.
     */
    private boolean checkInputs(boolean isBefore) {

        String inputPW = "";

        if (isBefore) {

            inputPW = etBeforePw.getText().toString();

            if (inputPW.length() < 1) {
                setPasswordNotice(getResources().getIdentifier("password_empty", "string", getPackageName()), etBeforePw, false);
                return false;
            } else if (inputPW.length() < 6) {
                setPasswordNotice(getResources().getIdentifier("password_short", "string", getPackageName()), etBeforePw, false);
                return false;
            } else if (inputPW.length() > 12) {
                setPasswordNotice(getResources().getIdentifier("password_max_length", "string", getPackageName()), etBeforePw, false);
                return false;
            }

        } else {

            inputPW = etAfterPw.getText().toString();

            if (inputPW.length() < 1) {
                setPasswordNotice(getResources().getIdentifier("password_empty", "string", getPackageName()), etAfterPw, false);
                return false;
            } else if (inputPW.length() < 6) {
                setPasswordNotice(getResources().getIdentifier("password_short", "string", getPackageName()), etAfterPw, false);
                return false;
            } else if (inputPW.length() > 12) {
                setPasswordNotice(getResources().getIdentifier("password_max_length", "string", getPackageName()), etAfterPw, false);
                return false;
            } else if (!isBefore) {
                if (!inputPW.equals(etAfterPwRepeat.getText().toString())) {
                    setPasswordNotice(getResources().getIdentifier("password_repeat_not", "string", getPackageName()), etAfterPwRepeat, true);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Puts the message from the string resource id into the notice of the field's step, with a
     * small error icon at its start. Any view other than etBeforePw counts as a step-two field.
     * There, isAfterRepeat chooses which of the two error icons is visible, so only one shows at a
     * time.
     */
    private void setPasswordNotice(int strResId, EditText view, boolean isAfterRepeat) {

        String str = getString(strResId);

        if (view == etBeforePw) { // 현재 패스워드 입력창

            tvBeforeNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()), 0, 0, 0);
            tvBeforeNotice.setText(str);
            ivBeforeError.setVisibility(View.VISIBLE);

        } else { // 변경할 패스워드 입력창

            tvAfterNotice.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()), 0, 0, 0);
            tvAfterNotice.setText(str);
            if (isAfterRepeat) {
                ivAfterError.setVisibility(View.GONE);
                ivAfterRepeatError.setVisibility(View.VISIBLE);
            } else {
                ivAfterError.setVisibility(View.VISIBLE);
                ivAfterRepeatError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning to step one clears the current-password field, so it must be typed again. Step two
     * keeps its fields as typed and moves focus to the new-password field.
     */
    private void showLayout(boolean isBefore) {

        if (isBefore) {
            llBefore.setVisibility(View.VISIBLE);
            llAfter.setVisibility(View.GONE);
            etBeforePw.setText("");
            tvTopBarTitle.setText(getString(getResources().getIdentifier("password_repeat", "string", getPackageName())));

        } else {
            llBefore.setVisibility(View.GONE);
            llAfter.setVisibility(View.VISIBLE);
            tvTopBarTitle.setText(getString(getResources().getIdentifier("password_change", "string", getPackageName())));
            etAfterPw.requestFocus();
        }
    }

    private void layoutInit() {

        // A tap on the body background hides the soft keyboard.
        final LinearLayout llBody = (LinearLayout) findViewById(getResources().getIdentifier("ll_body", "id", getPackageName()));
        llBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PUtils.hideKeyboard(mContext, llBody);
            }
        });

        llBefore = (LinearLayout) findViewById(getResources().getIdentifier("ll_findpw_before", "id", getPackageName()));
        llAfter = (LinearLayout) findViewById(getResources().getIdentifier("ll_findpw_after", "id", getPackageName()));

        btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
        btBack.setOnClickListener(onBackClickListener);
        btClose = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName()));
        // With the close button hidden, back is the only exit in the top bar.
        btClose.setVisibility(View.GONE);
        tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
        // showLayout sets the title again right after this in onCreate.
        tvTopBarTitle.setText(getString(getResources().getIdentifier("password_repeat", "string", getPackageName())));

        etBeforePw = (EditText) findViewById(getResources().getIdentifier("et_findpw_before_pw", "id", getPackageName()));
        ivBeforeError = (ImageView) findViewById(getResources().getIdentifier("iv_findpw_before_pw_error", "id", getPackageName()));
        tvBeforeNotice = (TextView) findViewById(getResources().getIdentifier("tv_findpw_before_notice", "id", getPackageName()));
        btBeforeConfirm = (Button) findViewById(getResources().getIdentifier("bt_findpw_before_submit", "id", getPackageName()));
        btFindPw = (Button) findViewById(getResources().getIdentifier("bt_findpw_findpw", "id", getPackageName()));

        etAfterPw = (EditText) findViewById(getResources().getIdentifier("et_findpw_after_pw", "id", getPackageName()));
        etAfterPwRepeat = (EditText) findViewById(getResources().getIdentifier("et_findpw_after_pw_repeat", "id", getPackageName()));
        ivAfterError = (ImageView) findViewById(getResources().getIdentifier("iv_findpw_after_pw_error", "id", getPackageName()));
        ivAfterRepeatError = (ImageView) findViewById(getResources().getIdentifier("iv_findpw_after_pw_repeat_error", "id", getPackageName()));
        tvAfterNotice = (TextView) findViewById(getResources().getIdentifier("tv_findpw_after_notice", "id", getPackageName()));
        btAfterConfirm = (Button) findViewById(getResources().getIdentifier("bt_findpw_after_submit", "id", getPackageName()));

        // Each of these three buttons must have its id matched by a branch in clickListener to do
        // anything.
        btBeforeConfirm.setOnClickListener(clickListener);
        btFindPw.setOnClickListener(clickListener);
        btAfterConfirm.setOnClickListener(clickListener);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * From step two, back returns to step one instead of leaving. From step one, the default back
     * behaviour runs and finish() is called as well.
     */
    @Override
    public void onBackPressed() {
        if (isBefore) {
            super.onBackPressed();
            finish();
        } else {
            isBefore = true;
            showLayout(isBefore);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After super.onDestroy, each text, button, edit and image view field is passed to
        // PUtils.recursiveRecycle.
        PUtils.recursiveRecycle(tvTopBarTitle);
        PUtils.recursiveRecycle(tvBeforeNotice);
        PUtils.recursiveRecycle(tvAfterNotice);

        PUtils.recursiveRecycle(btBack);
        PUtils.recursiveRecycle(btBeforeConfirm);
        PUtils.recursiveRecycle(btFindPw);
        PUtils.recursiveRecycle(btAfterConfirm);

        PUtils.recursiveRecycle(etBeforePw);
        PUtils.recursiveRecycle(etAfterPw);
        PUtils.recursiveRecycle(etAfterPwRepeat);

        PUtils.recursiveRecycle(ivBeforeError);
        PUtils.recursiveRecycle(ivAfterError);
        PUtils.recursiveRecycle(ivAfterRepeatError);
    }
}
