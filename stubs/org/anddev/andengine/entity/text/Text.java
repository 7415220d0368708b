/* Stand-in for AndEngine's Text: a string at a position, its width measured in its font. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends Entity {

	private final Font mFont;
	protected String mText;

	/**
	 * The horizontal alignment is ignored here, while AndEngine's Text uses it to place each line.
	 */
	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		super(pX, pY);
		this.mFont = pFont;
		this.mText = pText;
	}

	/** The widest line. */
	@Override
	public float getWidth() {
		float width = 0;
		for (final String line : this.mText.split("\n")) {
			width = Math.max(width, this.mFont.getStringWidth(line));
		}
		return width;
	}

	@Override
	public float getHeight() {
		return this.mText.split("\n").length * this.mFont.getLineHeight();
	}

	@Override
	public String toString() {
		return "text \"" + this.mText.replace("\n", "\\n") + "\"" + super.toString();
	}
}
