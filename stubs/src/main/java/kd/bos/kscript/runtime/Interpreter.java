/*
 * Stand-in for the platform's script interpreter: the function providers a formula calls into.
 */
package kd.bos.kscript.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.formula.platform.api.BaseFormulaFunctions;

public class Interpreter {
    /** Providers whose public methods are the formula functions; an earlier provider wins a name. */
    public List<Object> funcProviderList = new ArrayList<>(List.of(new BaseFormulaFunctions()));
    /** Kept as set; the stand-in runs formulas the same for a bot. */
    private boolean forBot;

    public void addFunctionProvider(Object provider) {
        funcProviderList.add(provider);
    }

    public void setForBot(boolean forBot) {
        this.forBot = forBot;
    }
}
