package kd.bos.orm.query;

/**
 * Stand-in for the platform's compare operators.
 */
public class QCP {

    public static final String equals = "=";
}
