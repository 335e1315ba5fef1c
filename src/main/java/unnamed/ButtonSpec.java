/*
 * Immutable description of a button: a title, an optional subtitle, an action and an optional tag,
 * with value equality and a toString in the same bracketed format as ActionItem.
 */
package unnamed;

import java.util.Objects;

public final class ButtonSpec extends LabelHelper {
	public final String title;
	public final String subtitle;
	public final Runnable action;
	public final String tag;
	/**
	 * The action comes first here, unlike the field order. Title and action must be non-null
	 * because equals and hashCode call methods on them directly, while subtitle and tag may be
	 * null.
	 */
	public ButtonSpec(Runnable action,String title,String subtitle,String tag){
		this.title=title;
		this.subtitle=subtitle;
		this.action=action;
		this.tag=tag;
	}
	@Override public final boolean equals(Object o){
		boolean equal;
		if(o instanceof ButtonSpec) {
			ButtonSpec other = (ButtonSpec) o;
			equal = this.title.equals(other.title) && Objects.equals(this.subtitle, other.subtitle) && this.action.equals(other.action) && Objects.equals(this.tag, other.tag);
		}else equal=false;
		return equal;
	}
	@Override public final int hashCode(){
		// Folds the fields with 31 in the order title, subtitle, action, tag. A null subtitle or
		// tag contributes 0.
		return ((this.title.hashCode() * 31 + Objects.hashCode(this.subtitle)) * 31 + this.action.hashCode()) * 31 + Objects.hashCode(this.tag);
	}
	@Override public final String toString(){
		Object[] values = new Object[4];
		values[0] = this.title;
		values[1] = this.subtitle;
		values[2] = this.action;
		values[3] = this.tag;
		String[] propertyNames;
		// The constant splits into four names that match values by position, giving
		// ButtonSpec[a=title, b=subtitle, c=action, d=tag].
		if ("a;b;c;d".length() == 0) {
			propertyNames = new String[0];
		} else {
			propertyNames = "a;b;c;d".split(";");
		}

		int index = 0;
		StringBuilder builder = new StringBuilder();
		builder.append(ButtonSpec.class.getSimpleName()).append("[");

		while(index < propertyNames.length) {
			builder.append(propertyNames[index]).append("=").append(values[index]);
			if (index != propertyNames.length - 1) {
				builder.append(", ");
			}

			++index;
		}

		builder.append("]");
		return builder.toString();
	}
}
