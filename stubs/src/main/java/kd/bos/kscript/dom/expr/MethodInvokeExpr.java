/*
 * Stand-in for the platform's script call: owner.f(params), the owner null for a plain f(params).
 */
package kd.bos.kscript.dom.expr;

import java.util.List;

public class MethodInvokeExpr extends CodeExpr {
    public CodeExpr owner;
    public List<CodeExpr> paramList;

    public MethodInvokeExpr(CodeExpr owner, List<CodeExpr> paramList) {
        this.owner = owner;
        this.paramList = paramList;
    }
}
