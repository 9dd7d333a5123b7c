/*
 * Stand-in for the platform's script do-while loop.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

import kd.bos.kscript.dom.expr.CodeExpr;

public class DoStmt extends CodeStmt {
    public CodeExpr testExpr;
    public List<CodeStmt> stmtList;

    public DoStmt(CodeExpr testExpr, List<CodeStmt> stmtList) {
        this.testExpr = testExpr;
        this.stmtList = stmtList;
    }
}
