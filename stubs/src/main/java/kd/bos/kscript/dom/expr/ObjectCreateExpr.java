/*
 * Stand-in for the platform's script object creation: new T(params), or an array [initExprs].
 */
package kd.bos.kscript.dom.expr;

import java.util.List;

public class ObjectCreateExpr extends CodeExpr {
    public List<CodeExpr> initExprList;
    public List<CodeExpr> paramList;

    public ObjectCreateExpr(List<CodeExpr> initExprList, List<CodeExpr> paramList) {
        this.initExprList = initExprList;
        this.paramList = paramList;
    }
}
