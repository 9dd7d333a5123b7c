/*
 * Stand-in for the platform's script while loop.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

import kd.bos.kscript.dom.expr.CodeExpr;

public class WhileStmt extends CodeStmt {
    public CodeExpr testExpr;
    public List<CodeStmt> stmtList;

    public WhileStmt(CodeExpr testExpr, List<CodeStmt> stmtList) {
        this.testExpr = testExpr;
        this.stmtList = stmtList;
    }
}
