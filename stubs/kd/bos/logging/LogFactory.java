package kd.bos.logging;

/**
 * Stand-in for the platform's logger factory.
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
