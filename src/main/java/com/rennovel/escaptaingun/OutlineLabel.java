/*
 * A Label whose setStyle writes Label's style and cache fields by name through reflection. The
 * cache it installs is an OutlineFontCache built from the style's font, its integer-position
 * setting and outlineWidth, so the label's text is drawn through that cache's shifted-quad draw.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class OutlineLabel extends Label{

    public OutlineLabel(CharSequence text, OutlineLabelStyle style) {
        super(text, style);
    }

    @Override
    public final void setStyle(LabelStyle labelStyle) {
        // The cast comes first, so any LabelStyle that is not an OutlineLabelStyle throws
        // ClassCastException. A null passes the cast and is caught by the check below.
        OutlineLabelStyle style = (OutlineLabelStyle) labelStyle;
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
        MyClassReflection.setValue(Label.class, "style", this, style);
        MyClassReflection.setValue(Label.class, "cache", this,
                new OutlineFontCache(style.font, style.font.usesIntegerPositions(), style.outlineWidth));

        // Layout is recomputed up the actor tree because a new font can change the text's size.
        invalidateHierarchy();
    }

    public static final class OutlineLabelStyle extends LabelStyle {
        public float outlineWidth = 1.0f;

        public OutlineLabelStyle(BitmapFont bitmapFont, Color color, float outlineWidth) {
            super(bitmapFont, color);
            this.outlineWidth = outlineWidth;
        }
    }
}
