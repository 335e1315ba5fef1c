/*
 * Act 0 opens the language choice dialog for a PanelBuilder, with value as the preselected entry.
 * Any other act passes value to an IntConsumer target.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

public final class LanguagePickerRunnable implements Runnable {
    public final int act;
    public final Object target;
    public final int value;

    public LanguagePickerRunnable(Object target, int value, int act) {
        this.act = act;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (act) {
            case 0:
                PanelBuilder panelBuilder = (PanelBuilder) target;
                MainActivity mainActivity = panelBuilder.activity;
                String title = panelBuilder.ui.translate("settings.language");
                LocalizedStrings localizedStrings = mainActivity.localizer;
                // The list is filled from the localizer for indexes 0 to 26, so each index in the
                // dialog matches the localizer's index that SettingSelector kind 2 is handed.
                String[] names = new String[27];
                for (int i = 0; i < 27; i++) {
                    names[i] = localizedStrings.getLanguageName(i);
                }
                mainActivity.showChoiceDialog(title, names, value, new SettingSelector(panelBuilder, 2));
                break;
            default:
                ((IntConsumer) target).accept(value);
                break;
        }
    }
}
