/*
 * Turns a key suffix into display text by joining it to a fixed prefix and translating the whole
 * key through the panel's translator.
 */
package unnamed;

import java.util.function.Function;

public final class KeyPrefixFunction implements Function {
    public final AnalyzerPanel panel;
    public final String prefix;

    public KeyPrefixFunction(AnalyzerPanel analyzerPanel, String prefix) {
        this.panel = analyzerPanel;
        this.prefix = prefix;
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be a String, or the cast throws; prefix "a." with input "b" looks up key
        // "a.b".
        return this.panel.ui.translate(this.prefix + ((String) obj));
    }
}
