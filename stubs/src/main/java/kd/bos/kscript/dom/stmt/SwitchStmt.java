/*
 * Stand-in for the platform's script switch: its test, the case items and the default item.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

import kd.bos.kscript.dom.expr.CodeExpr;

public class SwitchStmt extends CodeStmt {
    public CodeExpr testExpr;
    public List<CaseItem> caseItemList;
    public CaseItem defaultCaseItem;

    public SwitchStmt(CodeExpr testExpr, List<CaseItem> caseItemList, CaseItem defaultCaseItem) {
        this.testExpr = testExpr;
        this.caseItemList = caseItemList;
        this.defaultCaseItem = defaultCaseItem;
    }
}
