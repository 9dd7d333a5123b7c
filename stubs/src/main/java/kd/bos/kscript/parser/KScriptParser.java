/*
 * Stand-in for the platform's script parser: parses with Rhino (ES6) and maps its tree onto the
 * dom.expr / dom.stmt classes; a syntax error throws Rhino's EvaluatorException.
 */
package kd.bos.kscript.parser;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Token;
import org.mozilla.javascript.ast.ArrayLiteral;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.ConditionalExpression;
import org.mozilla.javascript.ast.DoLoop;
import org.mozilla.javascript.ast.ElementGet;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.mozilla.javascript.ast.ForLoop;
import org.mozilla.javascript.ast.FunctionCall;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.IfStatement;
import org.mozilla.javascript.ast.InfixExpression;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NewExpression;
import org.mozilla.javascript.ast.ParenthesizedExpression;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.ReturnStatement;
import org.mozilla.javascript.ast.SwitchCase;
import org.mozilla.javascript.ast.SwitchStatement;
import org.mozilla.javascript.ast.UnaryExpression;
import org.mozilla.javascript.ast.UpdateExpression;
import org.mozilla.javascript.ast.VariableDeclaration;
import org.mozilla.javascript.ast.VariableInitializer;
import org.mozilla.javascript.ast.WhileLoop;

import kd.bos.kscript.dom.expr.ArrayIndexerExpr;
import kd.bos.kscript.dom.expr.BinaryOpExpr;
import kd.bos.kscript.dom.expr.CodeExpr;
import kd.bos.kscript.dom.expr.ConditionExpr;
import kd.bos.kscript.dom.expr.IdentifierExpr;
import kd.bos.kscript.dom.expr.LambdaExpr;
import kd.bos.kscript.dom.expr.MethodInvokeExpr;
import kd.bos.kscript.dom.expr.ObjectCreateExpr;
import kd.bos.kscript.dom.expr.PropertyExpr;
import kd.bos.kscript.dom.expr.UnaryExpr;
import kd.bos.kscript.dom.stmt.BlockStmt;
import kd.bos.kscript.dom.stmt.CaseItem;
import kd.bos.kscript.dom.stmt.CodeStmt;
import kd.bos.kscript.dom.stmt.DoStmt;
import kd.bos.kscript.dom.stmt.ExprListStmt;
import kd.bos.kscript.dom.stmt.ExprStmt;
import kd.bos.kscript.dom.stmt.ForStmt;
import kd.bos.kscript.dom.stmt.IfStmt;
import kd.bos.kscript.dom.stmt.SwitchStmt;
import kd.bos.kscript.dom.stmt.VarDeclItem;
import kd.bos.kscript.dom.stmt.VarDeclStmt;
import kd.bos.kscript.dom.stmt.WhileStmt;

public class KScriptParser {
    public List<CodeStmt> stmtList = new ArrayList<>();
    private final TokenList tokList;

    public KScriptParser(TokenList tokList) {
        this.tokList = tokList;
    }

    public void parse() {
        CompilerEnvirons env = new CompilerEnvirons();
        env.setLanguageVersion(Context.VERSION_ES6);
        for (Node node : new Parser(env).parse(tokList.lexer.script, "script", 1)) {
            stmtList.add(stmt((AstNode) node));
        }
    }

    private CodeStmt stmt(AstNode node) {
        if (node instanceof ExpressionStatement) {
            return exprStmt(((ExpressionStatement) node).getExpression());
        }
        if (node.getType() == Token.BLOCK) {
            return new BlockStmt(stmts(node));
        }
        if (node instanceof VariableDeclaration) {
            List<VarDeclItem> items = new ArrayList<>();
            for (VariableInitializer var : ((VariableDeclaration) node).getVariables()) {
                items.add(new VarDeclItem(expr(var.getInitializer())));
            }
            return new VarDeclStmt(items);
        }
        if (node instanceof IfStatement) {
            IfStatement ifNode = (IfStatement) node;
            List<CodeStmt> elseIfs = new ArrayList<>();
            AstNode elsePart = ifNode.getElsePart();
            while (elsePart instanceof IfStatement) {
                IfStatement elseIf = (IfStatement) elsePart;
                elseIfs.add(new IfStmt(expr(elseIf.getCondition()), stmts(elseIf.getThenPart()), null, null));
                elsePart = elseIf.getElsePart();
            }
            return new IfStmt(expr(ifNode.getCondition()), stmts(ifNode.getThenPart()), elseIfs,
                    elsePart == null ? null : stmts(elsePart));
        }
        if (node instanceof ForLoop) {
            ForLoop loop = (ForLoop) node;
            return new ForStmt(forPart(loop.getInitializer()), expr(loop.getCondition()),
                    forPart(loop.getIncrement()), stmts(loop.getBody()));
        }
        if (node instanceof WhileLoop) {
            return new WhileStmt(expr(((WhileLoop) node).getCondition()), stmts(((WhileLoop) node).getBody()));
        }
        if (node instanceof DoLoop) {
            return new DoStmt(expr(((DoLoop) node).getCondition()), stmts(((DoLoop) node).getBody()));
        }
        if (node instanceof SwitchStatement) {
            List<CaseItem> items = new ArrayList<>();
            CaseItem defaultItem = null;
            for (SwitchCase switchCase : ((SwitchStatement) node).getCases()) {
                List<CodeStmt> body = new ArrayList<>();
                if (switchCase.getStatements() != null) {
                    switchCase.getStatements().forEach(child -> body.add(stmt(child)));
                }
                if (switchCase.isDefault()) {
                    defaultItem = new CaseItem(body);
                } else {
                    items.add(new CaseItem(body));
                }
            }
            return new SwitchStmt(expr(((SwitchStatement) node).getExpression()), items, defaultItem);
        }
        return new CodeStmt();
    }

    /** The statements of a body: a block's children, or the one statement. */
    private List<CodeStmt> stmts(AstNode body) {
        List<CodeStmt> list = new ArrayList<>();
        if (body.getType() == Token.BLOCK) {
            for (Node child : body) {
                list.add(stmt((AstNode) child));
            }
        } else {
            list.add(stmt(body));
        }
        return list;
    }

    private CodeStmt forPart(AstNode node) {
        return node instanceof VariableDeclaration ? stmt(node) : exprStmt(node);
    }

    /** An expression as a statement; a comma list a, b becomes one ExprListStmt. */
    private CodeStmt exprStmt(AstNode node) {
        if (node.getType() != Token.COMMA) {
            return new ExprStmt(expr(node));
        }
        List<CodeExpr> list = new ArrayList<>();
        while (node.getType() == Token.COMMA) {
            list.add(0, expr(((InfixExpression) node).getRight()));
            node = ((InfixExpression) node).getLeft();
        }
        list.add(0, expr(node));
        return new ExprListStmt(list);
    }

    private CodeExpr expr(AstNode node) {
        if (node == null) {
            return null;
        }
        if (node instanceof ParenthesizedExpression) {
            return expr(((ParenthesizedExpression) node).getExpression());
        }
        if (node instanceof Name) {
            return new IdentifierExpr(((Name) node).getIdentifier());
        }
        if (node instanceof PropertyGet) {
            return new PropertyExpr(node.toSource());
        }
        if (node instanceof InfixExpression) {
            InfixExpression infix = (InfixExpression) node;
            return new BinaryOpExpr(expr(infix.getLeft()), expr(infix.getRight()));
        }
        if (node instanceof ElementGet) {
            ElementGet get = (ElementGet) node;
            return new ArrayIndexerExpr(expr(get.getTarget()), expr(get.getElement()));
        }
        if (node instanceof ConditionalExpression) {
            ConditionalExpression cond = (ConditionalExpression) node;
            return new ConditionExpr(expr(cond.getTestExpression()), expr(cond.getTrueExpression()),
                    expr(cond.getFalseExpression()));
        }
        if (node instanceof UnaryExpression) {
            return new UnaryExpr(expr(((UnaryExpression) node).getOperand()));
        }
        if (node instanceof UpdateExpression) {
            return new UnaryExpr(expr(((UpdateExpression) node).getOperand()));
        }
        if (node instanceof NewExpression) {
            return new ObjectCreateExpr(null, exprs(((NewExpression) node).getArguments()));
        }
        if (node instanceof FunctionCall) {
            // f(x) has no owner; obj.f(x) has obj; any other callee is kept as the owner.
            AstNode callee = ((FunctionCall) node).getTarget();
            CodeExpr owner = callee instanceof Name ? null
                    : expr(callee instanceof PropertyGet ? ((PropertyGet) callee).getTarget() : callee);
            return new MethodInvokeExpr(owner, exprs(((FunctionCall) node).getArguments()));
        }
        if (node instanceof ArrayLiteral) {
            return new ObjectCreateExpr(exprs(((ArrayLiteral) node).getElements()), null);
        }
        if (node instanceof FunctionNode) {
            // The body of p => p + q is one return; a longer body leaves expr null.
            AstNode body = ((FunctionNode) node).getBody();
            Node only = body.getFirstChild() == body.getLastChild() ? body.getFirstChild() : null;
            return new LambdaExpr(exprs(((FunctionNode) node).getParams()),
                    only instanceof ReturnStatement ? expr(((ReturnStatement) only).getReturnValue()) : null);
        }
        return new CodeExpr();
    }

    private List<CodeExpr> exprs(List<AstNode> nodes) {
        List<CodeExpr> list = new ArrayList<>();
        nodes.forEach(node -> list.add(expr(node)));
        return list;
    }
}
