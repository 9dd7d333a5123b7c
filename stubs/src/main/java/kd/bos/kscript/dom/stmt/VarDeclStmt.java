/*
 * Stand-in for the platform's script variable declaration (var, let, const).
 */
package kd.bos.kscript.dom.stmt;

import java.util.List;

public class VarDeclStmt extends CodeStmt {
    public List<VarDeclItem> varDeclList;

    public VarDeclStmt(List<VarDeclItem> varDeclList) {
        this.varDeclList = varDeclList;
    }
}
