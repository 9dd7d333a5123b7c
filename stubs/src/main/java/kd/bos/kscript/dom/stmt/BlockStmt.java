/*
 * Stand-in for the platform's script block: { statements }.
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

public class BlockStmt extends CodeStmt {
    public List<CodeStmt> stmtList;

    public BlockStmt(List<CodeStmt> stmtList) {
        this.stmtList = stmtList;
    }
}
