/*
 * Runs the account settings screen inside a fragment, building its views from a layout, ids,
 * strings and drawables that are all looked up by name in the host package. onCreateView stores
 * the host activity in mContext and then wires every view in layoutInit; each onResume refills
 * those views from the static ProfilePageActivity.myDetailInfo and accountInfoList, shaped by
 * MelvirenSdkInternal.mLoginType. Row clicks open other activities or a logout confirmation, and
 * logout runs through LoadManager with LogoutLoader, whose result goes to LogoutNotifier
 * observers. When a child activity returns RESULT_OK, the user detail is fetched again on a
 * background task, the shared static fields are updated, and the profile page is reopened.
 */
package com.melviren.palmplesdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.activity.AccountLinkInfoActivity;
import com.melviren.palmplesdk.activity.ChangeNickNameActivity;
import com.melviren.palmplesdk.activity.ChangePasswordActivity;
import com.melviren.palmplesdk.activity.ProfilePageActivity;
import com.melviren.palmplesdk.activity.WebViewActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LogoutNotifier;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.LogoutLoader;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.model.auth.LogoutResult;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Keeps no state of its own beyond view references and the host activity; user data is read from
 * and written to static fields of ProfilePageActivity and MelvirenSdkInternal, so other screens
 * see the same values.
 */
public class SettingFragment extends BaseFragment
{
    /**
     * Holder for getInstance; created on the first call and returned unchanged afterwards, though
     * the public constructor still lets other code create separate instances.
     */
    private static SettingFragment settingFragment;
    private static String TAG = "SettingFragment";
    /**
     * Host activity, set in onCreateView before layoutInit runs, because every name-based resource
     * lookup and dialog below needs its package name; a successful logout finishes it.
     */
    private Activity mContext;
    private Button btBack;
    private ImageView ivMenu;
    private TextView tvTopBarTitle;

    private TextView tvEmail;
    private TextView tvNickName;
    private RelativeLayout btNickName;
    private RelativeLayout btEmail;
    private RelativeLayout btPassWord;
    private TextView tvAccountType;
    private TextView tvNotice;
    private ImageView ivNotice;

    /**
     * Container for the linked-account rows; setUserInfo hides it for Facebook login and shows it
     * for Twitter login, while the other login types leave its visibility as the layout has it.
     */
    private LinearLayout ll_account_tab;
    private RelativeLayout btMelviren;
    private RelativeLayout btFacebook;
    private RelativeLayout btTwitter;
    private RelativeLayout btLogout;

    private TextView tvMelviren;
    private TextView tvFacebook;
    private TextView tvTwitter;

    private TextView tvVersion;

    /**
     * Arrows on the account rows; setAccountList hides the arrow of each provider already linked,
     * along with that row's click listener.
     */
    private ImageView ivMelvirenArrow;
    private ImageView ivFacebookArrow;
    private ImageView ivTwitterArrow;

    private RelativeLayout btTermsofuse;
    private RelativeLayout btPrivacypolicy;

    /* 설정 항목 클릭 리스너 */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Compares the clicked view's id with identifiers resolved by name on every click; a
            // view whose id matches none of these branches does nothing.
            int resid = v.getId();
            if (resid == getResources().getIdentifier("rl_setting_nickname", "id", mContext.getPackageName())) // 닉네임 변경
            {
                Intent intent = new Intent(getActivity(), ChangeNickNameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 17 is not checked in onActivityResult, so any RESULT_OK from this
                // screen triggers the user-info reload.
                startActivityForResult(intent, 17);
            }
            else if (resid == getResources().getIdentifier("rl_setting_password", "id", mContext.getPackageName())) // 비번 변경
            {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            else if (resid == getResources().getIdentifier("rl_setting_account_melviren", "id", mContext.getPackageName())) // Melviren
            {
                Intent intent = new Intent(getActivity(), AccountLinkInfoActivity.class);
                // The extra takes 1, 2 or 3, the same numbering setUserInfo uses for
                // MelvirenSdkInternal.mLoginType: Melviren, Facebook and Twitter.
                intent.putExtra("EXTRA:register_type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 18);
            }
            else if (resid == getResources().getIdentifier("rl_setting_account_facebook", "id", mContext.getPackageName())) // Facebook
            {
                Intent intent = new Intent(getActivity(), AccountLinkInfoActivity.class);
                intent.putExtra("EXTRA:register_type", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 18);
            }
            else if (resid == getResources().getIdentifier("rl_setting_account_twitter", "id", mContext.getPackageName())) // Twitter
            {
                Intent intent = new Intent(getActivity(), AccountLinkInfoActivity.class);
                intent.putExtra("EXTRA:register_type", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 18);
            }
            else if (resid == getResources().getIdentifier("rl_setting_other_account", "id", mContext.getPackageName())) // 로그아웃
            {
                // Because setCancelable(false) is set, the back key cannot dismiss this dialog;
                // the user must pick confirm, which calls logout(), or cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Formats the logout message with the current nickname, so
                // ProfilePageActivity.myDetailInfo must be non-null when this row is clicked.
                builder.setMessage(String.format(mContext.getString(getResources().getIdentifier("all_game_logout", "string", mContext.getPackageName())), ProfilePageActivity.myDetailInfo.getNickName()))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getIdentifier("confirm", "string", mContext.getPackageName()), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                logout();
                            }
                        })
                        .setNegativeButton(getResources().getIdentifier("cancel", "string", mContext.getPackageName()), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                    }
                                }
                        );
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if (resid == getResources().getIdentifier("rl_setting_service", "id", mContext.getPackageName())) // 이용약관
            {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Both web rows open the same WebViewActivity and differ only in the URL taken
                // from Define.
                intent.putExtra("EXTRA:webview_url", Define.URL_TERMSOFUSE);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            else if (resid == getResources().getIdentifier("rl_setting_private", "id", mContext.getPackageName())) // 개인정보취급방침
            {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("EXTRA:webview_url", Define.URL_PRIVACYPOLICY);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
    };

    /**
     * Instantiates a new setting fragment.
     */
    public SettingFragment()
    {

    }

    /**
     * Gets the single instance of SettingFragment.
     *
     * @return single instance of SettingFragment
     */
    public static SettingFragment getInstance()
    {
        // Lazy creation without any locking, so the first call decides which instance later calls
        // share.
        if (settingFragment == null)
        {
            settingFragment = new SettingFragment();
        }

        return settingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView()");

        // Inflates without a parent; the layout id is resolved by name, so a missing
        // "fragment_setting" layout yields id 0 and inflation fails.
        View v = inflater.inflate(getResources().getIdentifier("fragment_setting", "layout", getActivity().getPackageName()), null);

        // Must be assigned before layoutInit, which calls mContext.getPackageName() for every
        // lookup.
        mContext = getActivity();

        layoutInit(v);

        return v;
    }

    @Override
    public void onResume()
    {
        Logger.i(TAG, "onResume()");

        super.onResume();

        // Refreshes on every resume, so changes made in child activities show up when the user
        // returns.
        setUserInfo();
    }

    /***
     * 유저의 정보로 View를 업데이트 한다.
     */
    private void setUserInfo()
    {
        Logger.d(TAG, "setUserInfo()");

        // With no detail info loaded, the views keep their layout defaults and the account list is
        // not touched either.
        if (ProfilePageActivity.myDetailInfo != null)
        {
            tvNickName.setText(ProfilePageActivity.myDetailInfo.getNickName());
            // A login type outside 0 to 3 updates only the nickname here, and the account list is
            // still filled below.
            switch (MelvirenSdkInternal.mLoginType)
            {
                case 0: // 게스트
                    // Guest accounts hide the email and password rows and clear the account type's
                    // left icon.
                    tvAccountType.setText(mContext.getString(getResources().getIdentifier("guest", "string", getActivity().getPackageName())));
                    btEmail.setVisibility(View.GONE);
                    btPassWord.setVisibility(View.GONE);

                    tvAccountType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ivNotice.setBackgroundResource(getResources().getIdentifier("ic_error_small", "drawable", mContext.getPackageName()));
                    tvNotice.setText(mContext.getString(getResources().getIdentifier("guest_notice", "string", getActivity().getPackageName())));
                    break;
                case 1: // Melviren 로그인
                    // Only a Melviren login shows the email and password rows, and only this case
                    // fills tvEmail.
                    btEmail.setVisibility(View.VISIBLE);
                    btPassWord.setVisibility(View.VISIBLE);

                    tvAccountType.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_p1", "drawable", mContext.getPackageName()), 0, 0, 0);
                    ivNotice.setBackgroundResource(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()));
                    // The "etc_notice" string is a format string that takes the provider name as
                    // its argument; the Facebook and Twitter cases pass their own names.
                    tvNotice.setText(String.format(mContext.getString(getResources().getIdentifier("etc_notice", "string", mContext.getPackageName())), mContext.getString(getResources().getIdentifier("melviren",
                                    "string", mContext.getPackageName()))
                    ));
                    tvEmail.setText(ProfilePageActivity.myDetailInfo.getEmail());
                    btFacebook.setVisibility(View.VISIBLE);
                    btTwitter.setVisibility(View.VISIBLE);
                    break;
                case 2: // Facebook 로그인
                    btEmail.setVisibility(View.GONE);
                    btPassWord.setVisibility(View.GONE);

                    tvAccountType.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_f2", "drawable", mContext.getPackageName()), 0, 0, 0);
                    ivNotice.setBackgroundResource(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()));
                    tvNotice.setText(String.format(mContext.getString(getResources().getIdentifier("etc_notice", "string", mContext.getPackageName())), mContext.getString(getResources().getIdentifier("facebook",
                                    "string", mContext.getPackageName()))
                    ));
                    // With a Facebook login the whole linked-account section is hidden.
                    ll_account_tab.setVisibility(View.GONE);
                    btFacebook.setVisibility(View.GONE);
                    btTwitter.setVisibility(View.GONE);
                    break;
                case 3: // Twitter 로그인
                    btEmail.setVisibility(View.GONE);
                    btPassWord.setVisibility(View.GONE);

                    tvAccountType.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("ic_t2", "drawable", mContext.getPackageName()), 0, 0, 0);
                    tvNotice.setText(mContext.getString(getResources().getIdentifier("guest_notice", "string", mContext.getPackageName())));
                    ivNotice.setBackgroundResource(getResources().getIdentifier("ic_default_small", "drawable", mContext.getPackageName()));
                    tvNotice.setText(String.format(mContext.getString(getResources().getIdentifier("etc_notice", "string", mContext.getPackageName())), mContext.getString(getResources().getIdentifier("twitter",
                                    "string", mContext.getPackageName()))
                    ));
                    // With a Twitter login the section is shown with only the Facebook row
                    // visible.
                    ll_account_tab.setVisibility(View.VISIBLE);
                    btFacebook.setVisibility(View.VISIBLE);
                    btTwitter.setVisibility(View.GONE);
                    break;
            }

            // Runs after the switch so that the linked account ID for the current login type can
            // replace the account type text set above.
            setAccountList();
        }
    }

    /**
     * 계정 목록을 설정한다.
     */
    private void setAccountList()
    {
        Logger.d(TAG, "setAccountList()");

        // Holds the provider of the most recent matching entry; an entry of another type leaves
        // the value from earlier entries in place for the check below.
        int type = 0;

        if (ProfilePageActivity.accountInfoList != null && ProfilePageActivity.accountInfoList.size() > 0)
        {
            // Example: entries [Facebook "abc", Melviren "x@y"] with mLoginType 1 set type to 2
            // (no match) and then 1 (match), so tvAccountType shows "x@y".
            for (int index = 0; index < ProfilePageActivity.accountInfoList.size(); index++)
            {
                // Each entry needs a non-null account type, since equalsIgnoreCase is called on
                // it; matching ignores case, so "melviren" also matches.
                if (ProfilePageActivity.accountInfoList.get(index).getAccountType().equalsIgnoreCase("Melviren"))
                {
                    tvMelviren.setText(ProfilePageActivity.accountInfoList.get(index).getAccountID());
                    type = 1;
                    ivMelvirenArrow.setVisibility(View.GONE);
                    // Removes the click listener so a linked provider cannot be opened again;
                    // nothing here restores it, so the row stays inert until a new view is built.
                    btMelviren.setOnClickListener(null);
                }
                else if (ProfilePageActivity.accountInfoList.get(index).getAccountType().equalsIgnoreCase("Facebook"))
                {
                    tvFacebook.setText(ProfilePageActivity.accountInfoList.get(index).getAccountID());
                    type = 2;
                    ivFacebookArrow.setVisibility(View.GONE);
                    btFacebook.setOnClickListener(null);
                }
                else if (ProfilePageActivity.accountInfoList.get(index).getAccountType().equalsIgnoreCase("Twitter"))
                {
                    tvTwitter.setText(ProfilePageActivity.accountInfoList.get(index).getAccountID());
                    type = 3;
                    ivTwitterArrow.setVisibility(View.GONE);
                    btTwitter.setOnClickListener(null);
                }

                if (type == MelvirenSdkInternal.mLoginType)
                {
                    // Shows the linked ID of the account the user is signed in with in place of
                    // the account type label.
                    tvAccountType.setText(ProfilePageActivity.accountInfoList.get(index).getAccountID());
                }
            }
        }
    }

    /***
     * 로그아웃을 수행한다.
     */
    private void logout()
    {
        // Disabled so a second confirm cannot start another logout while one is pending; every
        // failure path in onLogoutLoadListener enables it again.
        btLogout.setEnabled(false);

        // 구매 확인 처리 중단
        breakOrderConfirmService();

        // LoadManager runs the loader and reports to onLogoutLoadListener, whose callbacks update
        // this fragment's views.
        LoadManager.startLoad(new LogoutLoader(mContext, onLogoutLoadListener, true));
    }

    /**
     * 구매 처리중이면 강제로 중단 시킨다.
     */
    private void breakOrderConfirmService()
    {
        // Clears the static flag on HeartbeatService; this class only ever sets it to false.
        HeartbeatService.mIsOrderConfirm = false;
    }

    /**
     * 로그아웃 로더 리스너
     */
    private OnLoadListener<LogoutResult> onLogoutLoadListener = new OnLoadListener<LogoutResult>()
    {
        @Override
        public void onLoadSuccess(LogoutResult logoutResult)
        {
            // Stays null when the loader returns no result, and is then passed to observers as is.
            String errorMessage = null;

            if (logoutResult != null)
            {
                int returnCode = logoutResult.getReturnCode();
                errorMessage = logoutResult.getReturnMessage();

                // Return code 0 is success. The fragment clears SDK memory, then stores the
                // session ticket from the response, so the ticket is assigned after clearMemory
                // runs.
                if (returnCode == 0)
                {
                    MelvirenSdkInternal.clearMemory(getActivity().getApplicationContext());

                    MelvirenSdkInternal.mSessionTicket = logoutResult.getSessionTicket();

                    // 뷰 종료
                    mContext.finish();

                    // 로그아웃 통지
                    LogoutNotifier.notifyLogoutObservers(returnCode, errorMessage);
                }
                else
                {
                    btLogout.setEnabled(true);

                    // "network_error_" takes the code as a format argument; a return code of 5,
                    // for example, appears as 5 in the toast.
                    PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));

                    // 로그아웃 통지
                    LogoutNotifier.notifyLogoutObservers(returnCode, errorMessage);
                }
            }
            else
            {
                btLogout.setEnabled(true);

                PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));

                // A null result is reported to observers as code -1.
                LogoutNotifier.notifyLogoutObservers(-1, errorMessage);
            }
        }

        @Override
        public void onLoadFail(int errCode, String strErr)
        {
            // Re-enables logout so the user can retry after a failed request.
            btLogout.setEnabled(true);

            PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), errCode));

            // Observers receive -1 here while the toast shows errCode.
            LogoutNotifier.notifyLogoutObservers(-1, strErr);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        /* ActivityForResult로 처리되었을때 사용된 코드 */
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted, and a cancelled result is ignored; the password and web
        // rows use startActivity and never reach this callback.
        if (resultCode == Activity.RESULT_OK)
        {
            // UserInfo 다시 불러오기
            getUserInfo(new Runnable()
            {
                public void run()
                {
                    // Runs only after a successful refresh, reopening the profile page in its
                    // settings display mode with a slide-up animation.
                    Intent intent = new Intent(getActivity(), ProfilePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("EXTRA:profile_display", "EXTRA:profile_display_setting");
                    startActivity(intent);
                    getActivity().overridePendingTransition(getResources().getIdentifier("slide_up", "anim", mContext.getPackageName()), getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()));
                }
            });
        }
    }

    /***
     * 유저의 정보를 UI 스레드 밖에서 업데이트하고, 받아오면 onUserInfo 를 실행한다.
     * 받아오지 못하면 이전 정보가 그대로 남는다.
     */
    private void getUserInfo(final Runnable onUserInfo)
    {
        Logger.d(TAG, "getUserInfo()");

        // Shown on the UI thread before the task starts; onPostExecute removes it on every path.
        PProgress.createProgressBar(mContext);

        new AsyncTask<Void, Void, GetUserDetailInfoResult>()
        {
            @Override
            protected GetUserDetailInfoResult doInBackground(Void... params)
            {
                try
                {
                    // Performs the network request off the main thread. Only a result with code 0
                    // and non-null detail info overwrites ProfilePageActivity.myDetailInfo and
                    // loads the profile image, so a failed fetch keeps the previous data.
                    GetUserDetailInfoResult getUserDetailInfoResult = MelvirenSdkInternal.getUserDetailInfoResult(mContext);
                    if (getUserDetailInfoResult != null && getUserDetailInfoResult.getReturnCode() == 0 && getUserDetailInfoResult.getMyDetailInfo() != null)
                    {
                        ProfilePageActivity.myDetailInfo = getUserDetailInfoResult.getMyDetailInfo();
                        ProfilePageActivity.loadProfileImg(mContext);
                    }
                    return getUserDetailInfoResult;
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // A protocol or I/O failure ends up here as null, which onPostExecute reports with
                // the plain network error toast.
                return null;
            }

            @Override
            protected void onPostExecute(GetUserDetailInfoResult getUserDetailInfoResult)
            {
                // Stays false unless the fetch succeeded; only then does the caller's runnable
                // run.
                boolean isGetUserInfo = false;

                if (getUserDetailInfoResult != null)
                {
                    int returnCode = getUserDetailInfoResult.getReturnCode();
                    if (returnCode == 0 && getUserDetailInfoResult.getMyDetailInfo() != null)
                    {
                        isGetUserInfo = true;

                        // 변경된 정보를 글로벌 변수값에 갱신한다.
                        MelvirenSdkInternal.mNickName = ProfilePageActivity.myDetailInfo.getNickName();
                        MelvirenSdkInternal.mProfileImgUrl = ProfilePageActivity.myDetailInfo.getProfileImgUrl();

                        if (ProfilePageActivity.accountInfoList != null && ProfilePageActivity.accountInfoList.size() > 0)
                        {
                            ProfilePageActivity.accountInfoList.clear();
                        }

                        // The account list is replaced by the one carried in the new detail info,
                        // which setAccountList reads on the next resume.
                        ProfilePageActivity.accountInfoList = ProfilePageActivity.myDetailInfo.getAccountInfo();
                    }
                    else
                    {
                        // The server answered with a nonzero code or no detail info; the code is
                        // shown in the toast.
                        PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
                    }
                }
                else
                {
                    PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName()));
                }

                PProgress.destroyProgressBar();

                // isAdded() stops the callback from running after the fragment is detached, when
                // getActivity() would return null inside it.
                if (isGetUserInfo && isAdded())
                {
                    onUserInfo.run();
                }
            }
        }.execute();
    }

    /**
     * Every view is found by an id resolved by name, so the layout must define each of them; a
     * missing id gives a null view, and the setText or setOnClickListener calls below would then
     * throw.
     */
    private void layoutInit(View v)
    {
        // TopBar 객체 생성
        ivMenu = (ImageView) v.findViewById(getResources().getIdentifier("iv_member_topbar_menu", "id", mContext.getPackageName()));
        ivMenu.setOnClickListener(onMenuClickListener);

        btBack = (Button) v.findViewById(getResources().getIdentifier("bt_member_topbar_back", "id", mContext.getPackageName()));
        btBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back finishes the host activity with the slide-down exit, the reverse of the
                // slide-up used to open the profile page.
                getActivity().finish();
                getActivity().overridePendingTransition(getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()), getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()));
            }
        });

        tvTopBarTitle = (TextView) v.findViewById(getResources().getIdentifier("tv_member_tobbar_title", "id", mContext.getPackageName()));
        tvTopBarTitle.setText(mContext.getString(getResources().getIdentifier("setting", "string", getActivity().getPackageName())));

        // 뷰 객체 생성
        tvAccountType = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_account_type","id", mContext.getPackageName()));
        tvNotice = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_notice","id", mContext.getPackageName()));
        ivNotice = (ImageView) v.findViewById(getResources().getIdentifier("iv_setting_ic_notice","id", mContext.getPackageName()));
        btNickName = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_nickname", "id", mContext.getPackageName()));
        btEmail = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_email", "id",mContext.getPackageName()));
        btPassWord = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_password","id", mContext.getPackageName()));
        tvNickName = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_nickname", "id", mContext.getPackageName()));
        tvEmail = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_email","id", mContext.getPackageName()));
        ll_account_tab = (LinearLayout) v.findViewById(getResources().getIdentifier("ll_setting_account","id", mContext.getPackageName()));
        btMelviren = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_account_melviren", "id", mContext.getPackageName()));
        btFacebook = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_account_facebook", "id", mContext.getPackageName()));
        btTwitter = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_account_twitter","id", mContext.getPackageName()));
        btLogout = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_other_account","id", mContext.getPackageName()));
        tvMelviren = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_account_melviren", "id", mContext.getPackageName()));
        tvFacebook = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_account_facebook", "id", mContext.getPackageName()));
        tvTwitter = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_account_twitter", "id", mContext.getPackageName()));
        tvVersion = (TextView) v.findViewById(getResources().getIdentifier("tv_setting_version", "id", mContext.getPackageName()));
        ivMelvirenArrow = (ImageView) v.findViewById(getResources().getIdentifier("iv_setting_melviren_arrow","id", mContext.getPackageName()));
        ivFacebookArrow = (ImageView) v.findViewById(getResources().getIdentifier("iv_setting_facebook_arrow","id", mContext.getPackageName()));
        ivTwitterArrow = (ImageView) v.findViewById(getResources().getIdentifier("iv_setting_twitter_arrow","id", mContext.getPackageName()));
        btTermsofuse = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_service", "id", mContext.getPackageName()));
        btPrivacypolicy = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_setting_private","id", mContext.getPackageName()));

        // 버전 정보를 설정한다.
        tvVersion.setText(String.format(mContext.getString(getResources().getIdentifier("version", "string", mContext.getPackageName())), MelvirenSdkInternal.getGameVersion(mContext)));

        // These eight rows share onClickListener, which branches on the clicked view's id;
        // setAccountList may later remove the listener from linked account rows.
        btNickName.setOnClickListener(onClickListener);
        btPassWord.setOnClickListener(onClickListener);
        btMelviren.setOnClickListener(onClickListener);
        btFacebook.setOnClickListener(onClickListener);
        btTwitter.setOnClickListener(onClickListener);
        btLogout.setOnClickListener(onClickListener);
        btTermsofuse.setOnClickListener(onClickListener);
        btPrivacypolicy.setOnClickListener(onClickListener);
    }

    @Override
    public void onDestroy()
    {
        // After super.onDestroy(), each view field listed here is passed to
        // PUtils.recursiveRecycle.
        super.onDestroy();

        PUtils.recursiveRecycle(btNickName);
        PUtils.recursiveRecycle(btEmail);
        PUtils.recursiveRecycle(btPassWord);
        PUtils.recursiveRecycle(btMelviren);
        PUtils.recursiveRecycle(btFacebook);
        PUtils.recursiveRecycle(btTwitter);
        PUtils.recursiveRecycle(btLogout);
        PUtils.recursiveRecycle(btPrivacypolicy);
        PUtils.recursiveRecycle(btTermsofuse);
        PUtils.recursiveRecycle(tvTopBarTitle);
        PUtils.recursiveRecycle(tvAccountType);
        PUtils.recursiveRecycle(tvNotice);
        PUtils.recursiveRecycle(tvNickName);
        PUtils.recursiveRecycle(tvEmail);
        PUtils.recursiveRecycle(tvMelviren);
        PUtils.recursiveRecycle(tvFacebook);
        PUtils.recursiveRecycle(tvTwitter);
        PUtils.recursiveRecycle(tvVersion);
        PUtils.recursiveRecycle(ivMenu);
        PUtils.recursiveRecycle(btBack);
        PUtils.recursiveRecycle(ivNotice);
        PUtils.recursiveRecycle(ivMelvirenArrow);
        PUtils.recursiveRecycle(ivFacebookArrow);
        PUtils.recursiveRecycle(ivTwitterArrow);
    }
}
