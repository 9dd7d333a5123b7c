/*
 * Stand-in for the platform's script token list: the lexer the parser reads from.
 */
package kd.bos.kscript.parser;

public class TokenList {
    final Lexer lexer;

    public TokenList(Lexer lexer) {
        this.lexer = lexer;
    }
}
