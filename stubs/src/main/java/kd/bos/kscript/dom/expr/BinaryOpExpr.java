/*
 * Stand-in for the platform's script binary operation (an operator or an assignment).
 */
package kd.bos.kscript.dom.expr;

public class BinaryOpExpr extends CodeExpr {
    public CodeExpr left;
    public CodeExpr right;

    public BinaryOpExpr(CodeExpr left, CodeExpr right) {
        this.left = left;
        this.right = right;
    }
}
