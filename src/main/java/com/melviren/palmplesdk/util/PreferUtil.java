/*
 * Persists SDK state in two stores: guest and member login records as one JSON file through PFile,
 * parsed with Gson into a static LoginFileInfo cache, and small scalar values in the
 * SharedPreferences file named by PREFERENCES_NAME. Most login readers load the file into the
 * cache only while it is null and then answer from memory; the setters change the cached object
 * and write the whole object back to the file. Login type 0 picks the guest record and 1 or more
 * picks the member record. Order confirmation entries are stored per member under a key built from
 * KEY_ORDER_CONFIRM plus MelvirenSdkInternal.mMemberNo, so that number must be set before they are
 * read or written.
 */
package com.melviren.palmplesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melviren.palmplesdk.Global;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.auth.LogFileInfo;
import com.melviren.palmplesdk.model.auth.LoginFileInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferUtil {
    public static final String TAG = "PreferUtil";
    private static final String PREFERENCES_NAME = "MelvirenSDK";

    private static final String KEY_INAPPBILLINGKEY = "key_inappbillingkey";
    private static final String KEY_LOGIN_LATELY_NICKNAME = "key_login_lately_nickname";
    private static final String KEY_LOGIN_LATELY_LOGINTYPE = "key_login_lately_logintype";
    private static final String KEY_LOGIN_FIRST = "key_login_first";

    private static final String KEY_GCM_REGISTRATION_ID = "key_gcm_registration_id";
    private static final String KEY_GCM_REGISTRATION_POA = "key_gcm_registration_poa";
    private static final String KEY_GAMENOTICE_SEQNO = "key_gamenotice_seqno";
    private static final String KEY_ORDER_CONFIRM = "key_order_confirm";

    /**
     * Shared cache of the login file for every login method here; null means not loaded yet, and
     * clearMemberInfo() with no arguments resets it to null so the next read goes back to the
     * file.
     */
    private static LoginFileInfo loginFileInfo = null;
    /**
     * Cached once per process; after the first call the log file is never read again.
     */
    private static LogFileInfo fileLogInfo = null;

    /**
     * When the file contents are empty, the fresh LogFileInfo stays cached and false is returned;
     * later calls skip the load and return isLogOn of that fresh object.
     */
    public static boolean getLogFileInfo(Context context) {

        if (fileLogInfo == null) {
            fileLogInfo = new LogFileInfo();

            String json = PFile.getFileContents(PFile.SAVE_MELVIREN_LOG_FILE_PATH);

            if (PUtils.isNull(json)) {
                return false;
            }

            Gson gson = Global.gson;
            fileLogInfo = gson.fromJson(json, LogFileInfo.class);
        }

        return fileLogInfo.isLogOn();
    }

    /**
     * Unlike the getters, this always rereads the file and replaces the cache, so it builds on
     * what is on disk. The type is stored, then myInfo goes into the guest slot for 0 and the
     * member slot for any other value, negatives included. myInfo must be non-null, because its
     * getters are called for the log. The result is whatever PFile.writerFileContents reports.
     */
    public static boolean setMyInfo(Context context, int nLoginType, MyInfo myInfo) {
        Logger.d(TAG, "setMyInfo() loginType = " + nLoginType
                + ", myInfo.getMemberNo() = " + myInfo.getMemberNo()
                + ", myInfo.getNickName() = " + myInfo.getNickName()
                + ", myInfo.getProfileImgUrl() = " + myInfo.getProfileImgUrl());
        loginFileInfo = new LoginFileInfo();
        String json = PFile.getFileContents(PFile.getMelvirenFilePath(context));
        if (!PUtils.isNull(json)) {
            Gson gson = Global.gson;
            loginFileInfo = gson.fromJson(json, LoginFileInfo.class);
        }
        loginFileInfo.setLoginType(nLoginType);
        if (nLoginType == 0) {
            loginFileInfo.setGuestInfo(myInfo);
        } else {
            loginFileInfo.setLoginInfo(myInfo);
        }

        Gson gson = Global.gson;
        String loginJson = gson.toJson(loginFileInfo);
        Logger.i("test", "loginJson length : " + loginJson.length());

        return PFile.writerFileContents(PFile.getMelvirenFileDir(context), PFile.getMelvirenFilePath(context), loginJson);
    }


    /**
     * True only when the guest member number is above zero and the guest nickname is non-empty;
     * for example a stored guest with member number 0 gives false whatever its nickname.
     */
    public static boolean existGuestInfo(Context context) {
        boolean bresult = false;

        // getNickName is called twice, but both calls read the same cached object, so they return
        // the same value.
        if (getMemberNo(context, 0) > 0 && getNickName(context, 0) != null && getNickName(context, 0).length() > 0) {
            bresult = true;
        }
        return bresult;
    }


    /**
     * Type 1 or more renames the member record and 0 the guest record; a negative type changes
     * nothing yet still rewrites the file. The chosen record must already exist in the cache,
     * since its getter is dereferenced directly.
     */
    public static boolean setNickName(Context context, int nLoginType, String nickName) {
        if (loginFileInfo == null) {
            loginFileInfo = new LoginFileInfo();
            String json = PFile.getFileContents(PFile.getMelvirenFilePath(context));
            if (!PUtils.isNull(json)) {
                Gson gson = Global.gson;
                loginFileInfo = gson.fromJson(json, LoginFileInfo.class);
            }
        }
        if (nLoginType >= 1) {
            loginFileInfo.getLoginInfo().setNickName(nickName);
        } else if (nLoginType == 0) { // 게스트
            loginFileInfo.getGuestInfo().setNickName(nickName);
        }

        Gson gson = Global.gson;
        String loginJson = gson.toJson(loginFileInfo);
        Logger.i(TAG, "loginJson length : " + loginJson.length());

        return PFile.writerFileContents(PFile.getMelvirenFileDir(context), PFile.getMelvirenFilePath(context), loginJson);
    }

    /**
     * Returns the type from the cache, so a change made to the file by setMyInfo is seen because
     * setMyInfo refreshes the cache too.
     */
    public static int getMemberLoginType(Context context) {
        if (loginFileInfo == null) {
            loginFileInfo = new LoginFileInfo();
            String json = PFile.getFileContents(PFile.getMelvirenFilePath(context));
            if (!PUtils.isNull(json)) {
                Gson gson = Global.gson;
                loginFileInfo = gson.fromJson(json, LoginFileInfo.class);
            }
        }
        return loginFileInfo.getLoginType();
    }

    /**
     * Returns -1 when nLoginType is negative, since neither branch runs.
     */
    public static long getMemberNo(Context context, int nLoginType) {
        long result = -1;

        if (loginFileInfo == null) {
            loginFileInfo = new LoginFileInfo();
            String json = PFile.getFileContents(PFile.getMelvirenFilePath(context));
            if (!PUtils.isNull(json)) {
                Gson gson = Global.gson;
                loginFileInfo = gson.fromJson(json, LoginFileInfo.class);
            }
        }
        if (nLoginType >= 1) { // 로그인 회원
            result = loginFileInfo.getLoginInfo().getMemberNo();
        } else if (nLoginType == 0) { // 게스트
            result = loginFileInfo.getGuestInfo().getMemberNo();
        }
        return result;
    }

    /**
     * Returns null for a negative nLoginType, since neither branch runs.
     */
    public static String getNickName(Context context, int nLoginType) {
        String result = null;

        if (loginFileInfo == null) {
            loginFileInfo = new LoginFileInfo();
            String json = PFile.getFileContents(PFile.getMelvirenFilePath(context));
            if (!PUtils.isNull(json)) {
                Gson gson = Global.gson;
                loginFileInfo = gson.fromJson(json, LoginFileInfo.class);
            }
        }
        if (nLoginType >= 1) { // 로그인 회원
            result = loginFileInfo.getLoginInfo().getNickName();
        } else if (nLoginType == 0) { // 게스트
            result = loginFileInfo.getGuestInfo().getNickName();
        }
        return result;
    }

    /**
     * Same slot choice as getMemberNo: 1 or more reads the member ticket, 0 the guest ticket, and
     * a negative type gives null.
     */
    public static String getAutoLoginTicket(Context context, int nLoginType) {
        String result = null;

        if (loginFileInfo == null) {
            loginFileInfo = new LoginFileInfo();
            String json = PFile.getFileContents(PFile.getMelvirenFilePath(context));
            if (!PUtils.isNull(json)) {
                Gson gson = Global.gson;
                loginFileInfo = gson.fromJson(json, LoginFileInfo.class);
            }
        }

        if (nLoginType >= 1) { // 로그인 회원
            result = loginFileInfo.getLoginInfo().getAutoLoginTicket();
        } else if (nLoginType == 0) { // 게스트
            result = loginFileInfo.getGuestInfo().getAutoLoginTicket();
        }
        return result;
    }
    
    /**
     * commit writes synchronously and returns whether the write succeeded, which is what this and
     * the other setters below pass back.
     */
    public static boolean setInAppBillingKey(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_INAPPBILLINGKEY, key);
        return edit.commit();
    }

    public static String getInAppBillingKey(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_INAPPBILLINGKEY, null);
    }

        /**
         * Replaces only the member record with an empty MyInfo; the guest record and the stored
         * login type are kept, and the whole object is written back to the file.
         */
        public static boolean clearMemberInfo (Context context){
            if (loginFileInfo == null) {
                loginFileInfo = new LoginFileInfo();
                String json = PFile.getFileContents(PFile.getMelvirenFilePath(context));
                if (!PUtils.isNull(json)) {
                    Gson gson = Global.gson;
                    loginFileInfo = gson.fromJson(json, LoginFileInfo.class);
                }
            }
            loginFileInfo.setLoginInfo(new MyInfo());

            Gson gson = Global.gson;
            String loginJson = gson.toJson(loginFileInfo);
            Logger.i("test", "loginJson length : " + loginJson.length());

            return PFile.writerFileContents(PFile.getMelvirenFileDir(context), PFile.getMelvirenFilePath(context), loginJson);
        }

        /**
         * Only drops the cache; the file is untouched, so the next getter reloads whatever is on
         * disk.
         */
        public static void clearMemberInfo () {
            loginFileInfo = null;
        }

        public static boolean setLatelyNickName (Context context, String latelyNick){
            Logger.d(TAG, "setLatelyNickName() latelyNick = " + latelyNick);
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(KEY_LOGIN_LATELY_NICKNAME, latelyNick);
            return edit.commit();
        }

        public static String getLatelyNickName (Context context){
            Logger.d(TAG, "getLatelyNickName()");
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return pref.getString(KEY_LOGIN_LATELY_NICKNAME, null);
        }

        public static boolean setLatelyLoginType (Context context,int loginType){
            Logger.d(TAG, "setLatelyLoginType() loginType = " + loginType);
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(KEY_LOGIN_LATELY_LOGINTYPE, loginType);
            return edit.commit();
        }

        /**
         * -1 means no login type has ever been stored.
         */
        public static int getLatelyLoginType (Context context){
            Logger.d(TAG, "getLatelyLoginType()");
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return pref.getInt(KEY_LOGIN_LATELY_LOGINTYPE, -1);
        }

        public static boolean setLoginFirst (Context context,int what){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(KEY_LOGIN_FIRST, what);
            return edit.commit();
        }

        /**
         * -1 means the value was never stored.
         */
        public static int getLoginFirst (Context context){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return pref.getInt(KEY_LOGIN_FIRST, -1);
        }

        public static boolean setGameNoticeSeqNo (Context context,int seqNo){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(KEY_GAMENOTICE_SEQNO, seqNo);
            return edit.commit();
        }

        /**
         * -1 means no notice sequence number has been stored yet.
         */
        public static int getGameNoticeSeqNo (Context context){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return pref.getInt(KEY_GAMENOTICE_SEQNO, -1);
        }

        public static boolean setGCMRegID (Context context, String regid){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(KEY_GCM_REGISTRATION_ID, regid);
            return edit.commit();
        }

        public static String getGCMRegID (Context context){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return pref.getString(KEY_GCM_REGISTRATION_ID, null);
        }

        public static boolean setRegistrationPoa (Context context, boolean regPoa){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(KEY_GCM_REGISTRATION_POA, regPoa);
            return edit.commit();
        }

        /**
         * Defaults to false when nothing has been stored.
         */
        public static boolean getRegistrationPoa (Context context){
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return pref.getBoolean(KEY_GCM_REGISTRATION_POA, false);
        }

    /**
     * Reads the current member's list, appends one entry joining the three ids through
     * PUtils.getInsertComma, and writes the whole list back; duplicates are not checked, so adding
     * the same order twice stores it twice.
     */
    public static boolean addKeyOrderConfirm (Context context, String orderID, String marketOrderID, String marketToken){
        Logger.e("BillingTest", "addKeyOrderConfirmorderID : " + orderID + " marketOrderId : " + marketOrderID + " marketTokenId : " + marketToken);

        ArrayList<String> orderList = getKeyOrderConfirm(context);
        // getKeyOrderConfirm returns null rather than an empty list when nothing is stored, so a
        // new list is started here.
        if (orderList == null) {
            orderList = new ArrayList<String>();
        }

        orderList.add(PUtils.getInsertComma(orderID, marketOrderID, marketToken));

        return setKeyOrderConfirm(context, orderList);
    }

    /**
     * Overwrites the whole stored list for the current member number; entries saved under a
     * different member number are not touched.
     */
    public static boolean setKeyOrderConfirm(Context context, ArrayList<String> orderList) {

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        // 회원 번호별로 주문 확인 목록을 저장한다.
        String order_member_key = KEY_ORDER_CONFIRM+ MelvirenSdkInternal.mMemberNo;

        // Each entry becomes one string element of a JSON array; for example two entries are
        // stored as a two-element array string.
        JSONArray orderJson = new JSONArray();
        if (orderList != null && orderList.size() > 0) {
            for(int i=0; i<orderList.size(); i++) {
                orderJson.put(orderList.get(i));
            }
            Logger.i(TAG, "orderJson : "+orderJson.toString());
            edit.putString(order_member_key, orderJson.toString());
        }else {
            // A null or empty list stores null, which in SharedPreferences removes the key, so a
            // later read finds nothing and returns null.
            edit.putString(order_member_key, null);
        }

        return edit.commit();
    }

    /**
     * Returns null when the current member has no stored list. If the stored text is not a valid
     * JSON array, the exception is printed and an empty list is returned.
     */
    public static ArrayList<String> getKeyOrderConfirm(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String order_member_key = KEY_ORDER_CONFIRM+ MelvirenSdkInternal.mMemberNo;
        String json = pref.getString(order_member_key, null);
        ArrayList<String> array = null;
        if(!PUtils.isNull(json)) {
            array = new ArrayList<String>();
            try {
                JSONArray orderJson = new JSONArray(json);
                int length = orderJson.length();
                for(int i=0; i<length; i++) {
                    // optString turns each element into text, so non-string elements are still
                    // added as strings.
                    String order = orderJson.optString(i);
                    array.add(order);
                    Logger.i(TAG, "order : " + order);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    }
