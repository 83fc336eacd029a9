/*
 * Four static int values, ascending but not contiguous: colorA to colorB skips two values.
 */
package app.res;

/**
 * Color resource IDs.
 */
public abstract class ColorIds
{
    public static int colorA = 2131100626;

    public static int colorB = 2131100629;

    public static int colorC = 2131100630;

    public static int colorD = 2131100632;

}
