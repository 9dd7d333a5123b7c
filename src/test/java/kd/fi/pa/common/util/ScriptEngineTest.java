/*
 * Exercises the shared script engine in three ways. It evaluates expressions over a map of
 * variables, including platform functions and dotted names. It turns script errors into
 * KDBizException with the engine's message, and it lists the variable names a script reads or
 * writes.
 */
package kd.fi.pa.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kd.bos.exception.KDBizException;

public class ScriptEngineTest {

    /**
     * One engine per test instance; clear in the first test discards the interpreter held for the
     * current thread.
     */
    private final ScriptEngine engine = ScriptEngine.getEngine();

    private static Map<String, Object> ctx() {
        Map<String, Object> ctx = new HashMap<>();
        ctx.put("price", 2.5);
        ctx.put("qty", 4);
        ctx.put("fee", 1);
        return ctx;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    public void runScriptEvaluatesOverTheContext() {
        // 2.5 * 4 + 1 must equal the Integer 11, while 2.5 + 1 comes back as BigDecimal 3.5, so
        // the result type follows the value rather than the inputs.
        assertEquals(11, engine.runScript("price * qty + fee", ctx()));
        assertEquals(new BigDecimal("3.5"), engine.runScript("price + fee", ctx()));
        engine.clear();
        // a fresh interpreter on the same thread still resolves the platform's functions
        assertEquals(new BigDecimal("0.83"), engine.runScript("ROUND(price / 3, 2)", ctx()));
        // dotted names, as extractVariables lists them, are read as property paths
        Map<String, Object> dotted = new HashMap<>();
        dotted.put("order.amount", 240);
        dotted.put("order.qty", 8);
        dotted.put("freight", 5);
        // 240 / 8 + 5 = 35, with the dots being part of the map keys themselves.
        assertEquals(35, engine.runScript("order.amount / order.qty + freight", dotted));
    }

    @Test
    public void runScriptErrorsBecomeBizExceptions() {
        // Each pair is a script and text its error message must contain: a truncated expression,
        // an undefined name, and ROUND given one argument.
        String[][] cases = {{"price * ", "Unexpected end of file"}, {"missing + 1", "\"missing\" is not defined"},
            {"ROUND(price)", "no function ROUND of 1 arguments"}};
        for (String[] c : cases) {
            try {
                engine.runScript(c[0], ctx());
                fail(c[0]);
            } catch (KDBizException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void extractVariablesListsTheNamesAScriptReads() {
        // Assignment targets such as x and y are listed, the called function f is not, e[1]
        // contributes e, and b.c and g.h are kept whole.
        assertEquals(set("a", "b.c", "x", "d", "e", "y", "g.h"),
            engine.extractVariables("if (a > b.c) { x = f(d, e[1]); } else { y = g.h; }"));
        // case labels are not walked, the test and every body are
        assertEquals(set("k", "s", "t", "u", "v"),
            engine.extractVariables("switch (k) { case w: s = t; break; default: u = v; }"));
        // The compound assignment target i is listed along with the names read.
        assertEquals(set("i", "n", "step"), engine.extractVariables("while (i < n) i += step;"));
        // the call's owner and the lambda's parameter are collected too
        assertEquals(set("list", "p", "q"), engine.extractVariables("list.map((p) => p + q)"));
        // declared names are not collected, their initializers and later uses are
        assertEquals(set("m", "r", "s1", "i", "n", "t", "o.p", "j", "lim", "z", "w", "arg", "a1", "a2"),
            engine.extractVariables("var t = m ? -r : [s1]; for (var i = 0; i < n; i++) { t += o.p[i]; }"
                + " do { j--; } while (j > lim); if (t) {} else if (z) { w = new Foo(arg); } a1, a2;"));
        // A malformed script yields a KDBizException mentioning a syntax error, not a partial set.
        try {
            engine.extractVariables("if (a > ) {");
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("syntax error"));
        }
    }
}
