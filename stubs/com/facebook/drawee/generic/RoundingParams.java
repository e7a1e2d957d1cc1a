// Stand-in for Fresco's RoundingParams (Fresco is not served): circle or corner radii, drawn by
// clipping the bitmap (GenericDraweeHierarchy); borders and the overlay colour are not drawn.
package com.facebook.drawee.generic;

public class RoundingParams {

    public enum RoundingMethod {
        OVERLAY_COLOR, BITMAP_ONLY
    }

    private boolean roundAsCircle;
    private float[] cornersRadii;

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public RoundingParams setCornersRadius(float radius) {
        return setCornersRadii(radius, radius, radius, radius);
    }

    public RoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornersRadii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public float[] getCornersRadii() {
        return cornersRadii;
    }

    /**
     * The method is ignored in this stub; every image is rounded by clipping the bitmap.
     */
    public RoundingParams setRoundingMethod(RoundingMethod method) {
        return this;
    }

    public RoundingParams setOverlayColor(int color) {
        return this;
    }

    public RoundingParams setBorder(int color, float width) {
        return this;
    }
}
