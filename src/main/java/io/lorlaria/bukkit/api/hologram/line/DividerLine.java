package io.lorlaria.bukkit.api.hologram.line;

import org.apache.commons.lang.text.StrBuilder;

/**
 * Used to create a divider on the hologram, this line does not support changes to the text, but it does support changes of length.
 */
public class DividerLine extends TextLine {

	public DividerLine(int length) {
		super(generateDivider(length));
	}

	/**
	 * Change the length of the line, modifying line, with internal call <code>{@link TextLine#setText(String)}</code>.
	 *
	 * @param length new length
	 */
	public void setLength(int length) {
		// Calls the parent setText, skipping this class's override, which always throws.
		super.setText(generateDivider(length));
	}

	/**
	 * The text is derived from the length only; use setLength instead.
	 */
	@Override
	public void setText(String text) {
		throw new UnsupportedOperationException("Divider line text cannot be set");
	}

	/**
	 * Construct the default <code>{@link DividerLine}</code>, with length as 14.
	 *
	 * @return line
	 */
	public static DividerLine createDefault() {
		return new DividerLine(14);
	}

	/**
	 * §8 is dark gray and §m is strikethrough. The output is two end caps around the given number
	 * of dashes; for example, 14 gives "-|" + 14 dashes + "|-". Zero or a negative length yields
	 * the caps only.
	 */
	private static String generateDivider(int length) {
		final StrBuilder builder = new StrBuilder("§8§m-|");
		for (int i = 0; i < length; i++) {
			builder.append("-");
		}
		builder.append("|§8-");
		return builder.toString();
	}
}
