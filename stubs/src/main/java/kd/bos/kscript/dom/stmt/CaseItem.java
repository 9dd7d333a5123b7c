/*
 * Stand-in for the platform's script switch case: the statements under one label.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

public class CaseItem {
    public List<CodeStmt> stmtList;

    public CaseItem(List<CodeStmt> stmtList) {
        this.stmtList = stmtList;
    }
}
