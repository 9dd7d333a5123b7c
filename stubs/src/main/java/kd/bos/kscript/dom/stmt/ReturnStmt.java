/*
 * Stand-in for the platform's script return statement. The script level refuses return, so the
 * parser here builds none; a lambda's single return is its LambdaExpr.expr.
 */
package kd.bos.kscript.dom.stmt;

import kd.bos.kscript.dom.expr.CodeExpr;

public class ReturnStmt extends CodeStmt {
    public CodeExpr expr;
}
