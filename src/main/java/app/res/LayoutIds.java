/*
 * Forty-eight static int fields whose values fill one unbroken run from 2131558649 to 2131558696,
 * with no repeats. Declaration order is not numeric order: the layoutLower fields are declared
 * after layoutA to layoutV but hold the lower part of the run. The fields are not final, so they
 * are not constant expressions and cannot serve as switch case labels, and any code can reassign
 * them.
 */
package app.res;

/**
 * Layout resource IDs.
 */
public abstract class LayoutIds
{
    /**
     * layoutA through layoutV step by exactly one, so layoutV equals layoutA plus 21.
     */
    public static int layoutA = 2131558675;

    public static int layoutB = 2131558676;

    public static int layoutC = 2131558677;
    public static int layoutD = 2131558678;
    public static int layoutE = 2131558679;
    public static int layoutF = 2131558680;
    public static int layoutG = 2131558681;
    public static int layoutH = 2131558682;
    public static int layoutI = 2131558683;
    public static int layoutJ = 2131558684;
    public static int layoutK = 2131558685;
    public static int layoutL = 2131558686;
    public static int layoutM = 2131558687;
    public static int layoutN = 2131558688;
    public static int layoutO = 2131558689;
    public static int layoutP = 2131558690;
    public static int layoutQ = 2131558691;
    public static int layoutR = 2131558692;
    public static int layoutS = 2131558693;
    public static int layoutT = 2131558694;
    public static int layoutU = 2131558695;
    public static int layoutV = 2131558696;
    /**
     * These also step by one: layoutLowerZ is 2131558674, one below layoutA, so this block sits
     * directly beneath the first.
     */
    public static int layoutLowerA = 2131558649;
    public static int layoutLowerB = 2131558650;
    public static int layoutLowerC = 2131558651;
    public static int layoutLowerD = 2131558652;
    public static int layoutLowerE = 2131558653;
    public static int layoutLowerF = 2131558654;
    public static int layoutLowerG = 2131558655;
    public static int layoutLowerH = 2131558656;
    public static int layoutLowerI = 2131558657;
    public static int layoutLowerJ = 2131558658;
    public static int layoutLowerK = 2131558659;
    public static int layoutLowerL = 2131558660;
    public static int layoutLowerM = 2131558661;
    public static int layoutLowerN = 2131558662;
    public static int layoutLowerO = 2131558663;
    public static int layoutLowerP = 2131558664;
    public static int layoutLowerQ = 2131558665;
    public static int layoutLowerR = 2131558666;
    public static int layoutLowerS = 2131558667;
    public static int layoutLowerT = 2131558668;
    public static int layoutLowerU = 2131558669;
    public static int layoutLowerV = 2131558670;
    public static int layoutLowerW = 2131558671;
    public static int layoutLowerX = 2131558672;
    public static int layoutLowerY = 2131558673;
    /**
     * Last declared but not the largest value; layoutV, at 2131558696, is the maximum.
     */
    public static int layoutLowerZ = 2131558674;

}
