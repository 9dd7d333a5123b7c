/*
 * Stand-in for the platform's script expression list statement: a, b, c.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

import kd.bos.kscript.dom.expr.CodeExpr;

public class ExprListStmt extends CodeStmt {
    public List<CodeExpr> exprList;

    public ExprListStmt(List<CodeExpr> exprList) {
        this.exprList = exprList;
    }
}
