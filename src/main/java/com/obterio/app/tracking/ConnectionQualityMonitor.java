/*
 * Reference-counts bandwidth sampling so nested startSampling and stopSampling pairs from several
 * callers share one DeviceBandwidthSampler session. The first start begins sampling and the last
 * stop ends it. It then reads the download rate from ConnectionClassManager and maps it into one
 * of three levels, which getConnectionQuality also returns on demand.
 */
package com.obterio.app.tracking;

import android.content.Context;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.obterio.app.AppLog;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionQualityMonitor {

    public enum ConnectionQuality {
        LOW,
        MEDIUM,
        HIGH
    }

    private static String TAG = "NetworkConnection";

    private static AtomicInteger samplingRefCount = new AtomicInteger(0);

    public static void initMonitor(Context context) {
    }

    public static ConnectionQuality getConnectionQuality() {
        double downloadBitsPerSecond = getDownloadBitsPerSecond();
        ConnectionQuality quality;

        // The rate is in kbit/s; -1 counts as HIGH, as does anything over 2000. Example: 1500
        // gives MEDIUM, while exactly 1000 gives LOW.
        if(downloadBitsPerSecond == -1 || downloadBitsPerSecond > 2000){
            quality =  ConnectionQuality.HIGH;
        }
        else if(downloadBitsPerSecond > 1000){
            quality =  ConnectionQuality.MEDIUM;
        }
        else{
            quality =  ConnectionQuality.LOW;
        }

        AppLog.logMessage(TAG, String.valueOf(downloadBitsPerSecond) + " " + quality.toString());

        return quality;
    }

    private static double getDownloadBitsPerSecond(){
        return ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
    }

    public synchronized static void startSampling(){
        // getAndIncrement returns the count before the increment, so only the call that moves it
        // from 0 to 1 starts the sampler; the <= 0 test also covers a count pushed negative by
        // extra stops.
        int samplingRefCountValue = samplingRefCount.getAndIncrement();
        log("call startSampling");
            if (samplingRefCountValue <= 0) {
                log("startSampling");
                DeviceBandwidthSampler.getInstance().startSampling();
            }
    }

    public synchronized static void stopSampling(){
        // decrementAndGet returns the new count, so the sampler stops only when it drops to 0 or
        // below. Example: start, start, stop leaves 1 and sampling continues. Both methods are
        // synchronized, so the count change and the sampler call happen together.
        int samplingRefCountValue = samplingRefCount.decrementAndGet();
        log("call stopSampling");
            if (samplingRefCountValue <= 0) {
                log("stopSampling");
                DeviceBandwidthSampler.getInstance().stopSampling();
                // Called only so the resulting rate and level get logged; the returned level is
                // discarded.
                getConnectionQuality();
            }
    }

    private static void log(String message){
    }
}
