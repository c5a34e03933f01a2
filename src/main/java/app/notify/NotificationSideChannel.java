/*
 * Binder IPC interface for posting and cancelling notifications. A caller in another process sends
 * a transaction code with a Parcel. NotificationSideChannelStub.onTransact checks the interface
 * token, reads the arguments in wire order and calls the abstract notify, cancel or cancelAll that
 * a subclass implements. Both ends must agree on DESCRIPTOR and on the transaction codes.
 */
package app.notify;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-facing AIDL interface for the Notification Side Channel API.
 */
public interface NotificationSideChannel extends IInterface {
  /*
   * Base class for a {@link NotificationSideChannel} that handles the IPC interface.
   */
  abstract class NotificationSideChannelStub extends Binder implements
      NotificationSideChannel {
    private static final String DESCRIPTOR =
        "android.support.v4.app.INotificationSideChannel";

    /**
     * Construct the stub at attach it to the interface.
     */
    public NotificationSideChannelStub() {
      // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in the same
      // process returns it directly instead of a proxy.
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
        int flags) throws RemoteException {
      switch (code) {
        // INTERFACE_TRANSACTION is the framework's descriptor query. Replying with DESCRIPTOR lets
        // a client confirm which interface this binder speaks.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }

        case TRANSACTION_notify: {
          // enforceInterface rejects a parcel whose leading interface token does not match
          // DESCRIPTOR, before any argument is read.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          // The wire order is tag, id, key, then a presence flag for the notification. The call
          // below reorders them into notify(id, notification, tag, key).
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          android.app.Notification _arg3;

          // A zero int marks a null Notification; any other value means a parceled Notification
          // follows.
          if ((0 != data.readInt())) {
            _arg3 = android.app.Notification.CREATOR.createFromParcel(data);
          } else {
            _arg3 = null;
          }

          this.notify(_arg1, _arg3, _arg0, _arg2);
          return true;
        }

        case TRANSACTION_cancel: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.cancel(_arg1, _arg0, _arg2);
          return true;
        }

        case TRANSACTION_cancelAll: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.cancelAll(_arg0);
          return true;
        }
      }
      // Codes not handled above fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
      return this;
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION (notify 0, cancel 1, cancelAll 2) and must
     * match the codes the sending side uses.
     */
    static final int TRANSACTION_cancelAll = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_notify = IBinder.FIRST_CALL_TRANSACTION + 0;
  }

  void cancelAll(String tag);

  void cancel(int id, String tag, String key);

  void notify(int id, Notification notification, String tag, String key);
}
