/*
 * Stand-in for the platform's data set: rows read once, by iteration or hasNext/next.
 */
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {
    DataSet distinct();

    JoinDataSet join(DataSet other);

    @Override
    void close();
}
