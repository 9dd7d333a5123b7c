/*
 * Stand-in for the platform's script if statement; each else-if is an IfStmt of its own test and body.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

import kd.bos.kscript.dom.expr.CodeExpr;

public class IfStmt extends CodeStmt {
    public CodeExpr testExpr;
    public List<CodeStmt> trueStmtList;
    public List<CodeStmt> elseIfList;
    public List<CodeStmt> elseStmtList;

    public IfStmt(CodeExpr testExpr, List<CodeStmt> trueStmtList, List<CodeStmt> elseIfList,
            List<CodeStmt> elseStmtList) {
        this.testExpr = testExpr;
        this.trueStmtList = trueStmtList;
        this.elseIfList = elseIfList;
        this.elseStmtList = elseStmtList;
    }
}
