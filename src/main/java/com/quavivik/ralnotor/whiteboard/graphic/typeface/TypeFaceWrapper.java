/*
 * Holds a typeface and float settings in portrait and landscape pairs, as plain get and set
 * methods. Nothing here computes, checks or chooses between them. Each float is 0 and the typeface
 * null until set, and readers pick the portrait or landscape field themselves.
 */
package com.quavivik.ralnotor.whiteboard.graphic.typeface;

import android.graphics.Typeface;

/**
 * The whiteboard's text font and its spacing in portrait (PT) and landscape (LS); below the
 * small font size the small-font spacing applies.
 */
public class TypeFaceWrapper {
    /**
     * Null until setTypeface is called, so readers must allow for that.
     */
    private Typeface typeface;
    private float letterSpacingPortrait;
    private float letterSpacingLandScape;
    /**
     * Offsets, like the other settings, come as a landscape and portrait pair, with no default
     * beyond 0.
     */
    private float offsetLandScape;
    private float offsetPortrait;
    private float spacingaddLandScape;
    private float spacingaddPortrait;
    private float spacingmultLandScape;
    private float spacingmultPortrait;
    /**
     * The two small-font sizes are thresholds. The four smallFontSizeSpacing fields that follow
     * mirror the spacing pairs above.
     */
    private float smallFontSizeLS;
    private float smallFontSizePT;
    private float smallFontSizeSpacingaddLS;
    private float smallFontSizeSpacingaddPT;
    private float smallFontSizeSpacingmultLS;
    private float smallFontSizeSpacingmultPT;

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        // Stores the reference as given.
        this.typeface = typeface;
    }

    public float getLetterSpacingPortrait() {
        return letterSpacingPortrait;
    }

    public void setLetterSpacingPortrait(float letterSpacingPortrait) {
        // Setters store any float, so negative, zero or NaN values pass through unchanged.
        this.letterSpacingPortrait = letterSpacingPortrait;
    }

    public float getLetterSpacingLandScape() {
        return letterSpacingLandScape;
    }

    public void setLetterSpacingLandScape(float letterSpacingLandScape) {
        this.letterSpacingLandScape = letterSpacingLandScape;
    }

    public float getOffsetLandScape() {
        return offsetLandScape;
    }

    public void setOffsetLandScape(float offsetLandScape) {
        this.offsetLandScape = offsetLandScape;
    }

    public float getOffsetPortrait() {
        return offsetPortrait;
    }

    public void setOffsetPortrait(float offsetPortrait) {
        this.offsetPortrait = offsetPortrait;
    }

    public float getSpacingaddLandScape() {
        return spacingaddLandScape;
    }

    public void setSpacingaddLandScape(float spacingaddLandScape) {
        this.spacingaddLandScape = spacingaddLandScape;
    }

    public float getSpacingaddPortrait() {
        return spacingaddPortrait;
    }

    public void setSpacingaddPortrait(float spacingaddPortrait) {
        this.spacingaddPortrait = spacingaddPortrait;
    }

    public float getSpacingmultLandScape() {
        return spacingmultLandScape;
    }

    public void setSpacingmultLandScape(float spacingmultLandScape) {
        this.spacingmultLandScape = spacingmultLandScape;
    }

    public float getSpacingmultPortrait() {
        return spacingmultPortrait;
    }

    public void setSpacingmultPortrait(float spacingmultPortrait) {
        this.spacingmultPortrait = spacingmultPortrait;
    }

    public float getSmallFontSizeLS() {
        return smallFontSizeLS;
    }

    public void setSmallFontSizeLS(float smallFontSizeLS) {
        this.smallFontSizeLS = smallFontSizeLS;
    }

    public float getSmallFontSizePT() {
        return smallFontSizePT;
    }

    public void setSmallFontSizePT(float smallFontSizePT) {
        this.smallFontSizePT = smallFontSizePT;
    }

    public float getSmallFontSizeSpacingaddLS() {
        return smallFontSizeSpacingaddLS;
    }

    public void setSmallFontSizeSpacingaddLS(float smallFontSizeSpacingaddLS) {
        this.smallFontSizeSpacingaddLS = smallFontSizeSpacingaddLS;
    }

    public float getSmallFontSizeSpacingaddPT() {
        return smallFontSizeSpacingaddPT;
    }

    public void setSmallFontSizeSpacingaddPT(float smallFontSizeSpacingaddPT) {
        this.smallFontSizeSpacingaddPT = smallFontSizeSpacingaddPT;
    }

    public float getSmallFontSizeSpacingmultLS() {
        return smallFontSizeSpacingmultLS;
    }

    public void setSmallFontSizeSpacingmultLS(float smallFontSizeSpacingmultLS) {
        this.smallFontSizeSpacingmultLS = smallFontSizeSpacingmultLS;
    }

    public float getSmallFontSizeSpacingmultPT() {
        return smallFontSizeSpacingmultPT;
    }

    public void setSmallFontSizeSpacingmultPT(float smallFontSizeSpacingmultPT) {
        this.smallFontSizeSpacingmultPT = smallFontSizeSpacingmultPT;
    }
}
