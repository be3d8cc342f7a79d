/*
 * Robolectric tests that start UnityPlayerActivity through the manifest's launcher intent and then
 * drive LittleGameHelper as the game does. Messages logged under "Unity" stand for what the game's
 * scripts receive, and "JuHeSdk" log entries stand for role reports. Toasts, dialogs, the
 * clipboard and started intents are read through Robolectric shadows. The helpers set the network
 * and Wi-Fi state before the code reads it. JuHeSdk posts its init, login and payment answers to
 * the main looper, so tests call idle() before looking for them.
 */
package com.ralvotro.xcb2023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs each job through the activity as the launcher starts it and through LittleGameHelper as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Must equal the application's package name, because the expected JuHe user id and OBB path
     * are built from it.
     */
    private static final String PACKAGE = "com.ralvotro.xcb2023";
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static UnityPlayerActivity launch(Intent intent) {
        // setup() runs create, start and resume before get() returns the activity, so
        // LittleGameHelper calls made afterwards find it running.
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including the answers JuHeSdk posts there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String lastToGame() {
        List<String> received = messages("Unity");
        // Fails with IndexOutOfBoundsException, not an assertion error, when nothing was logged
        // under "Unity", because size() - 1 is then -1.
        return received.get(received.size() - 1);
    }

    private void setNetwork(NetworkInfo network) {
        // Null means no active network, which JuHeSdk.isOffline treats as offline, so init and
        // login then fail.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
    }

    private static NetworkInfo network(int type) {
        // A connected network of the given type, with subtype 0, marked available and connected.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
    }

    /**
     * A null BSSID stands for no access point; the MAC is what getMacAddress reads first.
     */
    private void setWifi(String bssid, String mac) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setMacAddress(mac);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void launchShowsTheUnityPlayerKeepsItsArgumentsAndInitsTheSdk() {
        UnityPlayerActivity activity = launch(launchIntent().putExtra("unity", "-force-gles"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // Checks that the extra survives setup in the activity's intent.
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        assertTrue(messages("kxd").toString().contains("Demo init result"));
    }

    @Test
    public void failedInitOffersRetryAndALoginMadeWhileItRunsFollows() {
        // This is set before launch, so the first doJuHeInit answers onInitFailed("-1", "网络不可用",
        // ""), and the activity is expected to show a dialog titled 初始化失败.
        setNetwork(null);
        launch(launchIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getTitle());

        // The network comes back before the retry, so the repeated init succeeds.
        setNetwork(network(ConnectivityManager.TYPE_WIFI));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Only one queued task runs, the retried init's answer, so the login made next is still
        // pending.
        shadowOf(Looper.getMainLooper()).runOneTask(); // "重试": init runs again
        // Login is called before idle(). The game is expected to get nothing until the looper
        // runs, and then exactly one login success, neither lost nor sent twice.
        LittleGameHelper.login(0);
        assertTrue(messages("Unity").isEmpty());
        idle();

        assertEquals(1, messages("Unity").size());
        assertTrue(lastToGame().startsWith("SDKManager.OnLoginSuccess: "));
    }

    @Test
    public void loginSendsTheUserTokenAndPackageScopedJuHeUser() {
        launch(launchIntent());
        LittleGameHelper.login(0);
        idle();

        // The pipe is escaped because split takes a regex, and a bare "|" would split between
        // every character.
        String[] fields = lastToGame().substring("SDKManager.OnLoginSuccess: ".length()).split("\\|");
        assertEquals(3, fields.length);
        // JuHeSdk builds the JuHe user id as packageId + "_" + channel user id. For channel user
        // "u1" the message must therefore be "u1|token|com.ralvotro.xcb2023_u1", which also shows
        // that the package id was set to this package.
        assertEquals(PACKAGE + "_" + fields[0], fields[2]);
    }

    @Test
    public void paymentIsUnpaidUnlessTheBillingServiceSaysPaid() {
        launch(launchIntent());
        // With paid false, JuHeSdk answers onPayFailed("-2", "未支付", cpOrderId).
        JuHeSdk.setPaidForTest(false);
        LittleGameHelper.payment("钻石", "diamond_60", "order-7", "6", "", "r1", "hero", "10", "s1", "一区");
        idle();
        // The failure reaches the game as flag 0, then the code, message and order id joined by
        // underscores: 0|-2_未支付_order-7.
        assertEquals("SDKManager.OnPayCallBack: 0|-2_未支付_order-7", lastToGame());

        JuHeSdk.setPaidForTest(true);
        LittleGameHelper.payment("钻石", "diamond_60", "order-8", "6", "", "r1", "hero", "10", "s1", "一区");
        idle();
        // A success is flag 1 followed by the order id that onPaySuccess receives.
        assertEquals("SDKManager.OnPayCallBack: 1|order-8", lastToGame());
    }

    @Test
    public void roleReportsReachTheSdkWithTheirTypeAndFields() {
        launch(launchIntent());
        LittleGameHelper.doJuHeSubmitGameDataCreate("1700000000", "r1", "1", "hero", "s1", "一区");
        LittleGameHelper.doJuHeSubmitGameDataLogin("1700000000", "r1", "2", "hero", "s1", "一区");
        LittleGameHelper.doJuHeSubmitGameDataLevelup("1700000000", "r1", "3", "hero", "s1", "一区");
        idle();

        // JuHeRoleData prints its fields in the order they were set. The expected text therefore
        // fixes the setter order as roleId, roleName, roleLevel, serverId, serverName, then
        // roleCreateTime. The arguments ("1700000000", "r1", "1", ...) map to createTime, roleId,
        // level, name, serverId and serverName.
        String fields = ", roleName=hero, roleLevel=%s, serverId=s1, serverName=一区, roleCreateTime=1700000000}";
        // The whole "JuHeSdk" log is compared, so an extra report or a change in order fails the
        // test.
        assertEquals(Arrays.asList(
                "submit type " + JuHeConstants.JUHE_DATA_CREATE_ROLE + ": {roleId=r1" + String.format(fields, 1),
                "submit type " + JuHeConstants.JUHE_DATA_ROLE_LOGIN + ": {roleId=r1" + String.format(fields, 2),
                "submit type " + JuHeConstants.JUHE_DATA_ROLE_LEVELUP + ": {roleId=r1" + String.format(fields, 3)),
                messages("JuHeSdk"));
    }

    @Test
    public void logoutAfterALoginTellsTheGameAndWithoutOneSendsNothing() {
        launch(launchIntent());
        LittleGameHelper.login(0);
        idle();
        LittleGameHelper.logout();
        // No idle() is needed here, because JuHeSdk.doJuHeLogout answers at once rather than
        // posting.
        assertEquals("SDKManager.OnLogoutSuccess: ", lastToGame());

        ShadowLog.clear();
        // With no user signed in, JuHeSdk answers onLogoutFailed("未登录"), and the game must get no
        // message.
        LittleGameHelper.logout();
        assertTrue(messages("Unity").isEmpty());
    }

    @Test
    public void launchFromTheBoxWithAServerIdIsSeenByTheGame() {
        // JuHeSdk reads these extras from the current activity's intent. Without juhe_server_id
        // the server-id callback never fires, and without juhe_from_box the box listener is never
        // called.
        launch(launchIntent().putExtra("juhe_server_id", "s7").putExtra("channel_server_id", "c7")
                .putExtra("juhe_from_box", true));

        assertEquals("s7", LittleGameHelper.getCpServerId());
        // The box flag reaches the game as the string "1", not as a boolean.
        assertEquals("1", LittleGameHelper.getIsJuHeBoxOpen());
        assertEquals("本次打开游戏是从盒子中启动的，登录的所有角色共享buff效果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryBroadcastGivesTheFractionLeft() {
        launch(launchIntent());
        // A level of 45 on a scale of 100 should give 45 / 100 = 0.45. idle() lets the registered
        // receiver get the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        idle();

        assertEquals(0.45f, LittleGameHelper.getBatteryPower(), 1e-6f);
    }

    @Test
    public void wifiBarsAreFullWithoutAnAccessPointAndFollowTheSignalWithOne() {
        launch(launchIntent());
        // With no BSSID, full bars (4) are expected whatever the signal.
        setWifi(null, null);
        assertEquals(4, LittleGameHelper.getWifiRssi());

        setWifi("00:11:22:33:44:55", null);
        // Robolectric's calculateSignalLevel gives (int) (percent × (numLevels − 1)), so getting 2
        // from 0.5 means five levels, 0 to 4, which matches the full value of 4 above.
        ShadowWifiManager.setSignalLevelInPercent(0.5f); // Robolectric gives this level for any RSSI
        assertEquals(2, LittleGameHelper.getWifiRssi());
    }

    @Test
    public void networkTypeIsWifiOnWifiAnd4GOtherwise() {
        launch(launchIntent());
        setNetwork(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("WIFI", LittleGameHelper.getWifi4G());

        setNetwork(network(ConnectivityManager.TYPE_MOBILE));
        // Any active network that is not Wi-Fi is reported as "4G".
        assertEquals("4G", LittleGameHelper.getWifi4G());
    }

    @Test
    public void deviceIdIsTheMacOrElseTheImei() {
        UnityPlayerActivity activity = launch(launchIntent());
        setWifi(null, "a4:5e:60:c1:22:09");
        assertEquals("a4:5e:60:c1:22:09", LittleGameHelper.getMacAddress());

        // 02:00:00:00:00:00 is the fixed MAC that Android reports when the real one is hidden. The
        // device id is then expected as "IMEI:" followed by the telephony device id.
        setWifi(null, "02:00:00:00:00:00");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("865166020000001");
        assertEquals("IMEI:865166020000001", LittleGameHelper.getMacAddress());
    }

    @Test
    public void appNameVersionAndBuildComeFromTheManifest() {
        launch(launchIntent());

        assertEquals(PACKAGE, LittleGameHelper.getAppName());
        assertEquals("1.0", LittleGameHelper.getAppVersion());
        // Version code and version name reach the game as strings.
        assertEquals("1", LittleGameHelper.getAppBuild());
    }

    @Test
    public void obbPathNamesTheMainExpansionFileOfThisVersion() {
        launch(launchIntent());

        // Follows Android's expansion-file naming, main.<versionCode>.<package>.obb, here
        // main.1.com.ralvotro.xcb2023.obb under the obb folder of shared storage.
        assertTrue(LittleGameHelper.getPath().endsWith("/Android/obb/" + PACKAGE + "/main.1." + PACKAGE + ".obb"));
    }

    @Test
    public void openUrlViewsTheUrl() {
        UnityPlayerActivity activity = launch(launchIntent());
        LittleGameHelper.openURL("https://example.com/notice");

        // Gives null if nothing was started, so the next line would then fail with a
        // NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), started.getData());
    }

    @Test
    public void copyToClipboardPutsTheTextThereAndSaysSo() {
        launch(launchIntent());
        LittleGameHelper.copyToClipboard("ABC123");

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksBeforeLeavingAndPlayingOnKeepsTheGame() {
        UnityPlayerActivity activity = launch(launchIntent());
        // Sends a full press, down then up; the exit dialog is expected after the pair.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "再玩一会"
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unityUnloadMovesTheTaskToTheBack() {
        UnityPlayerActivity activity = launch(launchIntent());
        // The callback is called directly, because the UnityPlayer here never calls its lifecycle
        // listener.
        activity.onUnityPlayerUnloaded();

        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
