/*
 * Drives HMSCordova through HostExample under Robolectric and checks the text JS receives, which
 * is gathered in host.received. Each test calls host.start with a channel and then sends JS
 * actions. The sign-in and pay screens the plugin opens are answered by HostExample's screen
 * functions, which tests swap to model a paid, cancelled, null or failing screen. The HMS service
 * classes and the plugin keep static state, and resetStatics clears it before every test so
 * sign-ins and owned purchases do not carry over. Assertions search all text received so far in
 * the test, so a match may come from an earlier action.
 */
package lantanix.plugins.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hms.iap.PaidScreen;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class HMSCordovaTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, activity and
     * plugin.
     */
    private final HostExample host = new HostExample();

    /** The plugin and the stand-in services keep static state; each test starts a fresh app. */
    @Before
    public void resetStatics() throws Exception {
        for (Class<?> c : new Class<?>[] {HMSCordova.class, AccountAuthManager.class, AppUpdateClient.class,
                BuoyClient.class, IapClient.class}) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                // The static check must come first, since get(null) on an instance field throws.
                // Static collections are then cleared in place, which also covers final ones such
                // as IapClient.OWNED.
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                } else if (f.get(null) instanceof Collection) {
                    ((Collection<?>) f.get(null)).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    // Other non-final statics go back to false for booleans and to null otherwise.
                    // Final statics that are not collections keep their values.
                    f.set(null, f.getType() == boolean.class ? false : null);
                }
            }
        }
        // Set after the reset. A version code of Long.MAX_VALUE is newer than any installed one,
        // so mainland start-up always finds an update to show.
        AppUpdateClient.published = new ApkUpgradeInfo(Long.MAX_VALUE, "2.0");
    }

    private boolean buoyShowing() {
        return Games.getBuoyClient(host.activity).isShowing();
    }

    /** Signs in and buys a product on a pay screen that takes the payment; returns what JS gets. */
    private JSONObject buy() throws Exception {
        // Pays through PaidScreen instead of the default screen, which answers unpaid.
        host.payScreen = PaidScreen::pay;
        // Signing in first avoids the environment check's 60050 failure.
        host.send("Login", null);
        host.send("Purchase", new JSONObject("{\"ID\":\"gem\",\"transparentData\":\"p1\"}"));
        // Each line starts with the call's id, which is the action name, and "Purchase OK " is 12
        // characters long. This therefore parses the JSON right after the last successful purchase
        // line.
        return new JSONObject(host.received.substring(host.received.lastIndexOf("Purchase OK ") + 12));
    }

    @Test
    public void startUpOnMainlandChannelReportsSuccessChecksUpdateAndShowsBuoy() {
        host.start("store");
        assertTrue(host.received.toString().contains("\"event\":\"OnSDKInitSuccess\""));
        // The update dialog appears because the published version is newer than the installed one.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(buoyShowing());
    }

    @Test
    public void startUpOnOverseasChannelSkipsUpdateAndBuoy() {
        host.start("store-overseas");
        assertTrue(host.received.toString().contains("OnSDKInitSuccess"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(buoyShowing());
    }

    @Test
    public void buoyHidesOnPauseAndShowsOnResume() {
        host.start("store");
        host.plugin.onPause(false);
        assertFalse(buoyShowing());
        host.plugin.onResume(false);
        assertTrue(buoyShowing());
    }

    @Test
    public void loginGoesThroughSignInScreenThenSignsInSilently() {
        host.start("store");
        host.send("Login", null);
        // After the first login, any further sign-in screen fails the test, which proves the
        // second login needs none.
        host.signInScreen = screen -> {
            throw new AssertionError("silent sign-in should need no screen");
        };
        host.send("Login", null);
        String received = host.received.toString();
        // split gives one more piece than there are matches, e.g. "aXbXc".split("X") has 3 pieces
        // for 2 matches. So 2 here means both logins reported the user name.
        assertEquals(2, received.split("\"LANTANIX_USER_NAME\":\"" + System.getProperty("user.name")).length - 1);
        assertTrue(received.contains("\"sdkName\":\"huawei\""));
    }

    @Test
    public void cancelledSignInIsLoginError() {
        host.start("store");
        // An Intent with no extras answers the sign-in screen as cancelled.
        host.signInScreen = screen -> new Intent();
        host.send("Login", null);
        assertTrue(host.received.toString().contains("\"code\":-401"));
    }

    @Test
    public void paidPurchaseSucceedsWithReceipt() throws Exception {
        host.start("store");
        // The receipt reads signature|algorithm|data. The limit of 3 keeps any | inside the data
        // from splitting it further.
        String[] receipt = buy().getString("transactionReceipt").split("\\|", 3);
        assertEquals(IapClient.SIGNATURE_ALGORITHM, receipt[1]);
        assertEquals("p1", new JSONObject(receipt[2]).getString("developerPayload"));
        // The signature is PaidScreen's hex hashCode of the same data.
        assertEquals(Integer.toHexString(receipt[2].hashCode()), receipt[0]);
    }

    @Test
    public void unpaidPurchaseIsCanceledAndMissingIdFails() throws Exception {
        host.start("store");
        host.send("Login", null);
        // The default pay screen answers 60000, which gives the canceled reply. The empty request
        // below has no ID and fails with -404.
        host.send("Purchase", new JSONObject("{\"ID\":\"gem\"}"));
        host.send("Purchase", new JSONObject());
        String received = host.received.toString();
        assertTrue(received.contains("Purchase ERROR {\"canceled\":true}"));
        assertTrue(received.contains("\"code\":-404"));
    }

    @Test
    public void purchaseWhileSignedOutFailsAndOpensSignInOtherEnvFailuresFail() throws Exception {
        host.start("store");
        // While signed out, the environment check fails with a sign-in screen. HostExample answers
        // it, so login succeeds, but this purchase still fails.
        host.send("Purchase", new JSONObject("{\"ID\":\"gem\"}"));
        assertTrue(host.received.toString().contains("OnLoginSuccess"));
        assertTrue(host.received.toString().contains("\"message\":\"require login\""));
        // Any other environment failure status gives the generic message.
        IapClient.envFailure = new Status(60005, "network error", null);
        host.send("Purchase", new JSONObject("{\"ID\":\"gem\"}"));
        assertTrue(host.received.toString().contains("\"message\":\"other error from HUAWEI IAP\""));
    }

    @Test
    public void pendingTransactionsListOwnedPurchases() throws Exception {
        host.start("store");
        // The bought order has not been consumed, so it stays pending.
        String orderId = buy().getString("transactionIdentifier");
        host.send("GetPendingTransactions", null);
        assertTrue(host.received.toString().contains("NotifyPendingTransactions"));
        assertTrue(host.received.toString().contains("\"transactionIdentifier\":\"" + orderId));
    }

    @Test
    public void completedTransactionIsNoLongerPending() throws Exception {
        host.start("store");
        // Once completed, the order is no longer owned. The test expects no pending event at all
        // when nothing is pending.
        host.send("CompleteTransaction", buy().getString("transactionIdentifier"));
        host.send("GetPendingTransactions", null);
        assertFalse(host.received.toString().contains("NotifyPendingTransactions"));
    }

    @Test
    public void alreadyOwnedFailsAndNotifiesPendingOtherCodesOnlyFail() throws Exception {
        host.start("store");
        buy();
        // This test treats 60051 as already owned: the purchase fails and the pending transactions
        // are reported.
        host.payScreen = screen -> new Intent().putExtra("returnCode", 60051);
        host.send("Purchase", new JSONObject("{\"ID\":\"gem\"}"));
        assertTrue(host.received.toString().contains("\"message\":\"purchase in progress"));
        assertTrue(host.received.toString().contains("NotifyPendingTransactions"));
        // Any other return code, here 60020, only fails.
        host.payScreen = screen -> new Intent().putExtra("returnCode", 60020);
        host.send("Purchase", new JSONObject("{\"ID\":\"gem\"}"));
        assertTrue(host.received.toString().contains("\"message\":\"failed to pay\""));
        // A null answer from the pay screen also counts as failed to pay, which gives the two
        // matches checked below.
        host.payScreen = screen -> null;
        host.send("Purchase", new JSONObject("{\"ID\":\"gem\"}"));
        assertEquals(2, host.received.toString().split("failed to pay").length - 1);
    }

    @Test
    public void antiAddictionExitEndsTheProcess() {
        host.start("store");
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the status. The empty
        // checkPermission lets every other check pass while this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.plugin.onExit();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
            return;
        } finally {
            // Restored in finally so later tests run with the previous manager, even when the
            // assertion fails.
            System.setSecurityManager(previous);
        }
        // Reached only when onExit returned without calling System.exit.
        throw new AssertionError("onExit did not end the process");
    }
}
