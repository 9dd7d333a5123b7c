/*
 * Stand-in for the platform's script name expression: prints as the name.
 */
package kd.bos.kscript.dom.expr;

public class IdentifierExpr extends CodeExpr {
    private final String name;

    public IdentifierExpr(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
