// The device set-up: what a phone would have installed for the game, used by the launcher and by
// tests. The Play billing service and the Samsung IAP app (its package, service and a Samsung
// account) are installed; the Twitter stand-in is started and twitter4j is pointed at it. Work
// that the game hands to AsyncTask runs at once on the calling thread.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class Device {
    public static final Intent PLAY_BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    public static final Intent SAMSUNG_IAP = new Intent().setComponent(new ComponentName("com.sec.android.iap", "com.sec.android.iap.service.IAPService"));

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        PlayBillingService.catalogue.clear();
        PlayBillingService.owned.clear();
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = "com.android.vending";
        billing.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(PLAY_BILLING, billing);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(PLAY_BILLING, new ComponentName("com.android.vending", billing.serviceInfo.name), new PlayBillingService());

        SamsungIapService.initStatus = 0;
        SamsungIapService.items.clear();
        SamsungIapService.inbox.clear();
        PackageInfo iap = new PackageInfo();
        iap.packageName = "com.sec.android.iap";
        shadowOf(app.getPackageManager()).installPackage(iap);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SAMSUNG_IAP, SAMSUNG_IAP.getComponent(), new SamsungIapService());
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.osp.app.signin"));

        String twitter = TwitterService.start();
        System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", twitter + "oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", twitter + "oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter + "oauth/access_token");
    }
}
