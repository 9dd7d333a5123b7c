/*
 * Runs formula scripts on an interpreter kept per thread, and lists the variables a script refers
 * to. runScript gets the calling thread's interpreter, which is built on first use, and turns
 * RunFormulaException into KDBizException. clear drops that thread's interpreter. extractVariables
 * lexes and parses the script, then passes each top-level statement to the statement overload.
 * That overload descends into nested statements and hands their expressions to the expression
 * overload, which adds identifier and property references to one shared set.
 */
package kd.fi.pa.common.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.KDBizException;
import kd.bos.formula.platform.api.BaseFormulaFunctions;
import kd.bos.formula.platform.engine.FormulaEngine;
import kd.bos.formula.platform.engine.RunFormulaException;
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
import kd.bos.kscript.dom.stmt.ReturnStmt;
import kd.bos.kscript.dom.stmt.SwitchStmt;
import kd.bos.kscript.dom.stmt.VarDeclItem;
import kd.bos.kscript.dom.stmt.VarDeclStmt;
import kd.bos.kscript.dom.stmt.WhileStmt;
import kd.bos.kscript.parser.KScriptParser;
import kd.bos.kscript.parser.Lexer;
import kd.bos.kscript.parser.TokenList;
import kd.bos.kscript.runtime.Interpreter;

public class ScriptEngine {

	/**
	 * Created by getEngine on its first call and returned on every later call. Its only state
	 * lives in the thread-local below, so the instance itself carries nothing between calls.
	 */
	private static ScriptEngine engine;

	/**
	 * Holds one Interpreter per thread, so threads never share one. A thread keeps its interpreter
	 * until clear is called on that thread.
	 */
	private static ThreadLocal<Interpreter> interpreterThreadLocal = new ThreadLocal<>();

	private ScriptEngine() {
	}

	public static ScriptEngine getEngine() {
		if (engine == null) {
			engine = new ScriptEngine();
		}
		return engine;
	}

	/**
	 * Builds the thread's interpreter on first use. funcProviderList is cleared before the two
	 * providers are added, so PAFormulaFunctions and BaseFormulaFunctions are the only registered
	 * providers, in that order.
	 */
	private Interpreter getInterpreter() {
		Interpreter interpreter = interpreterThreadLocal.get();
		if (interpreter == null) {
			interpreter = new Interpreter();
			interpreter.funcProviderList.clear();
			interpreter.addFunctionProvider(new PAFormulaFunctions());
			interpreter.addFunctionProvider(new BaseFormulaFunctions());
			interpreter.setForBot(true);
			interpreterThreadLocal.set(interpreter);
		}
		return interpreter;
	}

	/**
	 * Affects only the current thread. The next getInterpreter call on this thread builds a fresh
	 * interpreter with the same providers.
	 */
	public void clear() {
		interpreterThreadLocal.remove();
	}

	/**
	 * ctx supplies the script's variable values. Formula failures come out as KDBizException with
	 * the original message; any other runtime exception passes through unchanged.
	 */
	public Object runScript(String script, Map ctx) {
		Interpreter interpreter = getInterpreter();
		try {
			return FormulaEngine.runFormula(interpreter, script, ctx);
		} catch (RunFormulaException e) {
			throw new KDBizException(e.getMessage());
		}
	}

	/**
	 * Unboxes obj only when it is an Integer. Any other type, a Long or null included, returns
	 * defaultVal, so no cast is ever attempted.
	 */
	public int getIntValue(Object obj, int defaultVal) throws ClassCastException {
		if (obj instanceof Integer) {
			return ((Integer) obj);
		}
		return defaultVal;
	}

	/**
	 * 解析脚本中的变量
	 *
	 */
	public Set<String> extractVariables(String script) {
		// The result is a HashSet, so a name used several times is recorded once and order is
		// lost. Any lexing or parsing error is rethrown as KDBizException with its message.
		Set<String> vars = new HashSet<String>();
		try {
			Lexer lexer = new Lexer(script);
			TokenList tokList = new TokenList(lexer);
			KScriptParser parser = new KScriptParser(tokList);
			parser.parse();

			// parser.stmtList holds the top-level statements. Each one is cast to CodeStmt and
			// walked into the same vars set.
			for (Object stmtItem : parser.stmtList) {
				extractVariables((CodeStmt) stmtItem, vars);
			}
		} catch (Exception e) {
			throw new KDBizException(e.getMessage());
		}
		return vars;
	}

	/**
	 * For each statement kind it handles, this visits test expressions before bodies and skips
	 * null sub-lists. A null statement, or a kind not listed here, adds nothing to the set.
	 */
	public void extractVariables(CodeStmt stmt, Set<String> vars) {
		if (stmt == null) {
			return;
		}
		if (stmt instanceof ExprStmt) {
			extractVariables(((ExprStmt) stmt).expr, vars);
		} else if (stmt instanceof BlockStmt) {
			if (((BlockStmt) stmt).stmtList != null) {
				for (Object stmtItem : ((BlockStmt) stmt).stmtList) {
					extractVariables((CodeStmt) stmtItem, vars);
				}
			}
		} else if (stmt instanceof DoStmt) {
			extractVariables(((DoStmt) stmt).testExpr, vars);
			if (((DoStmt) stmt).stmtList != null) {
				for (Object stmtItem : ((DoStmt) stmt).stmtList) {
					extractVariables((CodeStmt) stmtItem, vars);
				}
			}
		} else if (stmt instanceof ExprListStmt) {
			if (((ExprListStmt) stmt).exprList != null) {
				for (Object paramExpr : ((ExprListStmt) stmt).exprList) {
					extractVariables((CodeExpr) paramExpr, vars);
				}
			}
		} else if (stmt instanceof ForStmt) {
			extractVariables(((ForStmt) stmt).testExpr, vars);
			// The init and increment parts of a for loop are statements, so they come back through
			// this overload rather than the expression one.
			extractVariables(((ForStmt) stmt).initStmt, vars);
			extractVariables(((ForStmt) stmt).incrementStmt, vars);
			if (((ForStmt) stmt).stmtList != null) {
				for (Object stmtItem : ((ForStmt) stmt).stmtList) {
					extractVariables((CodeStmt) stmtItem, vars);
				}
			}
		} else if (stmt instanceof IfStmt) {
			extractVariables(((IfStmt) stmt).testExpr, vars);
			if (((IfStmt) stmt).trueStmtList != null) {
				for (Object stmtItem : ((IfStmt) stmt).trueStmtList) {
					extractVariables((CodeStmt) stmtItem, vars);
				}
			}
			// Each else-if entry is walked as a statement, so its own test and branches go through
			// this same method.
			if (((IfStmt) stmt).elseIfList != null) {
				for (Object stmtItem : ((IfStmt) stmt).elseIfList) {
					extractVariables((CodeStmt) stmtItem, vars);
				}
			}
			if (((IfStmt) stmt).elseStmtList != null) {
				for (Object stmtItem : ((IfStmt) stmt).elseStmtList) {
					extractVariables((CodeStmt) stmtItem, vars);
				}
			}
		} else if (stmt instanceof ReturnStmt) {
			extractVariables(((ReturnStmt) stmt).expr, vars);
		} else if (stmt instanceof SwitchStmt) {
			extractVariables(((SwitchStmt) stmt).testExpr, vars);
			if (((SwitchStmt) stmt).caseItemList != null) {
				for (Object stmtItem : ((SwitchStmt) stmt).caseItemList) {
					// Only each case's statement body is walked; the case label values are not
					// visited.
					CaseItem caseItem = (CaseItem) stmtItem;
					if (caseItem.stmtList != null) {
						for (Object caseItemStmt : caseItem.stmtList) {
							extractVariables((CodeStmt) caseItemStmt, vars);
						}
					}
				}
			}
			if (((SwitchStmt) stmt).defaultCaseItem != null && ((SwitchStmt) stmt).defaultCaseItem.stmtList != null) {
				for (Object caseItemStmt : ((SwitchStmt) stmt).defaultCaseItem.stmtList) {
					extractVariables((CodeStmt) caseItemStmt, vars);
				}
			}
		} else if (stmt instanceof VarDeclStmt) {
			// Only initializer expressions are walked, so the declared names are not added here.
			// They enter the set only where they are used later as identifiers.
			if (((VarDeclStmt) stmt).varDeclList != null) {
				for (Object item : ((VarDeclStmt) stmt).varDeclList) {
					extractVariables(((VarDeclItem) item).initExpr, vars);
				}
			}
		} else if (stmt instanceof WhileStmt) {
			extractVariables(((WhileStmt) stmt).testExpr, vars);
			if (((WhileStmt) stmt).stmtList != null) {
				for (Object stmtItem : ((WhileStmt) stmt).stmtList) {
					extractVariables((CodeStmt) stmtItem, vars);
				}
			}
		}
	}

	/**
	 * Identifier and property expressions are leaves, added by their toString text, so a property
	 * access is recorded whole rather than split into its parts. Other handled kinds recurse into
	 * their children, and unhandled kinds add nothing.
	 */
	public void extractVariables(CodeExpr expr, Set<String> vars) {
		if (expr == null) {
			return;
		}
		if (expr instanceof PropertyExpr) {
			vars.add(expr.toString());
		} else if (expr instanceof IdentifierExpr) {
			vars.add(expr.toString());
		} else if (expr instanceof BinaryOpExpr) {
			extractVariables(((BinaryOpExpr) expr).left, vars);
			extractVariables(((BinaryOpExpr) expr).right, vars);
		} else if (expr instanceof ArrayIndexerExpr) {
			extractVariables(((ArrayIndexerExpr) expr).targetObjExpr, vars);
			extractVariables(((ArrayIndexerExpr) expr).indexExpr, vars);
		} else if (expr instanceof ConditionExpr) {
			extractVariables(((ConditionExpr) expr).testExpr, vars);
			extractVariables(((ConditionExpr) expr).trueExpr, vars);
			extractVariables(((ConditionExpr) expr).falseExpr, vars);
		} else if (expr instanceof LambdaExpr) {
			// Lambda parameters go through the same walk, so identifier parameters end up in the
			// set alongside free variables.
			if (((LambdaExpr) expr).paramList != null) {
				for (Object paramExpr : ((LambdaExpr) expr).paramList) {
					extractVariables((CodeExpr) paramExpr, vars);
				}
			}
			extractVariables(((LambdaExpr) expr).expr, vars);
		} else if (expr instanceof MethodInvokeExpr) {
			// Only the owner and the arguments are walked; the name of the invoked method is not
			// recorded.
			extractVariables(((MethodInvokeExpr) expr).owner, vars);
			if (((MethodInvokeExpr) expr).paramList != null) {
				for (Object paramExpr : ((MethodInvokeExpr) expr).paramList) {
					extractVariables((CodeExpr) paramExpr, vars);
				}
			}
		} else if (expr instanceof ObjectCreateExpr) {
			if (((ObjectCreateExpr) expr).initExprList != null) {
				for (Object paramExpr : ((ObjectCreateExpr) expr).initExprList) {
					extractVariables((CodeExpr) paramExpr, vars);
				}
			}
			if (((ObjectCreateExpr) expr).paramList != null) {
				for (Object paramExpr : ((ObjectCreateExpr) expr).paramList) {
					extractVariables((CodeExpr) paramExpr, vars);
				}
			}
		} else if (expr instanceof UnaryExpr) {
			extractVariables(((UnaryExpr) expr).expr, vars);
		}
	}

}
