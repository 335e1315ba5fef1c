package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

/**
 * Act 0 opens the language chooser with value as the preselected index. Any other act passes value
 * to the IntConsumer target.
 */
public final class LanguagePickerRunnable implements Runnable {
    public final int act;
    public final Object target;
    public final int value;

    public LanguagePickerRunnable(Object obj, int i, int i2) {
        this.act = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        int i = this.act;
        int i2 = this.value;
        Object obj = this.target;
        switch (i) {
            case 0:
                PanelBuilder panelBuilder = (PanelBuilder) obj;
                MainActivity mainActivity = panelBuilder.activity;
                String translate = panelBuilder.ui.translate("settings.language");
                LocalizedStrings localizedStrings = mainActivity.localizer;
                // Names are listed for indices 0 to 26. The count of 27 is fixed here and is not
                // read from localizedStrings.
                String[] strArr = new String[27];
                for (int i3 = 0; i3 < 27; i3++) {
                    strArr[i3] = localizedStrings.getLanguageName(i3);
                }
                mainActivity.showChoiceDialog(translate, strArr, i2, new SettingSelector(panelBuilder, 2));
                break;
            default:
                ((IntConsumer) obj).accept(i2);
                break;
        }
    }
}
