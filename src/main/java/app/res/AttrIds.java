/*
 * Four static int values running consecutively, attrA through attrD, each one above the last.
 */
package app.res;

/**
 * Attribute resource IDs.
 */
public abstract class AttrIds
{
    public static int attrA = 2130772020;

    public static int attrB = 2130772021;

    public static int attrC = 2130772022;

    public static int attrD = 2130772023;
}
