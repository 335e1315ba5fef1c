/*
 * Opens a bottom-sheet dialog when a card slot is tapped, then hands it to the picker to fill with
 * card choices for that slot. The listener carries the slot's context from construction into
 * showPicker: the selected and used lists, the hero flag, the slot index and the completion
 * callback. Before that it sets up the dialog's scrolling panel and window size.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

public final class CardSlotClickListener implements View.OnClickListener {
    public final CardPicker host;
    public final List selected;
    public final List used;
    public final boolean hero;
    public final int index;
    public final Runnable callback;

    public CardSlotClickListener(CardPicker host, List selected, List used, boolean hero, int index, Runnable callback) {
        this.host = host;
        this.selected = selected;
        this.used = used;
        this.hero = hero;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onClick(View clickedView) {
        CardPicker picker = this.host;
        Context context = picker.activity;
        Dialog dialog = new Dialog(context);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView scrollView = new ScrollView(context);
        ViewFactory ui = picker.ui;
        LinearLayout panel = ui.newColumn();
        panel.setBackground(ui.solidBackground(ui.primary, 33.0f));
        ui.setPaddingDp(panel, 18, 5);
        scrollView.addView(panel);
        dialog.setContentView(scrollView);
        // A transparent window background lets the panel's rounded corners show. The sheet sits
        // at the bottom edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setDimAmount(0.52f);
        dialog.show();
        // Width is the screen width less an 18dp margin, capped at 570dp, so on a narrow phone the
        // margin decides and on a tablet the cap does.
        int widthPx = Math.min(context.getResources().getDisplayMetrics().widthPixels - ui.dp(18.0f), ui.dp(570.0f));
        // Height is the larger of 446dp and 51% of the screen, but no more than the screen less
        // 84dp. On a 2000px-tall screen, 51% gives 1020px, which is used unless 446dp is bigger or
        // the 84dp limit cuts it.
        int heightPx = Math.min(context.getResources().getDisplayMetrics().heightPixels - ui.dp(84.0f),
                Math.max(ui.dp(446.0f), Math.round(context.getResources().getDisplayMetrics().heightPixels * 0.51f)));
        dialog.getWindow().setLayout(widthPx, heightPx);
        // fillViewport stretches the panel to the sheet's fixed height when its content is
        // shorter.
        scrollView.setFillViewport(true);
        picker.showPicker(dialog, panel, this.selected, used, hero, index, -1, callback);
    }
}
