/*
 * Stand-in for the platform's formula engine: evaluates a script with Rhino over a context map.
 */
package kd.bos.formula.platform.engine;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import kd.bos.kscript.runtime.Interpreter;

public class FormulaEngine {

    /**
     * Runs the script with the context's entries as variables and the public methods of the
     * interpreter's providers as functions. Gives the last statement's value: a whole number as an
     * Integer, any other finite number as a BigDecimal, a Java number (a function's result, a
     * context value) as it is, undefined as null.
     */
    public static Object runFormula(Interpreter interpreter, String script, Map ctx) {
        try (Context cx = Context.enter()) {
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setOptimizationLevel(-1);
            ScriptableObject scope = cx.initSafeStandardObjects();
            for (Object provider : interpreter.funcProviderList) {
                for (Method method : provider.getClass().getMethods()) {
                    String name = method.getName();
                    if (method.getDeclaringClass() != Object.class) {
                        scope.put(name, scope, new LambdaFunction(scope, name, method.getParameterCount(),
                                (c, s, thisObj, args) -> call(interpreter.funcProviderList, name, args, s)));
                    }
                }
            }
            // a dotted key ("order.amount") is put as the property path it names
            ((Map<?, ?>) ctx).forEach((key, value) -> {
                String[] path = String.valueOf(key).split("\\.");
                Scriptable owner = scope;
                for (int i = 0; i < path.length - 1; i++) {
                    Object next = ScriptableObject.getProperty(owner, path[i]);
                    if (!(next instanceof Scriptable)) {
                        next = cx.newObject(scope);
                        owner.put(path[i], owner, next);
                    }
                    owner = (Scriptable) next;
                }
                owner.put(path[path.length - 1], owner, Context.javaToJS(value, scope));
            });
            Object result = cx.evaluateString(scope, script, "formula", 1, null);
            if (result instanceof Undefined) {
                return null;
            }
            if (result instanceof Double && Double.isFinite((Double) result)) {
                double number = (Double) result;
                return number == (int) number ? Integer.valueOf((int) number) : BigDecimal.valueOf(number);
            }
            return result instanceof Number ? result : Context.jsToJava(result, Object.class);
        } catch (RhinoException e) {
            throw new RunFormulaException(e.getMessage(), e);
        }
    }

    /** Calls the first provider method of that name taking that many arguments. */
    private static Object call(List<Object> providers, String name, Object[] args, Scriptable scope) {
        for (Object provider : providers) {
            for (Method method : provider.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    Object[] params = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        params[i] = Context.jsToJava(args[i], method.getParameterTypes()[i]);
                    }
                    try {
                        return Context.javaToJS(method.invoke(provider, params), scope);
                    } catch (ReflectiveOperationException e) {
                        throw Context.throwAsScriptRuntimeEx(e);
                    }
                }
            }
        }
        throw ScriptRuntime.typeError("no function " + name + " of " + args.length + " arguments");
    }
}
