/*
 * Runs as a bound and started service that, while alive, listens for broadcasts with the actions
 * "close", "play", "next" and "back" and only logs them. onCreate registers the receiver and
 * onDestroy unregisters it, so the two must stay paired. Binding returns a DownloadBinder that has
 * no methods.
 */
package app.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class DownloadService extends BaseService {

    public BroadcastReceiver receiver ;

    /**
     * One binder instance is handed to every client that binds.
     */
    public final IBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {

    }

    @Override
    public IBinder onBind( Intent intent ) {
        Log.e("NewDownloadService","onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive( Context context , Intent intent ) {
                Log.e("NewDownloadService","action "+intent.getAction());

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        filter.addAction("play");
        filter.addAction("next");
        filter.addAction("back");
        registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate, or the receiver stays registered
        // against a destroyed service.
        unregisterReceiver(receiver);
        Log.e("NewDownloadService","onDestroy");
    }



}
