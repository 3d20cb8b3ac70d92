/*
 * Stand-in for MagicIndicator's PositionData (see MagicIndicator): where a title lies.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
}
