/*
 * Stand-in for the platform's open style of a form: how it is shown and its inline size.
 */
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;
    private StyleCss inlineStyleCss;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }
}
