/*
 * Checks that one DataService keeps a single set of records for every client bound to it. The
 * service is built and created with Robolectric, and its onBind binder is registered with the
 * shadow application so that bindService hands that binder to each client. The first client calls
 * the interface directly in process. The second sends raw Parcel transactions as a remote proxy
 * would, and the two must see each other's writes. The test ends with the descriptor query and a
 * refused unknown transaction code.
 */
package com.zenvitia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.zenvitia.service.DataService;
import com.zenvitia.service.IDataFootprint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The data service: bound through its interface, it keeps the records its clients set. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * The test relies on this matching the service's own descriptor: queryLocalInterface only
     * returns the interface for an equal descriptor, and each transaction starts with it as the
     * interface token.
     */
    private static final String DESCRIPTOR = "com.zenvitia.service.IDataFootprint";

    /** A client's connection: the binder the service handed out. */
    private static final class Client implements ServiceConnection {
        /**
         * Null until the main looper delivers onServiceConnected, and reset to null on disconnect.
         */
        IBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    }

    /**
     * bindService only queues the connection; idling the main looper runs onServiceConnected, and
     * without it the returned client's binder would still be null.
     */
    private static Client bind(Application app) {
        Client client = new Client();
        assertTrue(app.bindService(new Intent(app, DataService.class), client, Context.BIND_AUTO_CREATE));
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void boundClientsShareTheRecordsInProcessAndThroughTransactions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DataService.class);
        // create() runs onCreate only, so the next statement takes the binder from onBind and
        // registers it for this intent; without that registration bindService would have no binder
        // to hand out.
        ServiceController<DataService> service = Robolectric.buildService(DataService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DataService.class), service.get().onBind(intent));

        // In the same process the binder is the interface itself; nothing is kept before a set.
        Client first = bind(app);
        // In process this is the same object the service holds, so these calls pass no Parcels.
        IDataFootprint records = (IDataFootprint) first.binder.queryLocalInterface(DESCRIPTOR);
        assertNull(records.getRecords());
        records.setRecords(new String[] { "西湖", "灵隐" });

        // Another client reaches the same records the way a remote proxy calls: setRecords is
        // the first transaction, getRecords the next.
        IBinder second = bind(app).binder;
        // With only the interface token written, the getRecords transaction (code
        // FIRST_CALL_TRANSACTION + 1) carries no arguments.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        assertTrue(second.transact(Binder.FIRST_CALL_TRANSACTION + 1, data, reply, 0));
        // The service wrote into reply, so it is rewound before reading; readException throws here
        // if the service reported one.
        reply.setDataPosition(0);
        reply.readException();
        assertArrayEquals(new String[] { "西湖", "灵隐" }, reply.createStringArray());

        data = Parcel.obtain();
        reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        // The setRecords call (code FIRST_CALL_TRANSACTION) takes the array after the token;
        // reading through the first client shows the shared state changed.
        data.writeStringArray(new String[] { "黄山" });
        assertTrue(second.transact(Binder.FIRST_CALL_TRANSACTION, data, reply, 0));
        assertArrayEquals(new String[] { "黄山" }, records.getRecords());

        // The interface's descriptor answers the interface query; an unknown call is refused.
        reply = Parcel.obtain();
        // INTERFACE_TRANSACTION is answered by Binder itself with the interface's descriptor
        // string.
        second.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
        // No method has code FIRST_CALL_TRANSACTION + 2, so transact returns false rather than
        // throwing.
        assertEquals(false, second.transact(Binder.FIRST_CALL_TRANSACTION + 2, Parcel.obtain(), Parcel.obtain(), 0));
        service.destroy();
    }
}
