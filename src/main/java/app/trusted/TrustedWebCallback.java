package app.trusted;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Client-facing interface for the callbacks from the Trusted Web Activity Service
 * to the client app.
 */
public interface TrustedWebCallback extends IInterface {
    /*
     * Base class for a {@link TrustedWebCallback} that handles the IPC interface.
     */
    abstract class CallbackStub extends Binder implements TrustedWebCallback {
        /**
         * Must equal the descriptor the remote side uses, or queryLocalInterface and the token
         * check will not match.
         */
        private static final String DESCRIPTOR =
                "android.support.customtabs.trusted.ITrustedWebActivityCallback";

        /**
         * Constructs the stub and attaches it to the interface.
         */
        public CallbackStub() {
          this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Constructs a TrustedWebCallback interface object at the remote end from an
         * existing local binder. Will return a TrustedWebCallback if the local
         * implementation is in the same process, otherwise a proxy.
         *
         * @return A local TrustedWebCallback if obj is in the same process, otherwise
         *     a proxy object.
         */
        public static TrustedWebCallback asInterface(IBinder obj) {
          // A null binder gives a null interface rather than a proxy.
          if ((obj == null)) {
            return null;
          }

          // In the same process the local object is returned directly, so calls skip parcelling.
          IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
          if (((iin != null)) && (iin instanceof TrustedWebCallback)) {
            return ((TrustedWebCallback) iin);
          }

          // Any other binder is wrapped, and calls then cross the process boundary.
          return (new CallbackProxy(obj));
        }

        // Proxy wrapping a remote binder
        private static final class CallbackProxy implements TrustedWebCallback {
          /**
           * The remote binder is held as given. asBinder returns it, not the proxy.
           */
          private IBinder binder;

          /**
           * Constructs a CallbackProxy from a remote binder.
           */
          CallbackProxy(IBinder binder) {
            this.binder = binder;
          }

          @Override
          public final IBinder asBinder() {
            return binder;
          }
        }
    }
}
