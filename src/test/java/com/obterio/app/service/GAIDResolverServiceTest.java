/*
 * Checks that the advertising id reaches the server. The helper installs two Play services
 * packages signed with a key read out of the library's own classes, then points a bind for the
 * ad-id action at a local Binder that answers with the given id. The test runs the host until the
 * server store holds a device record and compares its gaid value. The helper must be called before
 * the host is run, because the service started by the Application only makes progress while the
 * host runs.
 */
package com.obterio.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;

import com.obterio.app.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * The advertising id: at the app's start GAIDResolverService reads it from Play services and
 * registers it with POST devices/{device_code}.
 */
@RunWith(RobolectricTestRunner.class)
public class GAIDResolverServiceTest {

    /**
     * The action both the unbindable-set removal and the bind stub are keyed on; the two must use
     * the same string or the bind goes nowhere.
     */
    private static final String AD_ID_ACTION = "com.google.android.gms.ads.identifier.service.START";

    /**
     * A new host is created in setUp and stopped in tearDown, so no test sees another's server or
     * packages.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Makes this host a device with Play services (signed as the library checks) whose ad-id
     * service answers the given id.
     */
    private void playServicesWithAdId(final String adId) throws ReflectiveOperationException {
        // The signature bytes come from the library at runtime: the first element of the static
        // array field is fetched, and its getBytes result becomes the Signature. If either member
        // is missing, the reflection throws ReflectiveOperationException and the test fails before
        // running.
        java.lang.reflect.Field googleKeys = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        googleKeys.setAccessible(true);
        Object googleKey = ((Object[]) googleKeys.get(null))[0];
        java.lang.reflect.Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(googleKey));
        // Both packages get the same signature, an enabled ApplicationInfo and matching package
        // names.
        for (String name : new String[]{"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 8487000;
            info.signatures = new Signature[]{signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(host.app.getPackageManager()).installPackage(info);
        }

        // Every transaction is answered. enforceInterface throws when the caller's interface token
        // differs, so only a caller of this interface gets a reply. Code 1 gets the id string, and
        // any other code gets an int 0, each after writeNoException.
        Binder adIdService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString(adId);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        ShadowInstrumentation instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        // Taking the action out of the shadow's unbindable set lets a bindService with this intent
        // succeed instead of being refused.
        instrumentation.getUnbindableActions().remove(AD_ID_ACTION);
        // The registered intent names the package as well as the action, so it matches a bind that
        // sets both.
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AD_ID_ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), adIdService);
    }

    @Test
    public void theAdvertisingIdIsPostedForThisDevice() throws Exception {
        playServicesWithAdId("38400000-8cf0-11bd-b23e-10b96e40000d");

        // The Application started the service; the host runs it.
        host.runUntil(() -> host.server.store().device("0123456789abcdef") != null, 10000);
        // The wait's boolean result is ignored, so a timeout shows up as a failure here instead.
        assertNotNull(host.server.store().device("0123456789abcdef"));
        // The id is kept under the gaid key of the record stored for the device code the test
        // looks up.
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", host.server.store().device("0123456789abcdef").get("gaid").getAsString());
    }
}
