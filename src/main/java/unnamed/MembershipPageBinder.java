/*
 * Consumer whose kind field picks one of four jobs, and so what type accept expects. Kind 0 fills
 * a LinearLayout with the membership page: pass cards, an account block, quota and benefits
 * panels, and policy links. Kind 1 reports a refresh result, and kind 2 turns a redemption-history
 * JSON response into an alert. Any other kind handles a successful redemption. All of them read
 * the manager's shared state: the session token, expiry time and last error message.
 */
package unnamed;

import android.widget.LinearLayout;

import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class MembershipPageBinder implements Consumer {
    /**
     * Required argument type per kind: 0 takes a LinearLayout, 1 a Boolean, 2 a history
     * JSONObject, and any other value a redemption JSONObject; a mismatch throws
     * ClassCastException in accept.
     */
    public final int kind;
    public final MembershipManager manager;

    public MembershipPageBinder(MembershipManager membershipManager, int kind) {
        this.kind = kind;
        this.manager = membershipManager;
    }

    @Override
    public final void accept(Object obj) {
        String chinese;
        String english;
        switch (kind) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) obj;
                ViewFactory viewFactory = manager.ui;
                viewFactory.addHeading(linearLayout,
                        manager.localize("\u76f4\u552e\u7248\u4f1a\u5458", "Direct membership"),
                        manager.localize(
                                "\u6708\u5361 30 \u5929 \u00b7 \u5e74\u5361 365 \u5929 \u00b7 \u4e00\u6b21\u8d2d\u4e70\uff0c\u6309\u6b21\u7eed\u671f",
                                "30-day & 365-day passes \u00b7 One-time purchase"));
                // The yearly card is added first with the true flag, then the monthly card with
                // false, so yearly sits on top.
                viewFactory.addWithTopMargin(linearLayout, manager.buildPassCard("yearly", true), 14);
                viewFactory.addWithTopMargin(linearLayout, manager.buildPassCard("monthly", false), 12);
                LinearLayout accountPanel = viewFactory.makePanel();
                // A "token" entry in the session selects the signed-in layout; without it the
                // block becomes a sign-in prompt.
                if (manager.store.session.has("token")) {
                    ViewFactory.addRow(accountPanel, viewFactory.makeHeading(manager.store.getMaskedPhone()));
                    // The status takes the first case that holds: a valid membership shows its
                    // expiry, a non-empty error message shows that message, and otherwise "Free
                    // account" shows; for example, isValid false with an empty errorMessage gives
                    // "Free account".
                    String statusText =
                            manager.isValid() ? manager.localize("\u4f1a\u5458\u5230\u671f ", "Member until ") +
                                    MembershipManager.formatTime(manager.expiresAt)
                            : manager.errorMessage.isEmpty() ? manager.localize("\u5f53\u524d\u4e3a\u514d\u8d39\u8d26\u6237", "Free account")
                            : manager.errorMessage;
                    viewFactory.addWithTopMargin(accountPanel, viewFactory.makeCaption(statusText), 6);
                    // Each signed-in action hands AuthScreenActions the manager and its own
                    // number, 4 to 7 here, so the taps stay distinct.
                    viewFactory.addWithTopMargin(accountPanel,
                            viewFactory.makeChoiceButton(manager.localize("\u5151\u6362\u4f1a\u5458\u7801", "Redeem membership code"), true,
                                    new AuthScreenActions(manager, 4)),
                            14);
                    viewFactory.addWithTopMargin(accountPanel,
                            viewFactory.makeArrowRow(manager.localize("\u5151\u6362\u8bb0\u5f55", "Redemption history"), null,
                                    new AuthScreenActions(manager, 5)),
                            8);
                    viewFactory.addWithTopMargin(accountPanel,
                            viewFactory.makeArrowRow(manager.localize("\u5237\u65b0\u4f1a\u5458\u72b6\u6001", "Refresh membership"), null,
                                    new AuthScreenActions(manager, 6)),
                            8);
                    viewFactory.addWithTopMargin(accountPanel,
                            viewFactory.makeArrowRow(manager.localize("\u8d26\u53f7\u7ba1\u7406", "Manage account"), null,
                                    new AuthScreenActions(manager, 7)),
                            8);
                } else {
                    // Signed-out users get a heading, an explanatory caption and one sign-in
                    // button with action number 8.
                    ViewFactory.addRow(accountPanel,
                            viewFactory.makeHeading(manager.localize("\u5df2\u6709\u4f1a\u5458\u7801\uff1f\u767b\u5f55\u5e76\u5151\u6362",
                                    "Already have a code? Sign in to redeem")));
                    viewFactory.addWithTopMargin(accountPanel,
                            viewFactory.makeCaption(manager.localize(
                                    "\u70b9\u51fb\u4e0a\u65b9\u8d2d\u4e70\u5165\u53e3\u4ed8\u6b3e\u540e\u83b7\u53d6\u4f1a\u5458\u7801\uff0c\u7528\u624b\u673a\u53f7\u767b\u5f55\u5e76\u7c98\u8d34\u5361\u5bc6\u5373\u53ef\u751f\u6548\u3002\u6362\u673a\u540e\u767b\u5f55\u539f\u8d26\u53f7\u53ef\u6062\u590d\u4f1a\u5458\u3002",
                                    "Purchase a pass above to get your code, then sign in with your phone to redeem it. Sign in again on a new phone to restore membership.")),
                            6);
                    viewFactory.addWithTopMargin(accountPanel,
                            viewFactory.makeChoiceButton(manager.localize("\u624b\u673a\u53f7\u767b\u5f55 / \u6ce8\u518c", "Sign in or register"), true,
                                    new AuthScreenActions(manager, 8)),
                            12);
                }
                // The account panel is attached only after whichever branch has filled it.
                viewFactory.addWithTopMargin(linearLayout, accountPanel, 15);
                // Quota and benefits panels use the activity's panel builder and its ViewFactory,
                // and take their text from translation keys, not from localize pairs.
                PanelBuilder panelBuilder = manager.activity.panels;
                ViewFactory panelUi = panelBuilder.ui;
                LinearLayout quotaPanel = panelUi.makePanel();
                panelBuilder.addQuotaSection(quotaPanel);
                panelUi.addWithTopMargin(linearLayout, quotaPanel, 16);
                LinearLayout benefitsPanel = panelUi.makePanel();
                panelUi.addHeading(benefitsPanel, panelUi.translate("membership.benefits_title"),
                        panelUi.translate("membership.benefit_unlimited_analysis"));
                // Only the first six feature keys are read, so featureKeys needs at least six
                // entries; each adds a title at margin 11 and a detail at margin 4, built from
                // "membership.feature.<key>.title" and ".detail".
                for (int i = 0; i < 6; i++) {
                    String featureKey = PanelBuilder.featureKeys[i];
                    panelUi.addWithTopMargin(benefitsPanel,
                            panelUi.makeHeading(panelUi.translate("membership.feature." + featureKey + ".title")), 11);
                    panelUi.addWithTopMargin(benefitsPanel,
                            panelUi.makeCaption(panelUi.translate("membership.feature." + featureKey + ".detail")), 4);
                }
                panelUi.addWithTopMargin(benefitsPanel,
                        panelUi.makeHeading(panelUi.translate("classic_hands.title")), 11);
                // The classic-hands detail label takes no format arguments, hence the empty array.
                LabelHelper.addLabel(panelUi, "classic_hands.member_detail", new Object[0], benefitsPanel, 4);
                panelUi.addWithTopMargin(linearLayout, benefitsPanel, 14);
                // The privacy row, action 9, and the terms row, action 10, always close the page
                // whatever the sign-in state.
                viewFactory.addWithTopMargin(linearLayout,
                        viewFactory.makeArrowRow(manager.localize("\u9690\u79c1\u8bf4\u660e", "Privacy"), null, new AuthScreenActions(manager, 9)),
                        8);
                viewFactory.addWithTopMargin(linearLayout,
                        viewFactory.makeArrowRow(manager.localize("\u4f1a\u5458\u670d\u52a1\u6761\u6b3e", "Membership terms"), null,
                                new AuthScreenActions(manager, 10)),
                        8);
                return;
            case 1:
                // Unboxing makes a null Boolean throw; true shows "Updated" and false shows the
                // manager's current error message.
                Boolean refreshed = (Boolean) obj;
                manager.getClass();
                manager.showToast(refreshed.booleanValue() ? manager.localize("\u5df2\u5237\u65b0", "Updated") : manager.errorMessage);
                return;
            case 2:
                JSONObject history = (JSONObject) obj;
                manager.getClass();
                ArrayList lines = new ArrayList();
                ArrayList records = JsonUtil.objectList("records", history);
                int size = records.size();
                for (int i = 0; i < size; i++) {
                    JSONObject record = (JSONObject) records.get(i);
                    // optBoolean returns false when "refunded" is absent, so such records count as
                    // credited.
                    if (record.optBoolean("refunded")) {
                        chinese = "\u5df2\u64a4\u9500";
                        english = "Reversed";
                    } else {
                        chinese = "\u5df2\u5230\u8d26";
                        english = "Credited";
                    }
                    String stateText = manager.localize(chinese, english);
                    // Each entry reads time · days · state, then the serial on its own line, for
                    // example "<time> · 365 days · Credited\n<serial>".
                    StringBuilder sb = new StringBuilder();
                    sb.append(MembershipManager.formatTime(record.optLong("at")));
                    sb.append(" \u00b7 ");
                    // Only the sku "yearly" gives 365 days; any other sku, including a missing one
                    // that optString turns into "", gives 30.
                    sb.append("yearly".equals(record.optString("sku")) ? 365 : 30);
                    sb.append(manager.localize(" \u5929", " days"));
                    sb.append(" \u00b7 ");
                    sb.append(stateText);
                    sb.append("\n");
                    sb.append(record.optString("serial"));
                    lines.add(sb.toString());
                }
                // Entries are separated by a blank line; an empty records list shows "No
                // redemptions yet" instead.
                manager.showAlert(manager.localize("\u5151\u6362\u8bb0\u5f55", "Redemption history"),
                        lines.isEmpty() ? manager.localize("\u8fd8\u6ca1\u6709\u5151\u6362\u8bb0\u5f55", "No redemptions yet")
                        : String.join("\n\n", lines));
                return;
            default:
                // The alert shows the expiry from the redemption response itself, not the
                // manager's stored value; if "expiresAt" is missing, optLong gives 0 and that is
                // what gets formatted.
                JSONObject redemption = (JSONObject) obj;
                manager.refresh(null);
                manager.showAlert(manager.localize("\u4f1a\u5458\u5df2\u5230\u8d26", "Membership credited"), manager.store.getMaskedPhone() +
                        "\n" +
                        manager.localize("\u4f1a\u5458\u5230\u671f ", "Member until ") +
                        MembershipManager.formatTime(redemption.optLong("expiresAt")));
                return;
        }
    }
}
