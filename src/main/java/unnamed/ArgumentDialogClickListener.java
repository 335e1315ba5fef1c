/*
 * Serves as one click listener for several dialog buttons, where kind decides what target and arg
 * are cast to. Kind 1 turns on reminders through the PanelBuilder, and kind 2 loads an imported
 * spot into the analyzer and opens the analyze tab. Every other kind posts arg as a voucher code
 * to the membership manager. The objects passed in must match the kind, or the casts fail when the
 * button is clicked.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button whose action depends on kind. Kind 3 redeems the voucher code in arg for the
 * membership manager in target; the credited reply goes to MembershipPageBinder.
 */
public final class ArgumentDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ArgumentDialogClickListener(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 1:
                // Reminder opt-in "enable": the reminder is turned on, then the held step runs.
                ((com.zendelia.texasgto.PanelBuilder) target).enableReminders((SwitchRunnable) arg);
                return;
            case 2: {
                // Import "apply": the parsed spot of the reply in arg goes into the analyzer.
                AnalyzerPanel panel = (AnalyzerPanel) target;
                panel.loadSpot(JsonUtil.getObject("spot", (org.json.JSONObject) arg));
                panel.master = true;
                // The spot is loaded before the tab switch, so the analyzer root that selectTab
                // rebuilds already shows it.
                panel.activity.selectTab(1);
                return;
            }
            default: {
                MembershipManager manager = (MembershipManager) target;
                String code = (String) arg;
                manager.postRequest("/vouchers/redeem", JsonUtil.jsonOf("code", code), new MembershipPageBinder(manager, 3));
                return;
            }
        }
    }
}
