/*
 * Stand-in for the platform's script for loop: for (initStmt; testExpr; incrementStmt) { statements }.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

import kd.bos.kscript.dom.expr.CodeExpr;

public class ForStmt extends CodeStmt {
    public CodeStmt initStmt;
    public CodeExpr testExpr;
    public CodeStmt incrementStmt;
    public List<CodeStmt> stmtList;

    public ForStmt(CodeStmt initStmt, CodeExpr testExpr, CodeStmt incrementStmt, List<CodeStmt> stmtList) {
        this.initStmt = initStmt;
        this.testExpr = testExpr;
        this.incrementStmt = incrementStmt;
        this.stmtList = stmtList;
    }
}
