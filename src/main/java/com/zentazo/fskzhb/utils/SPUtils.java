/*
 * Stores and reads session, location and work data in private SharedPreferences files, and each
 * method looks up its file by name on every call. User fields live in the SHARE_USERINFO file,
 * coordinates in SHARE_BAIDUMAP, and the two work strings in SHARE_WORKDATA and WORK_SiGNIN.
 * Setters commit with apply, which updates memory at once and writes to disk in the background, so
 * a getter called right after a setter sees the new value. When a key is missing, getters return
 * an empty string, false for the login flag, or 1 for the lead flag.
 */
package com.zentazo.fskzhb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentazo.fskzhb.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {

    // 用户信息
    public static final String SHARE_USERINFO = "SHARE_USERINFO_V2";
    /**
     * These keys, through SHARE_USER_ISLOGIN, name entries inside the SHARE_USERINFO file. The _V2
     * suffix, where present, is part of the stored key, so changing any of these strings leaves
     * values saved under the old key unreadable.
     */
    public static final String SHARE_USER_PHONE = "SHARE_USER_PHONE_V2";
    public static final String SHARE_USER_MEMBERID = "SHARE_USER_MEMBERID_V2";
    public static final String SHARE_USER_TOKEN = "SHARE_USER_TOKEN_V2";
    public static final String SHARE_USER_HEADIMG = "SHARE_USER_HEADIMG_V2";
    public static final String SHARE_USER_NAME = "SHARE_USER_NAME_V2";
    public static final String SHARE_USER_ISLEAD = "SHARE_USER_ISLEAD_V2";
    public static final String SHARE_USER_STAFFGRADE = "SHARE_USER_STAFFGRADE";
    public static final String SHARE_USER_ORGNAME = "SHARE_USER_ORGNAME";
    public static final String SHARE_USER_IS_LEAD = "SHARE_USER_IS_LEAD";
    public static final String SHARE_USER_ISLOGIN = "SHARE_USER_ISLOGIN_V2";
    /**
     * File name for the saved coordinates, which are stored under the keys SHARE_LATITUDE and
     * SHARE_LONGITUDE.
     */
    public static final String SHARE_BAIDUMAP = "SHARE_BAIDUMAP";

    /**
     * WORK_SiGNIN is used as a file name by setWorkSignIn, while WORK_DATA is a key inside the
     * SHARE_WORKDATA file, so file name and key swap roles between the two work pairs.
     */
    public static final String WORK_SiGNIN = "WORK_SiGNIN";
    public static final String WORK_DATA = "WORK_DATA";

    public static final String SHARE_WORKDATA = "SHARE_WORKDATA";

    public static final String SHARE_WORKSiGNIN = "SHARE_WORKSiGNIN";


    public static final String SHARE_LATITUDE = "SHARE_LATITUDE";
    public static final String SHARE_LONGITUDE = "SHARE_LONGITUDE";



    /**
     * 存接口请求的数据
     * @param context 上下文环境
     * @param workdate 要保存的数据
     */
    public static void setWorkData(Context context, String workdate) {
        // Overwrites any earlier string. Passing null removes the key, so getWorkData then returns
        // an empty string.
        SharedPreferences preferences = context.getSharedPreferences(SHARE_WORKDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(WORK_DATA, workdate);
        editor.apply();
    }
    /**
     * Returns the string last saved by setWorkData, or an empty string if none is stored.
     */
    public static String getWorkData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_WORKDATA, Context.MODE_PRIVATE);
        return preferences.getString(WORK_DATA, "");
    }


    /**
     * 存当前工作时的数据
     * @param context 上下文环境
     * @param workdate 要保存的数据
     */
    public static void setWorkSignIn(Context context, String workdate) {
        // Uses the WORK_SiGNIN file with key SHARE_WORKSiGNIN, so this value never overwrites the
        // one kept by setWorkData.
        SharedPreferences preferences = context.getSharedPreferences(WORK_SiGNIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARE_WORKSiGNIN, workdate);
        editor.apply();
    }
    /**
     * Returns the string last saved by setWorkSignIn, or an empty string if none is stored.
     */
    public static String getWorkSignIn(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORK_SiGNIN, Context.MODE_PRIVATE);
        return preferences.getString(SHARE_WORKSiGNIN, "");
    }


    /**
     * Writes all profile fields through one editor, so a single apply stores them together. The
     * login flag and coordinates are not touched, so getIsLogin stays as it was until setIsLogin
     * is called.
     */
    public static void setUserInfo(Context context, String mobile, String userId, String accessToken,
                                   String headImg, String name, int isLead, String staffGrade,String orgName) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARE_USER_PHONE, mobile);
        editor.putString(SHARE_USER_MEMBERID, userId);
        editor.putString(SHARE_USER_TOKEN, accessToken);
        editor.putString(SHARE_USER_HEADIMG, headImg);
        editor.putString(SHARE_USER_NAME, name);
        // isLead is stored as an int, and every reader in this class defaults it to 1.
        editor.putInt(SHARE_USER_ISLEAD, isLead);
        // staffGrade is stored as text, and getUserInfos parses it back to an int.
        editor.putString(SHARE_USER_STAFFGRADE, staffGrade);
        editor.putString(SHARE_USER_ORGNAME, orgName);
        editor.apply();
    }

    /**
     * Stores both coordinates as strings, exactly as passed, with no numeric check.
     */
    public static void setBaiduMap(Context context, String latitude, String longitude) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_BAIDUMAP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARE_LATITUDE, latitude);
        editor.putString(SHARE_LONGITUDE, longitude);
        editor.apply();
    }

    /**
     * Builds a new JSONObject on each call with the keys spelled latItude and longItude, which
     * callers must match. A missing coordinate comes back as an empty string.
     */
    public static JSONObject getBaiduMap(Context context) {
        JSONObject object = new JSONObject();
        SharedPreferences preferences = context.getSharedPreferences(SHARE_BAIDUMAP, Context.MODE_PRIVATE);
        try {
            object.put("latItude", preferences.getString(SHARE_LATITUDE, ""));
            object.put("longItude", preferences.getString(SHARE_LONGITUDE, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads the same two coordinates as the JSON getter above, but into a new User. Its other
     * fields keep whatever the User constructor gives them.
     */
    public static User getLocation(Context context) {
        User user = new User();
        SharedPreferences preferences = context.getSharedPreferences(SHARE_BAIDUMAP, Context.MODE_PRIVATE);
        try {
            user.setLatitude(preferences.getString(SHARE_LATITUDE, ""));
            user.setLongitude(preferences.getString(SHARE_LONGITUDE, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Replaces only the token and leaves every other user field as it was.
     */
    public static void setUserToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARE_USER_TOKEN, token);
        editor.apply();
    }

    public static void setUserPhone(Context context, String phone) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARE_USER_PHONE, phone);
        editor.apply();
    }

    public static void setIsLead(Context context, int isLead) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SHARE_USER_ISLEAD, isLead);
        editor.apply();
    }

    /**
     * The only writer of SHARE_USER_ISLOGIN, since setUserInfo leaves it alone.
     */
    public static void setIsLogin(Context context, boolean isLogin) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHARE_USER_ISLOGIN, isLogin);
        editor.apply();
    }

    /**
     * Returns a new JSONObject that mirrors the stored user fields under this method's own key
     * names, for example staffAvatar for the head image. A JSONException is only printed, so the
     * object may come back partly filled.
     */
    public static JSONObject getUserInfo(Context context) {
        JSONObject json = new JSONObject();
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        try {
            json.put("phone", preferences.getString(SHARE_USER_PHONE, ""));
            json.put("userId", preferences.getString(SHARE_USER_MEMBERID, ""));
            json.put("token", preferences.getString(SHARE_USER_TOKEN, ""));
            json.put("staffAvatar", preferences.getString(SHARE_USER_HEADIMG, ""));
            json.put("staffName", preferences.getString(SHARE_USER_NAME, ""));
            json.put("isLead", preferences.getInt(SHARE_USER_ISLEAD, 1));
            json.put("orgName", preferences.getString(SHARE_USER_ORGNAME, ""));
            json.put("staffGrade", preferences.getString(SHARE_USER_STAFFGRADE, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fills a new User from the same file but never sets the token, which has to be read with
     * getUserToken.
     */
    public static User getUserInfos(Context context) {
        User user = new User();
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        try {
            user.setPhone(preferences.getString(SHARE_USER_PHONE, ""));
            user.setUserId(preferences.getString(SHARE_USER_MEMBERID, ""));
            user.setStaffAvatar(preferences.getString(SHARE_USER_HEADIMG, ""));
            user.setStaffName(preferences.getString(SHARE_USER_NAME, ""));
            user.setIsLead(preferences.getInt(SHARE_USER_ISLEAD, 1));
            user.setOrgName(preferences.getString(SHARE_USER_ORGNAME, ""));
            // An empty or non-numeric stored grade makes parseInt throw, which leaves the grade
            // unset; it is read last so the other fields are filled all the same.
            user.setStaffGrade(Integer.parseInt(preferences.getString(SHARE_USER_STAFFGRADE, "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * An empty result means no token is stored, including after a null was saved through
     * setUserToken or setUserInfo.
     */
    public static String getUserToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        return preferences.getString(SHARE_USER_TOKEN, "");
    }

    public static String getUserPhone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        return preferences.getString(SHARE_USER_PHONE, "");
    }

    public static String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        return preferences.getString(SHARE_USER_MEMBERID, "");
    }

    /**
     * Stays false until setIsLogin(true) has been applied.
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        return preferences.getBoolean(SHARE_USER_ISLOGIN, false);
    }

    /**
     * Defaults to 1 when nothing is stored, the same default used by getUserInfo and getUserInfos.
     */
    public static int getIsLead(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_USERINFO, Context.MODE_PRIVATE);
        return preferences.getInt(SHARE_USER_ISLEAD, 1);
    }
}
