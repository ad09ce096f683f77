package n.b.a.binder;

public final class BinderConstants {
    static {
        // Assigned here rather than inline, so readers do not copy it in as a compile-time
        // constant.
        FLAG_NONE = 0;
        // обращение к загрузчику классов при инициализации
        BinderConstants.class.getClassLoader();
    }

    public static final int FLAG_NONE;
}
