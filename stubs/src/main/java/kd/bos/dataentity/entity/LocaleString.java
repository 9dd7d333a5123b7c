/*
 * Stand-in for the platform's multi-language text: texts by language, printed in the current one.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

public class LocaleString extends HashMap<String, String> implements ILocaleString {
    private static final long serialVersionUID = 1L;

    public LocaleString(String value) {
        put(Lang.get().toString(), value);
    }

    @Override
    public String toString() {
        return get(Lang.get().toString());
    }
}
