package unnamed;

import java.util.function.Function;

/**
 * Maps a street (kind 0) or a position (any other kind) to its label.
 */
public final class LabelMapper implements Function {
    public final AnalyzerPanel panel;
    public final int kind;

    public LabelMapper(AnalyzerPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                return panel.streetLabel((String) value);
            default:
                return panel.positionLabel((String) value);
        }
    }
}
