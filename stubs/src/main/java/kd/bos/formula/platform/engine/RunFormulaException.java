/*
 * Stand-in for the platform's formula error: a script that fails to parse or to run.
 */
package kd.bos.formula.platform.engine;

public class RunFormulaException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RunFormulaException(String message, Throwable cause) {
        super(message, cause);
    }
}
