/*
 * Started and stopped by FlashPlayerActivity around its local HTTP server; beyond logging it does
 * no work, and clients in the same process can bind to obtain the instance through LocalBinder.
 */
package com.dallevo.flashplayer.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.meenyo.log.L;

public class FlashPlayerService extends Service {
    public class LocalBinder extends Binder {
        FlashPlayerService getService() {
            return FlashPlayerService.this;
        }
    }

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /*
     * (非 Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        L.v("onCreate()");
        super.onCreate();
    }

    /* (非 Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        L.v("onDestroy()");
        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.v("Received start id " + startId + ": " + intent);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.v("onBind()");
        return mBinder;
    }

}
