/*
 * Reconciles the membership status the engine reports with the local MembershipManager. Matching
 * status or an error is applied to the account. A mismatch resubmits "membership" with the local
 * status as verifiedMember.
 */
package com.zendelia.texasgto;

import java.util.function.Consumer;

import org.json.JSONObject;

import unnamed.JsonUtil;
import unnamed.TrainingViewBuilder;

/**
 * 会员状态回调：若引擎返回的会员状态与 MembershipManager 当前状态不一致，则以当前状态重新提交。
 */
public final class MembershipConsumer implements Consumer {
	public final MainActivity activity;
	public MembershipConsumer(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void accept(Object value) {
		JSONObject result = (JSONObject) value;
		if (!activity.isActive())
			return;
		boolean valid = activity.membership.isValid();
		if (result.has("error") || result.optBoolean("member") == valid) {
			activity.applyAccount(result);
			return;
		}
		activity.engine.submit("membership",
			JsonUtil.jsonOf("verifiedMember", valid),
			new TrainingViewBuilder(1, activity));
	}
}
