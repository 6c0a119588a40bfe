package kd.bos.extplugin;

import java.util.ServiceLoader;
import java.util.function.Function;

/**
 * Stand-in for the platform's extension-point proxy: the default implementation, then each
 * implementation of the extension type that java.util.ServiceLoader finds.
 */
public class PluginProxy<T> {

    private final T defaultPlugin;

    private final Class<T> type;

    private PluginProxy(T defaultPlugin, Class<T> type) {
        this.defaultPlugin = defaultPlugin;
        this.type = type;
    }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPoint, Object filter) {
        return new PluginProxy<>(defaultPlugin, type);
    }

    public <R> void callAfter(Function<T, R> call) {
        call.apply(defaultPlugin);
        for (T plugin : ServiceLoader.load(type)) {
            call.apply(plugin);
        }
    }
}
