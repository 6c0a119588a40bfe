package kd.bos.algo;

/**
 * Stand-in for the platform's row of a DataSet.
 */
public interface Row {

    String getString(String field);

    long getLong(String field);
}
