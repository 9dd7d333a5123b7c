/*
 * Stand-in for the platform's script unary operation (-a, !a, a++, ...).
 */
package kd.bos.kscript.dom.expr;

public class UnaryExpr extends CodeExpr {
    public CodeExpr expr;

    public UnaryExpr(CodeExpr expr) {
        this.expr = expr;
    }
}
