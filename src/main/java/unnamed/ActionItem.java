/*
 * Immutable value object that holds six fields (a title, a callback, a ButtonSpec, a label, a
 * selected flag and a dismiss action). Its equals, hashCode and toString all cover the same six
 * fields, so two items built from equal parts behave as the same key in hashed collections.
 */
package unnamed;

import java.util.Objects;
import java.util.function.Consumer;

public final class ActionItem extends LabelHelper {
	public final String title;
	public final Consumer callback;
	public final ButtonSpec content;
	public final String label;
	public final boolean selected;
	public final Runnable dismissAction;
	public ActionItem(String title,Consumer callback,ButtonSpec content,String label,boolean selected,Runnable dismissAction){
		this.title=title;
		this.callback=callback;
		this.content=content;
		this.label=label;
		this.selected=selected;
		this.dismissAction=dismissAction;
	}
	@Override public final boolean equals(Object o){
		if(o instanceof ActionItem){
			ActionItem other=(ActionItem)o;
			// All six fields must match. Objects.equals lets any of them be null, and callback and
			// dismissAction are compared by their own equals, which is identity for objects that
			// do not override it.
			if(this.selected==other.selected&&Objects.equals(this.title,other.title)
					&&Objects.equals(this.callback,other.callback)&&Objects.equals(this.content,other.content)
					&&Objects.equals(this.label,other.label)&&Objects.equals(this.dismissAction,other.dismissAction)){
				return true;
			}
		}
		return false;
	}
	@Override public final int hashCode(){
		 // Folds the fields with the usual 31 multiplier, starting from selected. A null field
		 // adds 0, which keeps hashCode consistent with the null-tolerant equals.
		 return ((((((Boolean.hashCode(this.selected) * 31 + Objects.hashCode(this.title)) * 31 + Objects.hashCode(this.callback)) * 31 + Objects.hashCode(this.content)) * 31 + Objects.hashCode(this.label)) * 31 + Objects.hashCode(this.dismissAction)));
	}
	@Override public final String toString(){
		Object[] values = new Object[6];
		int index = 0;
		values[0] = this.title;
		values[1] = this.callback;
		values[2] = this.content;
		values[3] = this.label;
		values[4] = this.selected;
		values[5] = this.dismissAction;
		String[] propertyNames;
		// The name string is a constant, so the split branch always runs and gives six names, one
		// for each slot of values in the same order, producing ActionItem[a=title, b=callback,
		// ...].
		if ("a;b;c;d;e;f".length() == 0) {
			propertyNames = new String[0];
		} else {
			propertyNames = "a;b;c;d;e;f".split(";");
		}
		StringBuilder builder = new StringBuilder();
		builder.append(ActionItem.class.getSimpleName()).append("[");

		while(index < propertyNames.length) {
			builder.append(propertyNames[index]).append("=").append(values[index]);
			// A separator goes only between pairs, never after the last one.
			if (index != propertyNames.length - 1) {
				builder.append(", ");
			}

			++index;
		}

		builder.append("]");
		return builder.toString();
	}
}
