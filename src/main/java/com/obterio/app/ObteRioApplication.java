/*
 * Sets up process-wide services when the app starts and keeps them in static fields for the rest
 * of the code to read. onCreate logs device and build details, then runs the init steps in a fixed
 * sequence: model and session first, then crash handling, image loading, language, push messaging,
 * analytics, device registration, networking, fonts and the remaining tracking helpers. Each
 * static getter returns null until onCreate has reached the step that fills it. The unread inbox
 * count is read on a worker thread and passed back through messageHandler, so the model is updated
 * on the thread that created the handler.
 */
package com.obterio.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obterio.app.api.ApiUrls;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.data.network.RequestQueueFactory;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.intent.GAIDResolverIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.tracking.BranchHelper;
import com.obterio.app.tracking.ConnectionQualityMonitor;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.tracking.ZopimHelper;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.ui.classes.downloader.LoggingImageDownloader;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.BackgroundDetector;
import com.localytics.android.Localytics;
import com.localytics.android.MessagingListenerAdapter;
import com.localytics.android.PushCampaign;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zinuzoid.zlog.ZLog;

public class ObteRioApplication extends Application {

    /**
     * Set in initGoogleAnalytics; getTracker returns null before that step.
     */
    private static Tracker tracker;
    /**
     * Built by RequestQueueFactory in initRequestQueue, which runs after registerDevice, so code
     * reached earlier in onCreate gets null from getRequestQueue.
     */
    private static RequestQueue requestQueue;

    /**
     * Seventeen typefaces are loaded together in loadTypefaces, late in onCreate, and are read
     * only through the getters below; anything that asks for one before that step gets null.
     */
    private static Typeface proximaNovaRegular;
    private static Typeface proximaNovaBold;
    private static Typeface proximaNovaLight;
    private static Typeface proximaNovaLightItalic;
    private static Typeface proximaNovaSemiBold;

    private static Typeface nexaBold;
    private static Typeface nexaLight;

    private static Typeface droidSerifItalic;
    private static Typeface droidSerifBoldItalic;

    private static Typeface roboto;
    private static Typeface robotoItalic;
    private static Typeface robotoBold;
    private static Typeface robotoMedium;
    private static Typeface robotoThin;
    private static Typeface robotoLight;

    private static Typeface sofiaRegular;
    private static Typeface sofiaBold;

    private static DisplayImageOptions imageOptionsPrimary;
    private static DisplayImageOptions imageOptionsSecondary;
    /**
     * Never assigned inside this class; it stays null until other code calls setAppEventsLogger.
     */
    private static AppEventsLogger appEventsLogger;

    private static ApiUrls dataComponent;
    /**
     * Assigned right after super.onCreate, so getInstance returns null only before the application
     * object has started.
     */
    private static ObteRioApplication instance;
    /**
     * Created in onCreate on the thread running it, ahead of the Localytics listener and
     * refreshInboxUnreadCount, which post to it from worker threads and would fail if it were
     * still null.
     */
    private Handler messageHandler;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes from secondary dex files can be
        // loaded by everything onCreate calls.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        AppLog.logMessage("ObteRioApplication", "android.os.Build.VERSION.SDK_INT: " + String.valueOf(Build.VERSION.SDK_INT));
        AppLog.logMessage("ObteRioApplication", "BuildConfig.BUILD_TYPE: release");
        AppLog.logMessage("ObteRioApplication", "BuildConfig.FLAVOR: normal");
        AppLog.logMessage("ObteRioApplication", "BuildConfig.DEBUG: " + String.valueOf(false));
        AppLog.logMessage("ObteRioApplication", "BuildConfig.VERSION_CODE: " + String.valueOf(241));
        AppLog.logMessage("ObteRioApplication", "BuildConfig.VERSION_NAME: " + String.valueOf("5.4.0"));
        AppLog.logMessage("ObteRioApplication", "Build.MODEL: " + Build.MODEL);
        AppLog.logMessage("ObteRioApplication", "Build.SERIAL: " + Build.SERIAL);

        super.onCreate();
        instance = this;

        // The message's what field carries the unread count itself, e.g. 3 unread inbox items
        // arrive as what == 3 and go straight to setNewMessageIndicator; returning true marks the
        // message handled.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ObteRioModel.getInstance().setNewMessageIndicator(msg.what);
                return true;
            }
        });

        // Order matters here. initModel must come before initLanguage, registerDevice and
        // everything else that reads ObteRioModel or UserSessionManager.
        initLogging();
        initModel();
        installExceptionHandler();
        initImageLoader();
        initLanguage();

        Localytics.autoIntegrate(this);
        // Before each push notification is shown, the listener starts a background refresh of the
        // unread count and sets the small icon, then returns the same builder so the notification
        // is still displayed.
        Localytics.setMessagingListener(new MessagingListenerAdapter() {
            @Override
            public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign) {
                refreshInboxUnreadCount();
                return builder.setSmallIcon(getNotificationIcon());
            }
        });

        initGoogleAnalytics();

        registerDevice();

        initUtils();
        initRouting();
        initRequestQueue();
        initDataComponent();
        loadTypefaces();
        resolveAdvertisingId();
        initTracking();
        initBackgroundServices();
        initNetworking();
        registerLifecycleCallbacks();

        initHotelModule();

        initSdkModule();

        // Runs last so the indicator reflects the inbox at launch even if no push arrives.
        refreshInboxUnreadCount();
    }

    private void initSdkModule() {
        SalesForceTracker.initialize(this);
    }

    /**
     * Used only by the push listener in onCreate to set the notification's small icon.
     */
    private int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    private void initHotelModule() {
        BranchHelper.initBranch(this);
    }

    /**
     * Routes ZLog output into AppLog with the same tag and message; it runs first so anything
     * logged through ZLog during the later steps also reaches AppLog.
     */
    private void initLogging() {
        ZLog.setLogListener(new ZLog.LogListener() {
            @Override
            public void onLog(String logTag, String message) {
                AppLog.logMessage(logTag, message);
            }
        });
    }

    private void initModel() {
        ObteRioModel.getInstance().initialize(this);
        UserSessionManager.init(this);
    }

    private void initBackgroundServices() {
        SearchPreferences.init(this);
    }

    private void initUtils() {
        AnalyticsTracker.initInstance(this);
    }

    /**
     * Sends the device code from ObteRioModel to AmplitudeTracker and, only when
     * UserSessionManager reports a logged-in user, also identifies that user by id; a logged-out
     * start sends the device code alone.
     */
    private void registerDevice() {
        com.obterio.app.tracking.AmplitudeTracker.init(this);
        com.obterio.app.tracking.AmplitudeTracker.setDeviceCode(ObteRioModel.getInstance().getDeviceCode(this));

        if (UserSessionManager.getInstance().isLoggedIn()) {
            com.obterio.app.tracking.AmplitudeTracker.identifyUser(UserSessionManager.getInstance().getUserId());
        }
    }

    private void initNetworking() {
        ConnectionQualityMonitor.initMonitor(this);
    }

    private void initTracking() {
        ZopimHelper.initZopim(this);
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new BackgroundDetector(this));
    }

    private void resolveAdvertisingId() {
        new GAIDResolverIntent(this).startResolver(this);
    }

    private void initRouting() {
        FacebookHelper.initSdk(this);
    }

    private void initLanguage() {
        // The language attribute is set before OptimizelyTracker.initialize, so it is already in
        // place when initialization runs.
        OptimizelyTracker.OptimizelyAttributes.setLanguage(ObteRioModel.getInstance().getLanguageCode(this));
        OptimizelyTracker.initialize(this);
    }

    private void loadTypefaces() {
        proximaNovaRegular = UiHelper.loadFont(getAssets(), AppConstants.FontFace.PROXIMA_NOVA);
        proximaNovaBold = UiHelper.loadFont(getAssets(), AppConstants.FontFace.PROXIMA_NOVA_BOLD);
        proximaNovaLight = UiHelper.loadFont(getAssets(), AppConstants.FontFace.PROXIMA_NOVA_LIGHT);
        proximaNovaLightItalic = UiHelper.loadFont(getAssets(), AppConstants.FontFace.PROXIMA_NOVA_LIGHT_ITALIC);
        proximaNovaSemiBold = UiHelper.loadFont(getAssets(), AppConstants.FontFace.PROXIMA_NOVA_SEMI_BOLD);

        nexaBold = UiHelper.loadFont(getAssets(), AppConstants.FontFace.NEXA_BOLD);
        nexaLight = UiHelper.loadFont(getAssets(), AppConstants.FontFace.NEXA_LIGHT);

        droidSerifItalic = UiHelper.loadFont(getAssets(), AppConstants.FontFace.DROID_SERIF_ITALIC);
        droidSerifBoldItalic = UiHelper.loadFont(getAssets(), AppConstants.FontFace.DROID_SERIF_BOLD_ITALIC);

        roboto = UiHelper.loadFont(getAssets(), AppConstants.FontFace.ROBOTO);
        robotoItalic = UiHelper.loadFont(getAssets(), AppConstants.FontFace.ROBOTO_ITALIC);
        robotoBold = UiHelper.loadFont(getAssets(), AppConstants.FontFace.ROBOTO_BOLD);
        robotoMedium = UiHelper.loadFont(getAssets(), AppConstants.FontFace.ROBOTO_MEDIUM);
        robotoThin = UiHelper.loadFont(getAssets(), AppConstants.FontFace.ROBOTO_THIN);
        robotoLight = UiHelper.loadFont(getAssets(), AppConstants.FontFace.ROBOTO_LIGHT);

        sofiaRegular = UiHelper.loadFont(getAssets(), AppConstants.FontFace.SOFIA_REGULAR);
        sofiaBold = UiHelper.loadFont(getAssets(), AppConstants.FontFace.SOFIA_BOLD);
    }

    private void initDataComponent() {
        dataComponent = new ApiUrls(this);
    }

    private void installExceptionHandler() {

        // CrashReporter is set up first, so the default handler captured just below is whatever is
        // installed once this call returns.
        CrashReporter.initCrashReporting(this);

        // Log the crash, then hand it on to the previously installed handler
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler for every thread in the process; if no handler was
        // installed before, a crash is only logged and printed, and nothing else runs.
        Thread.UncaughtExceptionHandler myHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {

                AppLog.logMessage("ObteRioApplication", "uncaughtException");

                ex.printStackTrace();

                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }

    private void initRequestQueue() {
        // Turns off Volley's verbose debug logging before the queue is created.
        VolleyLog.DEBUG = false;
        requestQueue = RequestQueueFactory.create(this);
    }

    private void initImageLoader() {
        Context context = getApplicationContext();

        // Three download threads at priority 2, near the minimum of 1, take tasks first in, first
        // out; the memory cache may use 10 percent of the app's maximum heap, and the disk cache
        // is capped at 31457280 bytes, which is 30 × 1024 × 1024.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(2)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCacheSizePercentage(10)
                .diskCacheSize(31457280) // 30 MB
                .imageDownloader(new LoggingImageDownloader(this));

        // Initialize ImageLoader with customized configuration
        ImageLoader.getInstance().init(config.build());

        // Both option sets are built once after the loader is initialized, so screens can share
        // them through the getters instead of building their own.
        imageOptionsPrimary = UiHelper.defaultImageOptions();
        imageOptionsSecondary = UiHelper.fadeImageOptions();
    }

    private void initGoogleAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // Hits are dispatched every 1800 seconds, which is every 30 minutes; setDryRun(false)
        // means hits are actually sent rather than dropped.
        analytics.setLocalDispatchPeriod(1800);
        analytics.setDryRun(false);
        analytics.getLogger().setLogLevel(3);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        // Uncaught exceptions are not sent through this tracker, because crash handling is set up
        // separately in installExceptionHandler; the tracker does collect the advertising id and
        // records activities automatically.
        tracker.enableExceptionReporting(false);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    /**
     * Returns the instance stored in onCreate, giving code outside activities access to the
     * application as a context.
     */
    public static ObteRioApplication getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static Typeface getProximaNovaRegular() {
        return proximaNovaRegular;
    }

    public static Typeface getProximaNovaLight() {
        return proximaNovaLight;
    }

    public static Typeface getProximaNovaBold() {
        return proximaNovaBold;
    }

    public static Typeface getProximaNovaSemiBold() {
        return proximaNovaSemiBold;
    }

    public static Typeface getProximaNovaLightItalic() {
        return proximaNovaLightItalic;
    }

    public static Typeface getNexaBold() {
        return nexaBold;
    }

    public static Typeface getNexaLight() {
        return nexaLight;
    }

    public static Typeface getDroidSerifItalic() {
        return droidSerifItalic;
    }

    public static Typeface getDroidSerifBoldItalic() {
        return droidSerifBoldItalic;
    }

    public static Typeface getRoboto() {
        return roboto;
    }

    public static Typeface getRobotoItalic() {
        return robotoItalic;
    }

    public static Typeface getRobotoBold() {
        return robotoBold;
    }

    public static Typeface getRobotoMedium() {
        return robotoMedium;
    }

    public static Typeface getRobotoThin() {
        return robotoThin;
    }

    public static Typeface getRobotoLight() {
        return robotoLight;
    }

    public static Typeface getSofiaRegular() {
        return sofiaRegular;
    }

    public static Typeface getSofiaBold() {
        return sofiaBold;
    }

    public static DisplayImageOptions getImageOptionsPrimary() {
        return imageOptionsPrimary;
    }

    public static DisplayImageOptions getImageOptionsSecondary() {
        return imageOptionsSecondary;
    }

    public static AppEventsLogger getAppEventsLogger() {
        return appEventsLogger;
    }

    public static void setAppEventsLogger(AppEventsLogger appEventsLogger) {
        ObteRioApplication.appEventsLogger = appEventsLogger;
    }

    public static ApiUrls getDataComponent() {
        return dataComponent;
    }

    /**
     * Reads the count on a new thread and hands it back via messageHandler, so
     * setNewMessageIndicator runs on the handler's thread, not the worker; a call made while
     * another is still running starts a second thread, and whichever finishes last sets the
     * indicator.
     */
    private void refreshInboxUnreadCount() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int messagesCount = Localytics.getInboxCampaignsUnreadCount();

                messageHandler.sendEmptyMessage(messagesCount);
            }
        });
        thread.start();
    }
}
