/*
 * Drives SplashActivity under Robolectric through its launch branches: no network, stored consent,
 * missing or unset consent, and the accept and decline buttons on the privacy page. Each test sets
 * up state through the shadow ConnectivityManager and the consent file, launches with launch(),
 * and checks the outcome with the shared assertions. Those assertions tell the privacy page (web
 * view loaded, nothing started) apart from forwarding (PermissionActivity started, splash
 * finishing). The consent file is what carries a choice from one launch to the next within a test.
 */
package org.cocos2d.trunk;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final File flag = new File(RuntimeEnvironment.getApplication().getFilesDir(), "outLoginRecord.txt");

    private final ConnectivityManager manager =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    /**
     * Captured when the test instance is built, before any test clears the network, so a test can
     * later restore Robolectric's default connected network.
     */
    private final NetworkInfo online = manager.getActiveNetworkInfo();

    private Activity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void writeFlag(String content) throws Exception {
        try (FileWriter writer = new FileWriter(flag)) {
            writer.write(content);
        }
    }

    private void assertPrivacyPage(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView01);
        assertEquals("https://static.example/privacy/privacy.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertForwarded(Activity activity) {
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private void assertLaunchForwards() {
        Activity activity = launch();
        assertForwarded(activity);
        assertNull(activity.findViewById(R.id.webView01));
    }

    /**
     * Idles the main looper so work posted by the click runs, then returns the newest dialog;
     * comparing it with the old one shows whether another dialog was opened.
     */
    private AlertDialog click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void offlineDialogRetriesUntilTheNetworkIsBack() {
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.network_check), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.network_setting), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.game_exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertFalse(shadowOf(dialog).isCancelable());
        int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The dialog is sized to 70 percent of the display width, truncated to an int; a 480-pixel
        // display gives 336.
        assertEquals((int) (displayWidth * 0.7), dialog.getWindow().getAttributes().width);
        assertNull(activity.findViewById(R.id.webView01));

        // Retrying while still offline opens a fresh dialog rather than reusing the old one.
        AlertDialog again = click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        shadowOf(manager).setActiveNetworkInfo(online);
        // Once online, retrying opens no new dialog and the privacy page loads.
        assertSame(again, click(again, AlertDialog.BUTTON_POSITIVE));
        assertPrivacyPage(activity);
    }

    @Test
    public void offlineExitEndsTheApp() {
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        int[] status = {-1};
        // Records the exit code and throws instead of letting System.exit stop the test JVM;
        // checkPermission is emptied so every other check, including removing this manager in
        // finally, still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertThrows(SecurityException.class, () -> click(dialog, AlertDialog.BUTTON_NEGATIVE));
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void storedConsentForwardsWithoutThePrivacyPage() throws Exception {
        writeFlag("1");
        // Content "1" is the stored-consent value that skips the privacy page.
        assertLaunchForwards();
    }

    @Test
    public void noFileShowsThePrivacyPage() {
        // Relies on each test starting with a fresh application files directory.
        assertFalse(flag.exists());
        Activity activity = launch();
        assertPrivacyPage(activity);
        assertNotNull(activity.findViewById(R.id.without_login_query_miss_order));
        assertNotNull(activity.findViewById(R.id.fill_real_name));
    }

    @Test
    public void zeroOrEmptyFlagShowsThePrivacyPage() throws Exception {
        // Both an explicit "0" and an empty file count as no consent.
        for (String content : new String[] {"0", ""}) {
            writeFlag(content);
            assertPrivacyPage(launch());
        }
    }

    @Test
    public void acceptStoresConsentAndForwards() throws Exception {
        writeFlag("0");
        Activity activity = launch();
        activity.findViewById(R.id.without_login_query_miss_order).performClick();
        assertEquals("1", new String(Files.readAllBytes(flag.toPath())));
        assertForwarded(activity);
        // A second launch shows the stored "1" is honoured.
        assertLaunchForwards();
    }

    @Test
    public void declineKillsTheProcessAndStoresNothing() {
        Activity activity = launch();
        activity.findViewById(R.id.fill_real_name).performClick();
        // Decline kills the app's own process, which the shadow only records; no consent file is
        // written and the activity is not finished, so a relaunch shows the page again.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(flag.exists());
        assertFalse(activity.isFinishing());
        assertPrivacyPage(launch());
    }
}
