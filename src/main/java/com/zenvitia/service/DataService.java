/*
 * Keeps one string array in memory for bound clients through an IDataFootprint binder, which is
 * created in onCreate and dropped in onDestroy. setRecords replaces the stored reference and
 * getRecords returns it, so the array lives only as long as the service does.
 */
package com.zenvitia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Bound service that keeps a string array for its clients.
 **/
public class DataService extends Service {

    private FootprintBinder binder;

    private String records[];

    @Override
    public IBinder onBind(Intent intent) {
        // binder is set in onCreate, which the framework runs before any onBind.
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new FootprintBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binder = null;
    }

    public final class FootprintBinder extends IDataFootprint.Stub {

        /**
         * store the records.
         * 
         * @see IDataFootprint
         **/
        @Override
        public final void setRecords(String[] records) throws RemoteException {
            // Each call replaces the previous array; earlier arrays are not kept.
            DataService.this.records = records;
        }

        /**
         * get the stored records.
         * 
         * @see IDataFootprint
         **/
        @Override
        public final String[] getRecords() throws RemoteException {
            return records;
        }
    }

}
