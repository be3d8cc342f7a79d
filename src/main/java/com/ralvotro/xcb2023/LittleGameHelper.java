/*
 * Bridges a Unity game and its Android host activity. Static methods called from Unity forward to
 * the UnityPlayerActivity stored by setLittleGame, often on its UI thread, or read device, package
 * and network details from it. Instance callbacks send results back to the Unity object named by
 * receiveObj through UnityPlayer.UnitySendMessage, packing the fields into one string joined by
 * "|". All state is static, so the activity set last and the helper constructed last serve every
 * caller; the methods that read mLittleGame without a null check need setLittleGame to have run
 * first.
 */
package com.ralvotro.xcb2023;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * 接入SDK注意类名，UnityPlayerActivity, LittleGame
 */
public class LittleGameHelper extends Activity
{
    public static Activity mActivity;
    /**
     * Static, so setCpServerId on any instance changes the one value that getCpServerId returns;
     * it reads "0" until something is set.
     */
    public static String cpServerId = "0";
    /**
     * Written only by setBattleryPower; getBatteryPower returns 0 until the first call.
     */
    private static float mBatteryPower;
    /**
     * Starts false, so getIsJuHeBoxOpen reports "0" until SetJuHeBoxOpen is called.
     */
    private static boolean isJuHeBoxOpen;

    /**
     * The constructor publishes this instance to the static mActivity. copyToClipboard reads it
     * from static context, so the most recently constructed helper is the one it uses.
     */
    public LittleGameHelper() {
        mActivity = this;
    }

    /**
     * 备注：mLittleGame 由 setLittleGame 赋值
     */
    private static UnityPlayerActivity mLittleGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //c2csdk发来的消息接收者对象
    private static String receiveObj = "SDKManager";

    /**
     * 实例设置
     * @param activity UnityPlayerActivity 实例
     */
    public void setLittleGame(UnityPlayerActivity activity) {
        // Stored in a static field, so every static method uses it, and a later call replaces the
        // earlier activity for all of them.
        mLittleGame = activity;
    }

    public static Object getActivityInstance()
    {
        return mActivity;
    }

    public static String getMacAddress() {
        String macAddress = "";

        WifiManager wifi = (WifiManager)mLittleGame.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        macAddress = info.getMacAddress();

        // Falls back to the device id when the Wi-Fi MAC is null, empty or equal to the fixed
        // value 02:00:00:00:00:00. The returned string then starts with "IMEI:" rather than being
        // a MAC.
        if (macAddress == null || macAddress.length() <= 0 || "02:00:00:00:00:00".equals(macAddress)) {
            TelephonyManager tm = (TelephonyManager) mLittleGame.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "IMEI: CAN NOT GET IMEI";
            try {
                // String concatenation turns a null device id into "IMEI:null"; an exception
                // leaves the fixed "CAN NOT GET IMEI" text in place.
                imei = "IMEI:" + tm.getDeviceId();
            } catch (Exception e) {
                // 缺少权限时 getDeviceId 会抛出异常
            }
            macAddress = imei;
        }

        return macAddress;
    }

    public static String getAppName() {

        return mLittleGame.getPackageName();
    }

    public static String getAppVersion() {
        PackageManager mPackageManager = mLittleGame.getPackageManager();
        try {
            // Returns versionName, or "" when the package lookup throws NameNotFoundException.
            return mPackageManager.getPackageInfo(mLittleGame.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppBuild() {
        PackageManager mPackageManager = mLittleGame.getPackageManager();

        try
        {
            // The integer versionCode is turned into text, so 12 becomes "12"; a failed lookup
            // yields "" as in getAppVersion.
            return String.valueOf(mPackageManager.getPackageInfo(mLittleGame.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
        }
        catch (NameNotFoundException e)
        {
            return "";
        }
    }

    /**********************C2CSDK回调************************/

    public void initCallSuccess(){
    }

    public void initCallFailed(){
    }

    /**
     * 初始化C2cSDK
     */
    public void initSdk()
    {
        // Does nothing when no activity has been set, so initSdk before setLittleGame is silently
        // lost.
        if(mLittleGame != null)
            mLittleGame.initSDK();
    }

    /**********************登陆************************/

    /**
     * 点击登陆
     * @param type 登陆类型，未使用
     */
    public static void login(final int type)
    {
        if(mLittleGame != null){
            // The login runs later on the UI thread, so this method returns before the login
            // starts; the type argument is never passed on.
            mLittleGame.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mLittleGame.login();
                }
            });
        }
    }

    /**********************角色记录上报相关************************/

    /**
     * 聚合sdk角色上报 角色创建
     */
    public static void doJuHeSubmitGameDataCreate(final String roleCreateTime,final String roleId,final String roleLevel,final String roleName,final String serverId,final String serverName)
    {
        if(mLittleGame != null){
            // The three role-report methods share this pattern: the parameters are final so the
            // anonymous Runnable can capture them, and the report is posted to the UI thread
            // instead of running on the caller's thread.
            mLittleGame.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mLittleGame.doJuHeSubmitGameDataCreate(roleCreateTime, roleId, roleLevel, roleName, serverId, serverName);
                }
            });
        }
    }

    /**
     * 聚合sdk角色上报 角色登录
     */
    public static void doJuHeSubmitGameDataLogin(final String roleCreateTime,final String roleId,final String roleLevel,final String roleName,final String serverId,final String serverName)
    {
        if(mLittleGame != null){
            mLittleGame.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mLittleGame.doJuHeSubmitGameDataLogin(roleCreateTime, roleId, roleLevel, roleName, serverId, serverName);
                }
            });
        }
    }

    /**
     * 聚合sdk角色上报 角色升级
     */
    public static void doJuHeSubmitGameDataLevelup(final String roleCreateTime,final String roleId,final String roleLevel,final String roleName,final String serverId,final String serverName)
    {
        if(mLittleGame != null){
            mLittleGame.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mLittleGame.doJuHeSubmitGameDataLevelup(roleCreateTime, roleId, roleLevel, roleName, serverId, serverName);
                }
            });
        }
    }

    /**********************电池相关************************/

    public void setBattleryPower(float batteryPower)
    {
        Log.d( "mBatteryPower", String.valueOf(batteryPower));
        mBatteryPower = batteryPower;
    }

    public static float getBatteryPower()
    {
        return mBatteryPower;
    }

    /**********************网络相关************************/

    /**
     * wifi信号强度，无实例时返回 4
     */
    public static int getWifiRssi()
    {
        // Stays 4 when no activity is set; otherwise the activity's own value is returned as is.
        int level = 4;
        if(mLittleGame != null)
            level = mLittleGame.getWifiRssi();

        return level;
    }

    /**
     *网络连接方式："WIFI","4G"
     */
    public static String getWifi4G()
    {
        NetworkInfo info = ((ConnectivityManager)mLittleGame.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only an active Wi-Fi network gives "WIFI". No connection at all (info is null) and any
        // other network type both report "4G".
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            //WiFi网络
            return "WIFI";
        } else {
            //其他网络
            return "4G";
        }
    }

    /**********************打开url************************/

    /**
     *打开网址
     */
    public static void openURL(String url)
    {
        if(mLittleGame != null)
        {
            // Opens the URL with whatever app handles ACTION_VIEW. Unlike login, this runs on the
            // caller's thread.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mLittleGame.startActivity(intent);
        }
    }

    /**
     *支付结果回调
     * @param state  支付状态
     * @param paramString 附加信息
     */
    public void paymentCallback(int state, String paramString)
    {
        // The state and extra text are joined with "|", e.g. state 1 and "ok" become "1|ok".
        UnityPlayer.UnitySendMessage(receiveObj, "OnPayCallBack", state + "|" + paramString);
    }

    /**
     * 传入玩家所选服的id
     * @param cpServerId
     */
    public void setCpServerId(String cpServerId){
        // cpServerId is static, so this assignment updates the shared field, not per-instance
        // state.
        this.cpServerId = cpServerId;
    }

    public static String getCpServerId(){
        return cpServerId;
    }

    public void SetJuHeBoxOpen(Boolean tf){
        isJuHeBoxOpen = tf;
    }

    public static String getIsJuHeBoxOpen(){
        // Unity receives the flag as the string "1" or "0", not as a boolean.
        return isJuHeBoxOpen? "1" : "0";
    }

    /**
     * 登出回调，供给游戏清除信息
     */
    public void logoutCallback()
    {
        // Sends an empty payload; the message name alone signals the logout.
        UnityPlayer.UnitySendMessage(receiveObj, "OnLogoutSuccess", "");
    }

    public void loginCallback(String ChannelUserId, String token, String juheUserId)
    {
        Log.d("kxd", "loginCallback");
        // The payload is three fields in a fixed order joined by "|": channel user id, token,
        // JuHe user id.
        UnityPlayer.UnitySendMessage(receiveObj, "OnLoginSuccess", ChannelUserId + "|" + token + "|" + juheUserId);
    }

    public void loginFailCallback(String code, String msg)
    {
        // Payload is the code and message joined by "|", e.g. "1001|timeout".
        UnityPlayer.UnitySendMessage(receiveObj, "OnLoginFailed", code + "|" + msg);
    }

    /**********************充值************************/
    public static void payment(final String OrderSerialID, final String ProductName,
                               final String ProductID, final String OrderTotalPrice, final String GoodsRate,
                               final String Roleid, final String RoleName,final String C2CServerId, final String str1 ,final String str2)
    {
        // Called directly on the caller's thread, not posted to the UI thread like login and the
        // role reports.
        if(mLittleGame != null){
            mLittleGame.payment(OrderSerialID, ProductName,ProductID, OrderTotalPrice, GoodsRate, Roleid, RoleName,
                    C2CServerId, str1 ,str2);
        }
    }

    /**********************登出************************/
    public static void logout()
    {
        if(mLittleGame != null){
            // Like payment, runs on the caller's thread and does nothing without an activity.
            mLittleGame.logout();
        }

    }

    /**********************资源包路径************************/
    //返回obb路径
    public static String getPath() {
        String DirPrefix = "/Android/obb/";
        // Builds the expected OBB file path. For package a.b with versionCode 7 the result is
        // "<external storage>/Android/obb/a.b/main.7.a.b.obb".
        String path = Environment.getExternalStorageDirectory().getPath() + DirPrefix;
        String packName = mLittleGame.getPackageName();
        path += packName + "/";

        try {
            PackageManager pm = mLittleGame.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packName, 0);
            path += "main." + pi.versionCode + "." + packName + ".obb";
        }
        catch (NameNotFoundException e)
        {
            // On a failed lookup the path stops at the package directory with its trailing "/",
            // and no file name is added.
            e.printStackTrace();
        }
        return path;
    }

    /**********************复制帐号***************************/
    public static void copyToClipboard(String copyContent) {

        // Uses the most recently constructed helper; when none exists, nothing is copied and no
        // toast is shown.
        if(mActivity!=null){
            ((LittleGameHelper) mActivity).setTextToClipboard(copyContent);
        }
    }

    /**
     * Writes the text and then reads the clipboard back, so the toast reports whether the copy
     * took effect. The boolean result is ignored by copyToClipboard.
     */
    private boolean setTextToClipboard(String copyContent) {
        if (mLittleGame == null) {
            showToast("复制失败");
            return false;
        }

        //获取剪贴板管理器
        ClipboardManager clipboardManager = (ClipboardManager) mLittleGame.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Unity Clipboard", copyContent);
        clipboardManager.setPrimaryClip(clip);
        if (isTextInClipboard(copyContent)) {
            showToast("复制成功");
            return true;
        } else {
            showToast("复制失败");
            return false;
        }
    }

    private void showToast(final String message) {
        if (mLittleGame == null) {
            return;
        }

        // Posting to the UI thread lets showToast be called from any thread, including the one
        // Unity calls in on.
        mLittleGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mLittleGame.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isTextInClipboard(String copyContent) {
        if (mLittleGame == null) {
            return false;
        }

        ClipboardManager clipboardManager = (ClipboardManager) mLittleGame.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is compared, and the comparison is an exact
        // string match.
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null) {
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            if (item != null && item.getText() != null) {
                String currentContent = item.getText().toString();
                return copyContent.equals(currentContent);
            }
        }
        return false;
    }
}
