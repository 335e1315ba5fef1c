/*
 * Consumer that fills a LinearLayout with one of two renderer sections, fixed by the constructor
 * used. The argument order (owner, list, source) selects the action log, and (owner, source, list)
 * selects the street lines. Both pass list and source through unchanged.
 */
package unnamed;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class SectionRenderer implements Consumer {
	public final int kind;
	public final HandReviewRenderer owner;
	public final ArrayList list;
	public final JSONObject source;
	public SectionRenderer(HandReviewRenderer owner,ArrayList list,JSONObject source){
		kind = 1;
		this.owner=owner;
		this.list=list;
		this.source=source;
	}
	/**
	 * value must be a LinearLayout.
	 */
	@Override public final void accept(Object value){
		switch(kind){
			case 0:
			owner.addStreetLines((LinearLayout)value,list,source);
			break;
			default:
			owner.addActionLog((LinearLayout)value,list,source);
		}
	}
	public SectionRenderer(HandReviewRenderer owner,JSONObject source,ArrayList list){
		kind = 0;
		this.owner=owner;
		this.source=source;
		this.list=list;
	}
}
