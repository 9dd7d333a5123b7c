/*
 * Stand-in for the platform's script statement: base of the statement classes; a plain one stands
 * for a statement no variable is read from here (break, continue, a function declaration, ...).
 */
package kd.bos.kscript.dom.stmt;

public class CodeStmt {
}
