/*
 * Twenty-three static int fields, drawableA through drawableW, declared in ascending value order
 * with no repeats. The values are not evenly spaced, so one cannot be reached from another by a
 * fixed offset.
 */
package app.res;

/**
 * Drawable resource IDs.
 */
public abstract class DrawableIds
{
    /**
     * drawableA is 2131231467 and drawableB is 2131231471, a step of four, while drawableB to
     * drawableC is a step of one.
     */
    public static int drawableA = 2131231467;
    public static int drawableB = 2131231471;
    public static int drawableC = 2131231472;
    public static int drawableD = 2131231474;
    public static int drawableE = 2131231486;
    public static int drawableF = 2131231490;
    public static int drawableG = 2131231491;
    public static int drawableH = 2131231492;
    public static int drawableI = 2131231493;
    public static int drawableJ = 2131231494;
    public static int drawableK = 2131231495;
    public static int drawableL = 2131231496;
    public static int drawableM = 2131231507;
    public static int drawableN = 2131231510;
    public static int drawableO = 2131231511;
    public static int drawableP = 2131231514;
    public static int drawableQ = 2131231515;
    public static int drawableR = 2131231518;
    public static int drawableS = 2131231519;
    public static int drawableT = 2131231520;
    public static int drawableU = 2131231525;
    public static int drawableV = 2131231531;
    public static int drawableW = 2131231537;
}
