/*
 * Stand-in for the platform's script property access: prints as its source, a.b.
 */
package kd.bos.kscript.dom.expr;

public class PropertyExpr extends CodeExpr {
    private final String text;

    public PropertyExpr(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
