/*
 * Stand-in for the platform's script lexer: holds the script text; Rhino's parser tokenizes it.
 */
package kd.bos.kscript.parser;

public class Lexer {
    final String script;

    public Lexer(String script) {
        this.script = script;
    }
}
