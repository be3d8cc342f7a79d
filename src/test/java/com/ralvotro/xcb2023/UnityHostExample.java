/*
 * Launches whatever activity the manifest names as the launcher, then calls LittleGameHelper's
 * static methods in the order a game would: login, role-creation report, payment, clipboard copy,
 * device and app queries, then logout. After each call that answers the game, received() runs the
 * main looper so answers posted there are delivered. It then prints the messages logged under the
 * "Unity" tag and clears the log, so each step shows only its own messages. Nothing is asserted;
 * the run only prints.
 */
package com.ralvotro.xcb2023;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app from its launcher entry, as Android does, then plays the game scripts'
 * part through LittleGameHelper. Prints what the game receives and each answer.
 * Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playTheGameScriptsPart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives null when the manifest has no launcher entry, and the next line then fails with a
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass narrows the class so that buildActivity accepts it, and throws
        // ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so every LittleGameHelper
        // call below meets a running activity.
        Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("started " + launch.getComponent().getClassName());

        LittleGameHelper.login(0);
        received("login");
        LittleGameHelper.doJuHeSubmitGameDataCreate("1700000000", "r1", "1", "hero", "s1", "一区");
        received("role creation reported");
        LittleGameHelper.payment("钻石", "diamond_60", "order-7", "6", "", "r1", "hero", "1", "s1", "一区");
        received("payment");
        LittleGameHelper.copyToClipboard("ABC123");
        received("copy ABC123: " + ShadowToast.getTextOfLatestToast());

        System.out.println("device id: " + LittleGameHelper.getMacAddress());
        System.out.println("network: " + LittleGameHelper.getWifi4G());
        System.out.println("Wi-Fi bars: " + LittleGameHelper.getWifiRssi());
        System.out.println("battery: " + LittleGameHelper.getBatteryPower());
        System.out.println("app: " + LittleGameHelper.getAppName() + " " + LittleGameHelper.getAppVersion()
                + " (" + LittleGameHelper.getAppBuild() + ")");
        System.out.println("server id: " + LittleGameHelper.getCpServerId());
        System.out.println("from box: " + LittleGameHelper.getIsJuHeBoxOpen());
        System.out.println("OBB path: " + LittleGameHelper.getPath());

        LittleGameHelper.logout();
        received("logout");
    }

    private static void received(String step) {
        // JuHeSdk posts its init, login and payment answers to the main looper, so they reach the
        // log only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(step);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  game receives " + item.msg);
        }
        // Without the clear, every earlier step's messages would be printed again under each later
        // step.
        ShadowLog.clear();
    }
}
