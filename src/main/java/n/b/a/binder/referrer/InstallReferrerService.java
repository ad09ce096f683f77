/*
 * Declares a Binder interface with one call that sends a Bundle and gets back an optional Bundle,
 * plus a client proxy that marshals it by hand. The proxy writes the interface token, a presence
 * marker and the Bundle into a request parcel, then transacts. It checks the reply for a remote
 * exception, then reads a marker and unparcels a Bundle only when that marker is nonzero.
 */
package n.b.a.binder.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import n.b.a.binder.BinderConstants;
import n.b.a.binder.BinderStub;
import n.b.a.binder.RemoteInterfaceBase;

/**
 * AIDL-интерфейс сервиса получения install referrer.
 */
public interface InstallReferrerService extends IInterface {
	Bundle getInstallReferrer(
		final Bundle bundle
	)
		throws RemoteException
	;

	abstract class Stub extends BinderStub implements InstallReferrerService {
        public static final int CODE_NONE;

        static {
            CODE_NONE = 0;
        }

		public static class Proxy extends RemoteInterfaceBase implements InstallReferrerService {
			public Proxy(
					final IBinder binder
			) {
				super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
			}

			@Override
			public final Bundle getInstallReferrer(
					final Bundle data_in
			)
					throws RemoteException
			{
				Bundle result;
				Parcel parcel_in;
				Parcel parcel_out;

				parcel_in = Parcel.obtain();
				parcel_in.writeInterfaceToken(descriptor);

                int i_flags = BinderConstants.FLAG_NONE;
				{
                    // A marker of 1 goes before the Bundle so the reader can tell that one
                    // follows.
                    i_flags = 1 << 0;
					parcel_in.writeInt(i_flags);
					data_in.writeToParcel(parcel_in, BinderConstants.FLAG_NONE);
				}

				parcel_out = Parcel.obtain();
				try {
					// The code is 1 (CODE_NONE plus 1) and the flags are 0, which is not
					// FLAG_ONEWAY, so the call blocks until the reply arrives.
					binder.transact(CODE_NONE + 0x01, parcel_in, parcel_out, BinderConstants.FLAG_NONE);
					parcel_out.readException();
				} catch (final RuntimeException | RemoteException e) {
					// On a failure the reply is recycled here, because the normal path
					// below never runs. The request is recycled in every case.
					parcel_out.recycle();
					throw e;
				} finally {
					parcel_in.recycle();
				}

				{
                    i_flags = parcel_out.readInt();
                    // A zero marker means the reply carries no Bundle, and null is returned.
                    result = i_flags != 0x0 ? Bundle.CREATOR.createFromParcel(parcel_out) : null;
				}

				parcel_out.recycle();
				return result;
			}
		}
	}
}
