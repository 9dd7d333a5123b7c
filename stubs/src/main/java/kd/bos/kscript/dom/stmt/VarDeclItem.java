/*
 * Stand-in for the platform's script declared variable: its initializer (null when none).
 */
package kd.bos.kscript.dom.stmt;

import kd.bos.kscript.dom.expr.CodeExpr;

public class VarDeclItem {
    public CodeExpr initExpr;

    public VarDeclItem(CodeExpr initExpr) {
        this.initExpr = initExpr;
    }
}
