/*
 * Six static int values in ascending order with uneven gaps, from styleA at 2132017543 to styleF
 * at 2132017588.
 */
package app.res;

/**
 * Style resource IDs.
 */
public abstract class StyleIds
{

    public static int styleA = 2132017543;

    public static int styleB = 2132017563;

    public static int styleC = 2132017565;

    public static int styleD = 2132017574;

    public static int styleE = 2132017587;

    public static int styleF = 2132017588;
}
