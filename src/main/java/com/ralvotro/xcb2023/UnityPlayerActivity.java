/*
 * Hosts the Unity player inside an Android activity and connects it to JuHeSdk. Lifecycle, input
 * and configuration events go to the UnityPlayer, and most also go to the SDK, while SDK results
 * flow back to the game through mLittleHelper. onCreate wires things up in a set order: battery
 * receiver, Unity command line, player view, helper binding, SDK onCreate, server-id lookup, SDK
 * init and box listener. The initSuccess, isIniting and needLogin flags coordinate login with the
 * asynchronous init, so a login requested while init is running is carried out when init succeeds.
 * Payment, role-data reporting and logout are thin wrappers that build SDK requests from string
 * arguments.
 */
package com.ralvotro.xcb2023;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnGetServerIdCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.sjjh.utils.JuHeXmlTools;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
    /**
     * Route back to the game: every SDK callback in this class reports through this helper, and
     * onCreate binds it to this activity with setLittleGame.
     */
    public LittleGameHelper mLittleHelper = new LittleGameHelper();
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this activity.
     */
    public static Activity instance;
    protected UnityPlayer mUnityPlayer;
    /**
     * Set only in onInitSuccess and never cleared here; login reads it to choose between calling
     * doJuHeLogin and starting or awaiting init.
     */
    private boolean initSuccess=false;
    /**
     * Set when login arrives while init is running; onInitSuccess clears it before triggering the
     * deferred login, so the deferred login fires once per successful init.
     */
    private boolean needLogin=false;
    /**
     * True from the start of initSDK until either init callback runs; it keeps login from starting
     * a second init while one is pending.
     */
    private boolean isIniting = false;
    /**
     * Holds the user from the last onLoginSuccess and stays null until a login succeeds.
     */
    private JuHeUserInfo loginUserInfo = null;
    /**
     * A single instance, so the registerReceiver call in onCreate and the unregisterReceiver call
     * in onDestroy refer to the same receiver.
     */
    private BatteryReceiver batteryReceiver = new BatteryReceiver();

    /**
     * Converts battery broadcasts into a charge fraction for the helper.
     */
    class BatteryReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // The float cast avoids integer division: level 45 with scale 100 gives 0.45
                // rather than 0. If the extras are missing, the defaults (level 0, scale 100) give
                // 0.
                float batteryPower= level / (float)scale;
                mLittleHelper.setBattleryPower(batteryPower);
            }
        }
    }

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so registering delivers the current value at once
        // and the helper gets a reading without waiting for the next change.
        registerReceiver(batteryReceiver, receiverFilter);
        // The "unity" extra passes through the override hook and is written back before the
        // UnityPlayer is built, so a subclass's changes are in place when the player starts.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The second argument makes this activity the player's lifecycle listener, which is how
        // onUnityPlayerUnloaded and onUnityPlayerQuitted get called.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

//	添加聚合界面和游戏间的交互
        mLittleHelper.setLittleGame(this);

        // SDK onCreate runs before the server-id request and initSDK that follow.
        JuHeSdk.getInstance().onCreate(this);


        // The lookup is posted to the UI thread. Its callback stores only juheServerID in the
        // helper; channelServerId is only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doGetJuHeServerId(new OnGetServerIdCallBack() {
                    @Override
                    public void onGetServerIdSuccess(String juheServerID, String channelServerId) {
                        Log.d("zwjzwj", "juhe onGetServerIdSuccess result serverId:" + juheServerID+ " channelId:" + channelServerId);
                        mLittleHelper.setCpServerId(juheServerID);
                    }
                });
            }
        });

        // Init starts only after the player view exists and the SDK has received onCreate.
        initSDK();

        // This listener fires on a worker thread, so the helper call and the Toast are posted to
        // the UI thread.
        JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {
            //这个回调，只有盒子跳转才会触发
            @Override
            public void openFromBox() {
                Log.e("kxd", "本次打开游戏是从盒子中启动的，登录的所有角色共享buff效果");
                //toast提示。不要在这里直接做buff增加操作，这里子线程.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The box flag is set on the UI thread before the toast is shown.
                        mLittleHelper.SetJuHeBoxOpen(true);
                        Toast.makeText(UnityPlayerActivity.this, "本次打开游戏是从盒子中启动的，登录的所有角色共享buff效果", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void initSDK(){
        // Set before the asynchronous call, so a login that arrives before either callback is
        // queued through needLogin instead of starting another init.
        this.isIniting = true;
        //1.SDK初始化
        JuHeSdk.getInstance().doJuHeInit(UnityPlayerActivity.this, new OnInitCallBack() {
            //sdk初始化成功，则执行onInitSuccess方法
            @Override
            public void onInitSuccess(JSONObject result) {
                Log.d("kxd", "Demo init result = " + result.toString());
                initSuccess=true;
                isIniting = false;
                // The deferred login goes through the static LittleGameHelper.login(0) rather than
                // calling this activity's login directly.
                if(needLogin==true){
                    needLogin=false;
                    LittleGameHelper.login(0);
                }
                // The helper hears of init success after any deferred login has been triggered.
                mLittleHelper.initCallSuccess();
            }
            //sdk初始化失败，则执行onInitFailed方法，弹窗提示并可重试
            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                Log.d("kxd", "Demo init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg
                        + ", errorExt = " + errorExt);
                // Cleared on failure too, so a later login call starts a fresh init instead of
                // waiting.
                isIniting = false;


                // The dialog is built on the UI thread. The positive button only dismisses it, and
                // the negative button calls initSDK again, which sets isIniting back to true.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
                        builder.setTitle("初始化失败");
                        builder.setMessage(errorMsg);
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                initSDK();
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }
                });
            }
        });
    }


    //2.登录
    public void login() {
        Log.d("kxd", "Login++++++++++++++++++");
        // There are three cases. If init has succeeded, login continues. If init is not running,
        // it starts init and returns without setting needLogin. If init is running, it sets
        // needLogin so onInitSuccess does the login.
        if(initSuccess==false){
            if(isIniting == false){
                initSDK();
            }
            else{
                needLogin=true;
            }
            return;
        }

        //设置新的包名，参数为新的包名
        String newPackageName = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(),"juhe_config.xml", "JuHe_Package_Id");
        // The package id is read from juhe_config.xml through the SDK's current activity and
        // passed to the SDK before every login attempt.
        JuHeSdk.getInstance().doJuHeSetNewPackageID(newPackageName);

        JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(JuHeUserInfo juHeUserInfo) {
                Log.d("kxd", "Demo login result , getChannel_id = " + juHeUserInfo.getChannel_id());
                Log.d("kxd", "Demo login result , getChannel_name = " + juHeUserInfo.getChannel_name());
                Log.d("kxd", "Demo login result , getChannel_userid = " + juHeUserInfo.getChannel_userid());
                Log.d("kxd", "Demo login result , getCode = " + juHeUserInfo.getCode());
                Log.d("kxd", "Demo login result , getMsg = " + juHeUserInfo.getMsg());
                Log.d("kxd", "Demo login result , getJuhe_nickname = " + juHeUserInfo.getJuhe_nickname());
                Log.d("kxd", "Demo login result , getJuhe_userid = " + juHeUserInfo.getJuhe_userid());
                Log.d("kxd", "Demo login result , getJuhe_username = " + juHeUserInfo.getJuhe_username());
                loginUserInfo = juHeUserInfo;
                // The helper gets the channel user id, the JuHe token and the JuHe user id, in
                // that order.
                mLittleHelper.loginCallback(juHeUserInfo.getChannel_userid(),juHeUserInfo.getJuhe_token(),juHeUserInfo.getJuhe_userid());
            }
            @Override
            public void onLoginFailed(String code, String msg, String nickname) {
                Log.d("kxd", "onLoginFailed, errorCode = " + code + ", errorMsg = " + msg);
                mLittleHelper.loginFailCallback(code, msg);
            }

            @Override
            public void onLogoutSuccess(String msg) {
                Log.d("kxd", "onLogoutSuccess, msg = " + msg);

                mLittleHelper.logoutCallback();
            }

        });
    }

    //3.支付下单
    public void payment(String product_name,String product_id,String cp_order_id,String product_price,String extra,
                        String cp_role_id,String cp_role_name,String cp_role_level, String cp_server_id, String cp_server_name) {
        // Builds one order from the caller's strings and passes the SDK result to the helper as a
        // status code plus a text.
        JuHePayInfo payInfo = new JuHePayInfo();
        payInfo.setProductName(product_name);
        payInfo.setProductId(product_id);
        payInfo.setCpOrderId(cp_order_id);

        payInfo.setProductDesc(product_name);
        payInfo.setProductPrice(product_price);
        payInfo.setProductNumber("1");
        payInfo.setExtra(extra);

        payInfo.setRoleId(cp_role_id);
        payInfo.setRoleName(cp_role_name);
        payInfo.setRoleLevel(cp_role_level);
        payInfo.setServerId(cp_server_id);
        payInfo.setServerName(cp_server_name);

        JuHeSdk.getInstance().doJuHePay(payInfo, new OnPayCallBack() {
            @Override
            public void onPaySuccess(String msg) {
                Log.d("zwjzwj", "onPaySuccess , msg = " + msg);
                // Status 1 means success and carries the SDK message unchanged.
                mLittleHelper.paymentCallback(1,msg);
            }

            @Override
            public void onPayFailed(String code, String msg, String arg) {
                // Failure parts are joined with underscores: code "101", msg "cancel" and arg ""
                // give "101_cancel_", which is sent with status 0.
                String str = code + "_" + msg + "_" + arg;
                Log.d("zwjzwj", "onPayFailed, msg = " + str);
                mLittleHelper.paymentCallback(0,str);
            }
        });
    }

    //4.创建角色上报
    public void doJuHeSubmitGameDataCreate(String cp_role_create_time,String cp_role_id,String cp_role_level,String cp_role_name,String cp_server_id,String cp_server_name) {
        Log.d("kxd", "doJuHeSubmitGameDataCreate++++++++++++++++++");
        // All fields come straight from the caller; only the report type differs from the login
        // and level-up methods.
        JuHeGameData mGameData = new JuHeGameData();
        mGameData.setRoleId(cp_role_id);//（必填）角色ID
        mGameData.setRoleName(cp_role_name);//（必填）角色名
        mGameData.setRoleLevel(cp_role_level);//（必填）角色等级
        mGameData.setServerId(cp_server_id);//（必填）游戏区ID
        mGameData.setServerName(cp_server_name);//（必填）游戏区名
        mGameData.setRoleCreateTime(cp_role_create_time);//（必填）角色创建时间
        // Tagged as a role-creation report.
        JuHeSdk.getInstance().doJuHeSubmitGameData(mGameData, JuHeConstants.JUHE_DATA_CREATE_ROLE);
    }

    //5.登录角色上报
    public void doJuHeSubmitGameDataLogin(String cp_role_create_time,String cp_role_id,String cp_role_level,String cp_role_name,String cp_server_id,String cp_server_name) {
        Log.d("kxd", "doJuHeSubmitGameDataLogin++++++++++++++++++");
        JuHeGameData mGameData = new JuHeGameData();
        mGameData.setRoleId(cp_role_id);//（必填）角色ID
        mGameData.setRoleName(cp_role_name);//（必填）角色名
        mGameData.setRoleLevel(cp_role_level);//（必填）角色等级
        mGameData.setServerId(cp_server_id);//（必填）游戏区ID
        mGameData.setServerName(cp_server_name);//（必填）游戏区名
        mGameData.setRoleCreateTime(cp_role_create_time);//（必填）角色创建时间
        // Tagged as a role-login report.
        JuHeSdk.getInstance().doJuHeSubmitGameData(mGameData, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
    }

    //6.角色升级上报
    public void doJuHeSubmitGameDataLevelup(String cp_role_create_time,String cp_role_id,String cp_role_level,String cp_role_name,String cp_server_id,String cp_server_name) {
        Log.d("kxd", "doJuHeSubmitGameDataLevelup++++++++++++++++++");
        JuHeGameData mGameData = new JuHeGameData();
        mGameData.setRoleId(cp_role_id);//（必填）角色ID
        mGameData.setRoleName(cp_role_name);//（必填）角色名
        mGameData.setRoleLevel(cp_role_level);//（必填）角色等级
        mGameData.setServerId(cp_server_id);//（必填）游戏区ID
        mGameData.setServerName(cp_server_name);//（必填）游戏区名
        mGameData.setRoleCreateTime(cp_role_create_time);//（必填）角色创建时间
        // Tagged as a level-up report.
        JuHeSdk.getInstance().doJuHeSubmitGameData(mGameData, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
    }

    //7.登出
    public void logout() {
        // Only a successful logout notifies the helper; a failure is logged and the game gets no
        // callback.
        JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String s) {
                Log.d("kxd", "onLogoutSuccess, msg = " + s);

                mLittleHelper.logoutCallback();
            }
            @Override
            public void onLogoutFailed(String s) {
                Log.d("kxd", "onLogoutFailed, msg = " + s);
            }
        });
    }

    /**
     * Returns the Wi-Fi strength as a level from 0 to 4, using calculateSignalLevel with 5
     * buckets. If there is no BSSID, meaning no associated access point, it returns 4, the highest
     * level.
     */
    public int getWifiRssi()
    {
        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo.getBSSID() != null)
        {
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        }
        return 4;
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replacing the stored intent makes later getIntent calls return the new one.
        this.setIntent(intent);
        // call the newIntent handler so that any subscribed handlers by the
        // app will get notified.
        mUnityPlayer.newIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    @Override protected void onDestroy()
    {
        // Pairs with the registerReceiver call in onCreate. The player is destroyed before
        // super.onDestroy, and the SDK is told last.
        unregisterReceiver(batteryReceiver);
        mUnityPlayer.destroy();
        super.onDestroy();
        JuHeSdk.getInstance().onDestroy(this);
    }

    @Override protected void onPause()
    {
        // Each lifecycle hook calls super first, then Unity, then the SDK, where both are
        // notified.
        super.onPause();
        mUnityPlayer.pause();

        JuHeSdk.getInstance().onPause(this);

    }

    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();

        JuHeSdk.getInstance().onResume(this);

    }

    @Override protected void onRestart()
    {
        super.onRestart();
        JuHeSdk.getInstance().onRestart(this);
    }

    @Override protected void onStart()
    {
        super.onStart();
        JuHeSdk.getInstance().onStart(this);
    }

    @Override protected void onStop()
    {
        super.onStop();
        JuHeSdk.getInstance().onStop(this);
    }


    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded to Unity; other trim levels just go to
        // super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-key events go straight to Unity; all others follow normal dispatch, which
        // reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(this);

    }


    @Override public void onRequestPermissionsResult(int requestCode,
                                                     String[] permissions,
                                                     int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Releasing the back key starts the SDK exit flow; GameExit shows a confirm dialog, while
        // ChannelSDKExit only logs here.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
                @Override
                public void GameExit() {
                    Log.d("kxd", "GameExit");
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
                    builder.setTitle("退出游戏");
                    builder.setMessage("确认现在退出游戏吗？");
                    builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirmation it finishes the activity, then kills the process and
                            // exits the VM, so no further lifecycle work is relied on.
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();

                }

                @Override
                public void ChannelSDKExit() {
                    Log.d("kxd", "ChannelSDKExit");


                }
            });




        }
        // Unity receives every key-up, including back after the exit flow has started.
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /*unity活动被卸载 退到后台*/
    @Override
    public void onUnityPlayerUnloaded(){
        // When Unity unloads, the task moves to the background and the activity stays alive.
        moveTaskToBack(true);
    }

    /**
     * Nothing extra is done when the player quits.
     */
    @Override
    public void onUnityPlayerQuitted()
    {
    }


    /**
     * Callback before the UnityPlayer activity is initialized, allowing to modify the arguments passed to Unity.
     *
     * See the <a href="https://docs.unity3d.com/Manual/CommandLineArguments.html">list of available
     * command-line arguments</a> in the official Unity documentation for more information about the available
     * settings.
     *
     * Settings a new value for an already configured parameter will override the previous value.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // The default returns the arguments unchanged; a subclass overrides this to change them.
        return cmdLine;
    }
}
