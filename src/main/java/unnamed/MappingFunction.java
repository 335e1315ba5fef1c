/*
 * Maps a string to display text, with the kind fixed at construction. Kind 0 formats a card
 * through CardPicker, kind 1 translates a table size, and any other kind translates a
 * practice-style title. The target's type must match the kind, or the cast throws.
 */
package unnamed;

import java.util.function.Function;

public final class MappingFunction implements Function {
   public final int switchKind;
   public final Object target;

   public MappingFunction(int kind, Object target) {
      this.switchKind = kind;
      this.target = target;
   }

   @Override
   public final Object apply(Object value) {
      switch (switchKind) {
         case 1:
            String tableSize = (String) value;
            TrainingScreen screen = (TrainingScreen)((HandRowBuilder)this.target).owner;
            String key;
            // Only "nineMax" gets the nine-max label. Every other value falls back to six-max,
            // including unknown ones, and a null value throws NullPointerException.
            if (tableSize.equals("nineMax")) {
               key = "table_size.nine_max";
            } else {
               key = "table_size.six_max";
            }

            return screen.ui.translate(key);
         default:
            String style = (String) value;
            PracticeSeatBuilder builder = (PracticeSeatBuilder)this.target;
            // For a style s the key is practice_table.style.s.title. The default branch is written
            // before case 0, but case 0 is still matched for kind 0.
            StringBuilder styleKey = new StringBuilder();
            styleKey.append("practice_table.style.");
            styleKey.append(style);
            styleKey.append(".title");
            return builder.host.ui.translate(styleKey.toString());
         case 0:
            return ((CardPicker)this.target).cardText((String) value);
      }
   }
}
