package kd.fi.pa.common.util;

/**
 * The library's own formula functions: ScriptEngine hands it to the interpreter ahead of the
 * platform's, so a public method added here is a formula function that wins over a platform one
 * of the same name and argument count.
 */
public class PAFormulaFunctions {
}
