/*
 * Binder interface for storing and fetching a string array across processes. Its Stub registers
 * itself under the descriptor string and dispatches incoming transactions. The first call code
 * unmarshals an array and passes it to setRecords, and the next code marshals the result of
 * getRecords back. Any other code goes to Binder's own handling.
 */
package com.zenvitia.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataFootprint extends IInterface {

    /**
     * store the records.
     * 
     * @see DataService
     **/
    void setRecords(String[] records) throws RemoteException;

    /**
     * get the stored records.
     * 
     * @see DataService
     **/
    String[] getRecords() throws RemoteException;

    abstract class Stub extends Binder implements IDataFootprint {

        public Stub() {
            this.attachInterface(this, "com.zenvitia.service.IDataFootprint");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Callers must write the descriptor token first and, for setRecords, then a string
            // array; enforceInterface throws when the token does not match.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.zenvitia.service.IDataFootprint");
                    return true;
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface("com.zenvitia.service.IDataFootprint");
                    String[] __arg0 = data.createStringArray();
                    this.setRecords(__arg0);
                    // The no-exception header is written before any result, so the reading side
                    // can check it before reading the array.
                    reply.writeNoException();
                    return true;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface("com.zenvitia.service.IDataFootprint");
                    String[] _result = this.getRecords();
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }

}
