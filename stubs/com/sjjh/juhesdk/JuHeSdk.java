// Stand-in for the JuHe channel SDK (a sign-in and billing service, not available here). It signs in
// guests kept on the device, answers every payment unpaid, and logs role reports under the tag
// "JuHeSdk". Network answers are posted to the main thread, as the real SDK's are.
package com.sjjh.juhesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnGetServerIdCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.UUID;

public class JuHeSdk {
    private static JuHeSdk instance;
    /** Set by tests only: whether the billing service reports payments as paid. */
    private static boolean paid;

    private Activity currentActivity;
    private String packageId;
    private JuHeUserInfo user;

    public static JuHeSdk getInstance() {
        if (instance == null) {
            instance = new JuHeSdk();
        }
        return instance;
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void doJuHeInit(final Activity activity, final OnInitCallBack callBack) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isOffline(activity)) {
                    callBack.onInitFailed("-1", "网络不可用", "");
                } else {
                    callBack.onInitSuccess(new JSONObject(Collections.singletonMap("package", activity.getPackageName())));
                }
            }
        });
    }

    public void doGetJuHeServerId(OnGetServerIdCallBack callBack) {
        Intent intent = currentActivity.getIntent();
        String juheServerId = intent.getStringExtra("juhe_server_id");
        if (juheServerId != null) {
            callBack.onGetServerIdSuccess(juheServerId, intent.getStringExtra("channel_server_id"));
        }
    }

    public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
        if (currentActivity.getIntent().getBooleanExtra("juhe_from_box", false)) {
            listener.openFromBox();
        }
    }

    public void doJuHeSetNewPackageID(String newPackageId) {
        packageId = newPackageId;
    }

    public void doJuHeLogin(final OnLoginCallBack callBack) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isOffline(currentActivity)) {
                    callBack.onLoginFailed("-1", "网络不可用", "");
                    return;
                }
                SharedPreferences prefs = currentActivity.getSharedPreferences("juhe_sdk", Context.MODE_PRIVATE);
                String channelUserId = prefs.getString("channel_userid", null);
                if (channelUserId == null) {
                    channelUserId = UUID.randomUUID().toString();
                    prefs.edit().putString("channel_userid", channelUserId).apply();
                }
                user = new JuHeUserInfo(channelUserId, UUID.randomUUID().toString(), packageId + "_" + channelUserId);
                callBack.onLoginSuccess(user);
            }
        });
    }

    public void doJuHeLogout(OnLogoutCallBack callBack) {
        if (user == null) {
            callBack.onLogoutFailed("未登录");
            return;
        }
        user = null;
        callBack.onLogoutSuccess("注销成功");
    }

    public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack callBack) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callBack.onPaySuccess(payInfo.getCpOrderId());
                } else {
                    callBack.onPayFailed("-2", "未支付", payInfo.getCpOrderId());
                }
            }
        });
    }

    public void doJuHeSubmitGameData(JuHeGameData gameData, int type) {
        Log.i("JuHeSdk", "submit type " + type + ": " + gameData);
    }

    /** The stand-in has no channel exit screen, so the game shows its own. */
    public void doJuHeAppExit(OnAppExitCallBack callBack) {
        callBack.GameExit();
    }

    public void onCreate(Activity activity) {
        currentActivity = activity;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static boolean isOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() == null;
    }

    private static void postToMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
