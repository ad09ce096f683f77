package n.b.a.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Базовый класс Binder для заглушек AIDL-интерфейсов.
 */
public class BinderStub extends Binder implements IInterface {
    /**
     * The stub is its own binder, so no separate object is handed out.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }
}
