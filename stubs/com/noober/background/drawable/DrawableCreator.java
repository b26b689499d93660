// Stand-in for BackgroundLibrary (com.noober.background): the drawable builder the app calls.
// Builds real GradientDrawables (fill, gradient, stroke, corners) and state lists from the settings.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableCreator {

    private DrawableCreator() {
    }

    /** Collects a shape's settings; {@link #build()} makes a new drawable each time. */
    public static class Builder {
        private Integer solidColor;
        private int[] gradientColors;
        private float strokeWidth;
        private Integer strokeColor;
        private float[] radii;
        private Drawable pressed;
        private Drawable unPressed;
        private Drawable selected;
        private Drawable unSelected;

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        /** A left-to-right gradient from start to end; it replaces the solid colour. */
        public Builder setGradientColor(int startColor, int endColor) {
            gradientColors = new int[]{startColor, endColor};
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            return setCornersRadius(radius, radius, radius, radius);
        }

        /** Per corner: top left, top right, bottom left, bottom right. */
        public Builder setCornersRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
            radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        public Builder setPressedDrawable(Drawable drawable) {
            pressed = drawable;
            return this;
        }

        public Builder setUnPressedDrawable(Drawable drawable) {
            unPressed = drawable;
            return this;
        }

        public Builder setSelectedDrawable(Drawable drawable) {
            selected = drawable;
            return this;
        }

        public Builder setUnSelectedDrawable(Drawable drawable) {
            unSelected = drawable;
            return this;
        }

        /**
         * With any state drawable set, a state list (pressed, then selected, then the default:
         * the unpressed or unselected drawable, else the shape); otherwise the shape alone.
         */
        public Drawable build() {
            GradientDrawable shape = new GradientDrawable();
            if (gradientColors != null) {
                shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                shape.setColors(gradientColors);
            } else if (solidColor != null) {
                shape.setColor(solidColor);
            }
            if (strokeColor != null && strokeWidth > 0) {
                shape.setStroke(Math.round(strokeWidth), strokeColor);
            }
            if (radii != null) {
                shape.setCornerRadii(radii);
            }
            if (pressed == null && unPressed == null && selected == null && unSelected == null) {
                return shape;
            }
            StateListDrawable states = new StateListDrawable();
            if (pressed != null) {
                states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }
            if (selected != null) {
                states.addState(new int[]{android.R.attr.state_selected}, selected);
            }
            Drawable normal = unPressed != null ? unPressed : unSelected != null ? unSelected : shape;
            states.addState(new int[]{}, normal);
            return states;
        }
    }
}
