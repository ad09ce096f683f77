/*
 * Holds the remote IBinder and the interface descriptor for a Binder proxy, and returns that
 * binder from asBinder; the subclass proxy writes the descriptor as its interface token.
 */
package n.b.a.binder;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Базовый класс для прокси Binder-интерфейсов.
 */
public class RemoteInterfaceBase implements IInterface {
    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final IBinder binder;

    public final String descriptor;

    public RemoteInterfaceBase(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
}
