/*
 * Stand-in for the platform's script lambda: its parameters and the expression it returns (null when
 * its body is more than one return).
 */
package kd.bos.kscript.dom.expr;

import java.util.List;

public class LambdaExpr extends CodeExpr {
    public List<CodeExpr> paramList;
    public CodeExpr expr;

    public LambdaExpr(List<CodeExpr> paramList, CodeExpr expr) {
        this.paramList = paramList;
        this.expr = expr;
    }
}
