/*
 * Two hundred six static int fields in eight letter blocks: seven blocks of twenty-six, plus the
 * uppercase suffix-2 block of twenty-four, which ends at viewX2. All values are distinct and span
 * 2131362625 to 2131362837, which is 213 values, so exactly seven values in that span belong to no
 * field. For each suffix, the viewLower block is declared after the uppercase one yet holds the
 * smaller values, and each lowercase block ends one below the uppercase block of the same suffix.
 * The fields are not final, so any code can reassign them, they cannot be switch case labels, and
 * other classes read them at run time.
 */
package app.res;

/**
 * View resource IDs.
 */
public abstract class ViewIds
{
	/**
	 * viewA through viewU step by one from 2131362651 to 2131362671; the run then skips 2131362672
	 * before viewV.
	 */
	public static int viewA = 2131362651;
	public static int viewB = 2131362652;
	public static int viewC = 2131362653;
	public static int viewD = 2131362654;
	public static int viewE = 2131362655;
	public static int viewF = 2131362656;
	public static int viewG = 2131362657;
	public static int viewH = 2131362658;
	public static int viewI = 2131362659;
	public static int viewJ = 2131362660;
	public static int viewK = 2131362661;
	public static int viewL = 2131362662;
	public static int viewM = 2131362663;
	public static int viewN = 2131362664;
	public static int viewO = 2131362665;
	public static int viewP = 2131362666;
	public static int viewQ = 2131362667;
	public static int viewR = 2131362668;
	public static int viewS = 2131362669;
	public static int viewT = 2131362670;
	public static int viewU = 2131362671;
	public static int viewV = 2131362673;
	public static int viewW = 2131362674;
	/**
	 * 2131362675 is skipped between viewW and viewX, and viewZ ends this block at 2131362678.
	 */
	public static int viewX = 2131362676;
	public static int viewY = 2131362677;
	/**
	 * This is the maximum of the first uppercase block; viewLowerA0 continues at the next value,
	 * 2131362679.
	 */
	public static int viewZ = 2131362678;
	/**
	 * Declared second but numerically first: viewLowerA is the smallest value in the class, and
	 * the block runs by ones to 2131362650, just below viewA.
	 */
	public static int viewLowerA = 2131362625;
	public static int viewLowerB = 2131362626;
	public static int viewLowerC = 2131362627;
	public static int viewLowerD = 2131362628;
	public static int viewLowerE = 2131362629;
	public static int viewLowerF = 2131362630;
	public static int viewLowerG = 2131362631;
	public static int viewLowerH = 2131362632;
	public static int viewLowerI = 2131362633;
	public static int viewLowerJ = 2131362634;
	public static int viewLowerK = 2131362635;
	public static int viewLowerL = 2131362636;
	public static int viewLowerM = 2131362637;
	public static int viewLowerN = 2131362638;
	public static int viewLowerO = 2131362639;
	public static int viewLowerP = 2131362640;
	public static int viewLowerQ = 2131362641;
	public static int viewLowerR = 2131362642;
	public static int viewLowerS = 2131362643;
	public static int viewLowerT = 2131362644;
	public static int viewLowerU = 2131362645;
	public static int viewLowerV = 2131362646;
	public static int viewLowerW = 2131362647;
	public static int viewLowerX = 2131362648;
	public static int viewLowerY = 2131362649;
	/**
	 * 2131362650 is one below viewA, so no value is skipped between these two blocks.
	 */
	public static int viewLowerZ = 2131362650;
	/**
	 * An unbroken run of 26 by ones, from 2131362706 to 2131362731; it begins one above
	 * viewLowerZ0, which is declared further down.
	 */
	public static int viewA0 = 2131362706;
	public static int viewB0 = 2131362707;
	public static int viewC0 = 2131362708;
	public static int viewD0 = 2131362709;
	public static int viewE0 = 2131362710;
	public static int viewF0 = 2131362711;
	public static int viewG0 = 2131362712;
	public static int viewH0 = 2131362713;
	public static int viewI0 = 2131362714;
	public static int viewJ0 = 2131362715;
	public static int viewK0 = 2131362716;
	public static int viewL0 = 2131362717;
	public static int viewM0 = 2131362718;
	public static int viewN0 = 2131362719;
	public static int viewO0 = 2131362720;
	public static int viewP0 = 2131362721;
	public static int viewQ0 = 2131362722;
	public static int viewR0 = 2131362723;
	public static int viewS0 = 2131362724;
	public static int viewT0 = 2131362725;
	public static int viewU0 = 2131362726;
	public static int viewV0 = 2131362727;
	public static int viewW0 = 2131362728;
	public static int viewX0 = 2131362729;
	public static int viewY0 = 2131362730;
	/**
	 * 2131362731 is immediately followed in numeric order by viewLowerA1.
	 */
	public static int viewZ0 = 2131362731;
	/**
	 * Starts at 2131362679, one above viewZ, so numerically this block bridges the first uppercase
	 * block and viewA0.
	 */
	public static int viewLowerA0 = 2131362679;
	public static int viewLowerB0 = 2131362680;
	public static int viewLowerC0 = 2131362681;
	public static int viewLowerD0 = 2131362682;
	public static int viewLowerE0 = 2131362683;
	public static int viewLowerF0 = 2131362684;
	public static int viewLowerG0 = 2131362685;
	public static int viewLowerH0 = 2131362686;
	public static int viewLowerI0 = 2131362687;
	public static int viewLowerJ0 = 2131362688;
	public static int viewLowerK0 = 2131362689;
	public static int viewLowerL0 = 2131362690;
	public static int viewLowerM0 = 2131362691;
	public static int viewLowerN0 = 2131362692;
	public static int viewLowerO0 = 2131362693;
	public static int viewLowerP0 = 2131362694;
	public static int viewLowerQ0 = 2131362695;
	public static int viewLowerR0 = 2131362696;
	/**
	 * The only skip in this block: 2131362697 has no field, lying between viewLowerR0 and
	 * viewLowerS0.
	 */
	public static int viewLowerS0 = 2131362698;
	public static int viewLowerT0 = 2131362699;
	public static int viewLowerU0 = 2131362700;
	public static int viewLowerV0 = 2131362701;
	public static int viewLowerW0 = 2131362702;
	public static int viewLowerX0 = 2131362703;
	public static int viewLowerY0 = 2131362704;
	/**
	 * 2131362705 is one below viewA0, closing the suffix-0 pair without a gap.
	 */
	public static int viewLowerZ0 = 2131362705;
	/**
	 * Begins at 2131362759, one above viewLowerZ1; viewP1 to viewQ1 skips 2131362775, the block's
	 * only gap.
	 */
	public static int viewA1 = 2131362759;
	public static int viewB1 = 2131362760;
	public static int viewC1 = 2131362761;
	public static int viewD1 = 2131362762;
	public static int viewE1 = 2131362763;
	public static int viewF1 = 2131362764;
	public static int viewG1 = 2131362765;
	public static int viewH1 = 2131362766;
	public static int viewI1 = 2131362767;
	public static int viewJ1 = 2131362768;
	public static int viewK1 = 2131362769;
	public static int viewL1 = 2131362770;
	public static int viewM1 = 2131362771;
	public static int viewN1 = 2131362772;
	public static int viewO1 = 2131362773;
	public static int viewP1 = 2131362774;
	public static int viewQ1 = 2131362776;
	public static int viewR1 = 2131362777;
	public static int viewS1 = 2131362778;
	public static int viewT1 = 2131362779;
	public static int viewU1 = 2131362780;
	public static int viewV1 = 2131362781;
	public static int viewW1 = 2131362782;
	public static int viewX1 = 2131362783;
	public static int viewY1 = 2131362784;
	/**
	 * The next value after 2131362785, 2131362786, belongs to no field, because viewLowerA2 starts
	 * one later.
	 */
	public static int viewZ1 = 2131362785;
	/**
	 * Begins at 2131362732, one above viewZ0, and its only skip is 2131362753, between viewLowerU1
	 * and viewLowerV1.
	 */
	public static int viewLowerA1 = 2131362732;
	public static int viewLowerB1 = 2131362733;
	public static int viewLowerC1 = 2131362734;
	public static int viewLowerD1 = 2131362735;
	public static int viewLowerE1 = 2131362736;
	public static int viewLowerF1 = 2131362737;
	public static int viewLowerG1 = 2131362738;
	public static int viewLowerH1 = 2131362739;
	public static int viewLowerI1 = 2131362740;
	public static int viewLowerJ1 = 2131362741;
	public static int viewLowerK1 = 2131362742;
	public static int viewLowerL1 = 2131362743;
	public static int viewLowerM1 = 2131362744;
	public static int viewLowerN1 = 2131362745;
	public static int viewLowerO1 = 2131362746;
	public static int viewLowerP1 = 2131362747;
	public static int viewLowerQ1 = 2131362748;
	public static int viewLowerR1 = 2131362749;
	public static int viewLowerS1 = 2131362750;
	public static int viewLowerT1 = 2131362751;
	public static int viewLowerU1 = 2131362752;
	public static int viewLowerV1 = 2131362754;
	public static int viewLowerW1 = 2131362755;
	public static int viewLowerX1 = 2131362756;
	public static int viewLowerY1 = 2131362757;
	/**
	 * Ends at 2131362758, directly below viewA1, so the suffix-1 blocks join without a gap.
	 */
	public static int viewLowerZ1 = 2131362758;
	/**
	 * Twenty-four fields run by ones from 2131362814 to 2131362837; with no viewY2 or viewZ2,
	 * viewX2 holds the largest value in the class.
	 */
	public static int viewA2 = 2131362814;
	public static int viewB2 = 2131362815;
	public static int viewC2 = 2131362816;
	public static int viewD2 = 2131362817;
	public static int viewE2 = 2131362818;
	public static int viewF2 = 2131362819;
	public static int viewG2 = 2131362820;
	public static int viewH2 = 2131362821;
	public static int viewI2 = 2131362822;
	public static int viewJ2 = 2131362823;
	public static int viewK2 = 2131362824;
	public static int viewL2 = 2131362825;
	public static int viewM2 = 2131362826;
	public static int viewN2 = 2131362827;
	public static int viewO2 = 2131362828;
	public static int viewP2 = 2131362829;
	public static int viewQ2 = 2131362830;
	public static int viewR2 = 2131362831;
	public static int viewS2 = 2131362832;
	public static int viewT2 = 2131362833;
	public static int viewU2 = 2131362834;
	public static int viewV2 = 2131362835;
	public static int viewW2 = 2131362836;
	public static int viewX2 = 2131362837;
	/**
	 * Starts at 2131362787, two above viewZ1, which leaves 2131362786 without a field; 2131362794
	 * is skipped before viewLowerH2.
	 */
	public static int viewLowerA2 = 2131362787;
	public static int viewLowerB2 = 2131362788;
	public static int viewLowerC2 = 2131362789;
	public static int viewLowerD2 = 2131362790;
	public static int viewLowerE2 = 2131362791;
	public static int viewLowerF2 = 2131362792;
	public static int viewLowerG2 = 2131362793;
	public static int viewLowerH2 = 2131362795;
	public static int viewLowerI2 = 2131362796;
	public static int viewLowerJ2 = 2131362797;
	public static int viewLowerK2 = 2131362798;
	public static int viewLowerL2 = 2131362799;
	public static int viewLowerM2 = 2131362800;
	public static int viewLowerN2 = 2131362801;
	public static int viewLowerO2 = 2131362802;
	public static int viewLowerP2 = 2131362803;
	public static int viewLowerQ2 = 2131362804;
	public static int viewLowerR2 = 2131362805;
	public static int viewLowerS2 = 2131362806;
	public static int viewLowerT2 = 2131362807;
	public static int viewLowerU2 = 2131362808;
	public static int viewLowerV2 = 2131362809;
	public static int viewLowerW2 = 2131362810;
	public static int viewLowerX2 = 2131362811;
	public static int viewLowerY2 = 2131362812;
	/**
	 * The last value of the lowercase run, 2131362813, is one below viewA2, which is declared
	 * above.
	 */
	public static int viewLowerZ2 = 2131362813;
}
