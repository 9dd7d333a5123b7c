/*
 * Stand-in for the platform's script expression: base of the expression classes; a plain one stands
 * for an expression no variable is read from (a literal, an object literal, ...).
 */
package kd.bos.kscript.dom.expr;

public class CodeExpr {
}
