/*
 * One hundred eighty-two static int fields in seven blocks of twenty-six, named by letter and
 * suffix, all distinct and lying between 2131951832 and 2131952364. Declaration order differs from
 * numeric order: the stringLowerA0 and stringLowerA1 blocks are declared after the uppercase block
 * of the same suffix, yet they hold smaller values. Spacing is irregular, with skipped values
 * inside most blocks, so callers cannot compute one value from a neighbour by an offset. Because
 * the fields are not final, they are not constant variables; other classes read them at run time
 * instead of having the values inlined by the compiler.
 */
package app.res;

/**
 * String resource IDs.
 */
public abstract class StringIds
{

	/**
	 * This is the smallest value here: 2131951832 lies 283 below stringLowerB at 2131952115, far
	 * outside the range the remaining fields occupy.
	 */
	public static int stringLowerA = 2131951832;
	/**
	 * Steps of one or two: stringLowerD at 2131952117 to stringLowerE at 2131952119 skips
	 * 2131952118, and similar skips follow stringLowerF, stringLowerH and stringLowerK.
	 */
	public static int stringLowerB = 2131952115;
	public static int stringLowerC = 2131952116;
	public static int stringLowerD = 2131952117;
	public static int stringLowerE = 2131952119;
	public static int stringLowerF = 2131952120;
	public static int stringLowerG = 2131952122;
	public static int stringLowerH = 2131952123;
	public static int stringLowerI = 2131952125;
	public static int stringLowerJ = 2131952126;
	public static int stringLowerK = 2131952127;
	public static int stringLowerL = 2131952129;
	public static int stringLowerM = 2131952130;
	public static int stringLowerN = 2131952131;
	public static int stringLowerO = 2131952132;
	public static int stringLowerP = 2131952133;
	public static int stringLowerQ = 2131952134;
	public static int stringLowerR = 2131952135;
	public static int stringLowerS = 2131952136;
	public static int stringLowerT = 2131952137;
	public static int stringLowerU = 2131952138;
	public static int stringLowerV = 2131952139;
	public static int stringLowerW = 2131952140;
	public static int stringLowerX = 2131952141;
	public static int stringLowerY = 2131952142;
	public static int stringLowerZ = 2131952143;
	/**
	 * stringA continues directly from stringLowerZ at 2131952143, and stringA through stringJ run
	 * by ones up to 2131952153.
	 */
	public static int stringA = 2131952144;
	public static int stringB = 2131952145;
	public static int stringC = 2131952146;
	public static int stringD = 2131952147;
	public static int stringE = 2131952148;
	public static int stringF = 2131952149;
	public static int stringG = 2131952150;
	public static int stringH = 2131952151;
	public static int stringI = 2131952152;
	public static int stringJ = 2131952153;
	/**
	 * Two values are skipped before stringK and two more before stringL; from stringL at
	 * 2131952159 the run is unbroken through stringZ at 2131952173.
	 */
	public static int stringK = 2131952156;
	public static int stringL = 2131952159;
	public static int stringM = 2131952160;
	public static int stringN = 2131952161;
	public static int stringO = 2131952162;
	public static int stringP = 2131952163;
	public static int stringQ = 2131952164;
	public static int stringR = 2131952165;
	public static int stringS = 2131952166;
	public static int stringT = 2131952167;
	public static int stringU = 2131952168;
	public static int stringV = 2131952169;
	public static int stringW = 2131952170;
	public static int stringX = 2131952171;
	public static int stringY = 2131952172;
	public static int stringZ = 2131952173;
	/**
	 * Numerically this block sits after the stringLowerA0 block declared below, whose last value,
	 * 2131952199, is one less than stringA0.
	 */
	public static int stringA0 = 2131952200;
	public static int stringB0 = 2131952201;
	public static int stringC0 = 2131952202;
	public static int stringD0 = 2131952204;
	public static int stringE0 = 2131952205;
	public static int stringF0 = 2131952206;
	public static int stringG0 = 2131952207;
	public static int stringH0 = 2131952208;
	public static int stringI0 = 2131952209;
	/**
	 * stringI0 to stringJ0 skips 2131952210 and 2131952211.
	 */
	public static int stringJ0 = 2131952212;
	/**
	 * A step of nine from stringJ0 leaves eight unused values between them, the widest gap in this
	 * block.
	 */
	public static int stringK0 = 2131952221;
	public static int stringL0 = 2131952222;
	public static int stringM0 = 2131952223;
	public static int stringN0 = 2131952225;
	public static int stringO0 = 2131952226;
	public static int stringP0 = 2131952227;
	public static int stringQ0 = 2131952228;
	public static int stringR0 = 2131952230;
	public static int stringS0 = 2131952231;
	public static int stringT0 = 2131952232;
	public static int stringU0 = 2131952234;
	public static int stringV0 = 2131952235;
	public static int stringW0 = 2131952236;
	public static int stringX0 = 2131952237;
	public static int stringY0 = 2131952238;
	public static int stringZ0 = 2131952239;
	/**
	 * An unbroken run of 26 from 2131952174 to 2131952199, exactly filling the space between
	 * stringZ and stringA0, although it is declared after the stringA0 block.
	 */
	public static int stringLowerA0 = 2131952174;
	public static int stringLowerB0 = 2131952175;
	public static int stringLowerC0 = 2131952176;
	public static int stringLowerD0 = 2131952177;
	public static int stringLowerE0 = 2131952178;
	public static int stringLowerF0 = 2131952179;
	public static int stringLowerG0 = 2131952180;
	public static int stringLowerH0 = 2131952181;
	public static int stringLowerI0 = 2131952182;
	public static int stringLowerJ0 = 2131952183;
	public static int stringLowerK0 = 2131952184;
	public static int stringLowerL0 = 2131952185;
	public static int stringLowerM0 = 2131952186;
	public static int stringLowerN0 = 2131952187;
	public static int stringLowerO0 = 2131952188;
	public static int stringLowerP0 = 2131952189;
	public static int stringLowerQ0 = 2131952190;
	public static int stringLowerR0 = 2131952191;
	public static int stringLowerS0 = 2131952192;
	public static int stringLowerT0 = 2131952193;
	public static int stringLowerU0 = 2131952194;
	public static int stringLowerV0 = 2131952195;
	public static int stringLowerW0 = 2131952196;
	public static int stringLowerX0 = 2131952197;
	public static int stringLowerY0 = 2131952198;
	public static int stringLowerZ0 = 2131952199;
	/**
	 * Numerically this directly follows stringLowerZ1 at 2131952283. Steps within the block are
	 * irregular, as large as four from stringO1 at 2131952306 to stringP1 at 2131952310.
	 */
	public static int stringA1 = 2131952284;
	public static int stringB1 = 2131952285;
	public static int stringC1 = 2131952286;
	public static int stringD1 = 2131952287;
	public static int stringE1 = 2131952289;
	public static int stringF1 = 2131952290;
	public static int stringG1 = 2131952291;
	public static int stringH1 = 2131952292;
	public static int stringI1 = 2131952293;
	public static int stringJ1 = 2131952296;
	public static int stringK1 = 2131952298;
	public static int stringL1 = 2131952301;
	public static int stringM1 = 2131952302;
	public static int stringN1 = 2131952303;
	public static int stringO1 = 2131952306;
	public static int stringP1 = 2131952310;
	public static int stringQ1 = 2131952311;
	public static int stringR1 = 2131952313;
	public static int stringS1 = 2131952316;
	public static int stringT1 = 2131952317;
	public static int stringU1 = 2131952318;
	public static int stringV1 = 2131952319;
	public static int stringW1 = 2131952320;
	public static int stringX1 = 2131952321;
	public static int stringY1 = 2131952322;
	public static int stringZ1 = 2131952324;
	/**
	 * Begins at 2131952242, skipping two values after stringZ0, and ends at 2131952283, one below
	 * stringA1, so these fields sit numerically between the two uppercase blocks.
	 */
	public static int stringLowerA1 = 2131952242;
	public static int stringLowerB1 = 2131952243;
	public static int stringLowerC1 = 2131952244;
	public static int stringLowerD1 = 2131952245;
	public static int stringLowerE1 = 2131952246;
	public static int stringLowerF1 = 2131952247;
	public static int stringLowerG1 = 2131952248;
	public static int stringLowerH1 = 2131952250;
	public static int stringLowerI1 = 2131952251;
	public static int stringLowerJ1 = 2131952254;
	public static int stringLowerK1 = 2131952255;
	public static int stringLowerL1 = 2131952256;
	public static int stringLowerM1 = 2131952257;
	public static int stringLowerN1 = 2131952258;
	public static int stringLowerO1 = 2131952259;
	public static int stringLowerP1 = 2131952260;
	public static int stringLowerQ1 = 2131952261;
	public static int stringLowerR1 = 2131952262;
	/**
	 * stringLowerR1 to stringLowerS1 jumps from 2131952262 to 2131952270, and stringLowerX1 to
	 * stringLowerY1 jumps from 2131952276 to 2131952282.
	 */
	public static int stringLowerS1 = 2131952270;
	public static int stringLowerT1 = 2131952271;
	public static int stringLowerU1 = 2131952272;
	public static int stringLowerV1 = 2131952273;
	public static int stringLowerW1 = 2131952274;
	public static int stringLowerX1 = 2131952276;
	public static int stringLowerY1 = 2131952282;
	public static int stringLowerZ1 = 2131952283;
	/**
	 * The last block, with no uppercase partner, holds the largest values: it begins at
	 * 2131952326, two above stringZ1, and ends at stringLowerZ2, 2131952364, the maximum in the
	 * class.
	 */
	public static int stringLowerA2 = 2131952326;
	public static int stringLowerB2 = 2131952327;
	public static int stringLowerC2 = 2131952328;
	public static int stringLowerD2 = 2131952329;
	public static int stringLowerE2 = 2131952330;
	public static int stringLowerF2 = 2131952331;
	public static int stringLowerG2 = 2131952332;
	public static int stringLowerH2 = 2131952333;
	public static int stringLowerI2 = 2131952334;
	public static int stringLowerJ2 = 2131952335;
	public static int stringLowerK2 = 2131952337;
	public static int stringLowerL2 = 2131952338;
	public static int stringLowerM2 = 2131952341;
	public static int stringLowerN2 = 2131952342;
	public static int stringLowerO2 = 2131952343;
	public static int stringLowerP2 = 2131952344;
	public static int stringLowerQ2 = 2131952345;
	public static int stringLowerR2 = 2131952346;
	public static int stringLowerS2 = 2131952347;
	/**
	 * stringLowerS2 to stringLowerT2 is a step of five, and most of the later steps are two.
	 */
	public static int stringLowerT2 = 2131952352;
	public static int stringLowerU2 = 2131952354;
	public static int stringLowerV2 = 2131952356;
	public static int stringLowerW2 = 2131952358;
	public static int stringLowerX2 = 2131952360;
	public static int stringLowerY2 = 2131952363;
	public static int stringLowerZ2 = 2131952364;

}
