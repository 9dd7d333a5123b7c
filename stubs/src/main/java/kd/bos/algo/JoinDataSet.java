/*
 * Stand-in for the platform's join of two data sets: on(left field, right field), select, finish.
 */
package kd.bos.algo;

public interface JoinDataSet {
    JoinDataSet on(String leftField, String rightField);

    JoinDataSet select(String... fields);

    DataSet finish();
}
