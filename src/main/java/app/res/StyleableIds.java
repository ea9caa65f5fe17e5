/*
 * Holds two kinds of public values: int constants between 0 and 66, and int arrays of much larger
 * entries. The int constants are compile-time constants, so javac copies each value into any class
 * that reads it, and a change here only reaches that class once it is recompiled. The arrays are
 * built when the class is initialized and are reached by reference. Each array lists its entries
 * in strictly ascending order, so any entries below 17,000,000 come before those above
 * 2,130,000,000. There are no methods or mutable fields.
 */
package app.res;

public final class StyleableIds {
     /**
      * Starts the run of single capital letters A through M, which rise by one per letter from 8
      * to 20; there is no attrN.
      */
     public static final int attrA = 8;
  
     /**
      * The capital suffix-0 values do not form one run. A0 to C0 hold 39 to 41, E0 to K0 start
      * again at 0 and climb to 6, and later letters restart at 0 several more times.
      */
     public static final int attrA0 = 39;
  
     /**
      * A1 and B1 hold 19 and 20, well above the capital suffix-1 values that follow, which start
      * over at 0 with D1.
      */
     public static final int attrA1 = 19;
  
     /**
      * Capital suffix-3 values climb by one from A3 = 2 to I3 = 10, then skip to J3 = 12 and K3 =
      * 14.
      */
     public static final int attrA3 = 2;
  
     /**
      * Continues the count that runs from attrLowerA4 = 12 to attrLowerZ4 = 37, so A4 = 38 comes
      * straight after the lowercase run. From here the count rises by one per letter to S4 = 56.
      */
     public static final int attrA4 = 38;
  
     public static final int attrB = 9;
  
     public static final int attrB0 = 40;
  
     public static final int attrB1 = 20;
  
     /**
      * Holds 0, like many constants below. Equal values under different names are common in this
      * class, so a value alone does not identify a constant.
      */
     public static final int attrB2 = 0;
  
     public static final int attrB3 = 3;
  
     /**
      * Holds 39, the same as attrA0. C4 and D4 likewise equal B0 and C0 (40 and 41). Two such
      * constants cannot both label cases in one switch, because Java rejects duplicate case
      * labels.
      */
     public static final int attrB4 = 39;
  
     public static final int attrC = 10;
  
     public static final int attrC0 = 41;
  
     public static final int attrC3 = 4;
  
     public static final int attrC4 = 40;
  
     public static final int attrD = 11;
  
     /**
      * D1 to F1 hold 0 to 2. H1 then restarts at 1, so the capital suffix-1 values form several
      * short runs rather than one.
      */
     public static final int attrD1 = 0;
  
     /**
      * Capital suffix-2 values rise by one from D2 = 0 to M2 = 9, restart at O2 = 0 and climb to
      * V2 = 7, then restart again at X2 = 0.
      */
     public static final int attrD2 = 0;
  
     public static final int attrD3 = 5;
  
     public static final int attrD4 = 41;
  
     public static final int attrE = 12;
  
     /**
      * E0 is the first capital suffix-0 constant to hold 0, even though A0 through C0 sit near 40.
      */
     public static final int attrE0 = 0;
  
     public static final int attrE1 = 1;
  
     public static final int attrE2 = 1;
  
     public static final int attrE3 = 6;
  
     public static final int attrE4 = 42;
  
     public static final int attrF = 13;
  
     public static final int attrF0 = 1;
  
     public static final int attrF1 = 2;
  
     public static final int attrF2 = 2;
  
     public static final int attrF3 = 7;
  
     public static final int attrF4 = 43;
  
     public static final int attrG = 14;
  
     public static final int attrG0 = 2;
  
     public static final int attrG2 = 3;
  
     public static final int attrG3 = 8;
  
     public static final int attrG4 = 44;
  
     public static final int attrH = 15;
  
     public static final int attrH0 = 3;
  
     /**
      * Repeats the value 1 already held by attrE1, and climbs by one per letter to O1 = 9.
      */
     public static final int attrH1 = 1;
  
     public static final int attrH2 = 4;
  
     public static final int attrH3 = 9;
  
     public static final int attrH4 = 45;
  
     public static final int attrI = 16;
  
     public static final int attrI0 = 4;
  
     public static final int attrI1 = 2;
  
     public static final int attrI2 = 5;
  
     public static final int attrI3 = 10;
  
     public static final int attrI4 = 46;
  
     public static final int attrJ = 17;
  
     public static final int attrJ0 = 5;
  
     public static final int attrJ1 = 3;
  
     public static final int attrJ2 = 6;
  
     /**
      * No capital suffix-3 constant before Z3 holds 11, since the sequence jumps from I3 = 10 to
      * 12 here. K3 then jumps to 14.
      */
     public static final int attrJ3 = 12;
  
     public static final int attrJ4 = 47;
  
     public static final int attrK = 18;
  
     public static final int attrK0 = 6;
  
     public static final int attrK1 = 4;
  
     public static final int attrK2 = 7;
  
     public static final int attrK3 = 14;
  
     public static final int attrK4 = 48;
  
     public static final int attrL = 19;
  
     /**
      * Jumps from K1 = 4 to 6. The value 5 turns up in this suffix only later, as attrV1.
      */
     public static final int attrL1 = 6;
  
     public static final int attrL2 = 8;
  
     public static final int attrL4 = 49;
  
     public static final int attrM = 20;
  
     /**
      * M0 and N0 restart the suffix-0 count at 0 and 1. P0 to R0, T0 to U0, W0, and Y0 to Z0
      * restart it in the same way further down.
      */
     public static final int attrM0 = 0;
  
     public static final int attrM1 = 7;
  
     public static final int attrM2 = 9;
  
     /**
      * M3 and O3 both hold 0. From O3 the values rise by one per letter to Z3 = 11.
      */
     public static final int attrM3 = 0;
  
     public static final int attrM4 = 50;
  
     public static final int attrN0 = 1;
  
     public static final int attrN1 = 8;
  
     public static final int attrN4 = 51;
  
     /**
      * Starts the second run of single capitals, with O through Z holding 0 to 11. This overlaps
      * the A to M run, so attrW and attrA are both 8 and attrZ and attrD are both 11.
      */
     public static final int attrO = 0;
  
     public static final int attrO1 = 9;
  
     public static final int attrO2 = 0;
  
     public static final int attrO3 = 0;
  
     public static final int attrO4 = 52;
  
     public static final int attrP = 1;
  
     public static final int attrP0 = 0;
  
     public static final int attrP2 = 1;
  
     public static final int attrP3 = 1;
  
     public static final int attrP4 = 53;
  
     public static final int attrQ = 2;
  
     public static final int attrQ0 = 1;
  
     /**
      * Restarts capital suffix 1 at 0. From here it rises by one per letter to Z1 = 9.
      */
     public static final int attrQ1 = 0;
  
     public static final int attrQ2 = 2;
  
     public static final int attrQ3 = 2;
  
     public static final int attrQ4 = 54;
  
     public static final int attrR = 3;
  
     public static final int attrR0 = 2;
  
     public static final int attrR1 = 1;
  
     public static final int attrR2 = 3;
  
     public static final int attrR3 = 3;
  
     public static final int attrR4 = 55;
  
     public static final int attrS = 4;
  
     public static final int attrS1 = 2;
  
     public static final int attrS2 = 4;
  
     public static final int attrS3 = 4;
  
     public static final int attrS4 = 56;
  
     public static final int attrT = 5;
  
     public static final int attrT0 = 0;
  
     public static final int attrT1 = 3;
  
     public static final int attrT2 = 5;
  
     public static final int attrT3 = 5;
  
     /**
      * Jumps from S4 = 56 to 59, and no int constant in the class holds 57 or 58. U4 to Z4 then go
      * up by one per letter to 65.
      */
     public static final int attrT4 = 59;
  
     public static final int attrU = 6;
  
     public static final int attrU0 = 1;
  
     public static final int attrU1 = 4;
  
     public static final int attrU2 = 6;
  
     public static final int attrU3 = 6;
  
     public static final int attrU4 = 60;
  
     public static final int attrV = 7;
  
     public static final int attrV1 = 5;
  
     public static final int attrV2 = 7;
  
     public static final int attrV3 = 7;
  
     public static final int attrV4 = 61;
  
     public static final int attrW = 8;
  
     public static final int attrW0 = 0;
  
     public static final int attrW1 = 6;
  
     public static final int attrW3 = 8;
  
     public static final int attrW4 = 62;
  
     public static final int attrX = 9;
  
     public static final int attrX1 = 7;
  
     /**
      * Restarts capital suffix 2 at 0 after V2 = 7; there is no attrW2 int constant.
      */
     public static final int attrX2 = 0;
  
     public static final int attrX3 = 9;
  
     public static final int attrX4 = 63;
  
     public static final int attrY = 10;
  
     public static final int attrY0 = 0;
  
     public static final int attrY1 = 8;
  
     public static final int attrY2 = 1;
  
     public static final int attrY3 = 10;
  
     public static final int attrY4 = 64;
  
     public static final int attrZ = 11;
  
     public static final int attrZ0 = 1;
  
     public static final int attrZ1 = 9;
  
     public static final int attrZ2 = 2;
  
     public static final int attrZ3 = 11;
  
     public static final int attrZ4 = 65;
  
     /**
      * The lowercase suffix-0 values run from 12 here to attrLowerZ0 = 37, rising by one per
      * letter. Each one equals the lowercase suffix-4 constant of the same letter; for example,
      * attrLowerR0 and attrLowerR4 are both 29.
      */
     public static final int attrLowerA0 = 12;
  
     /**
      * Lowercase suffix-3 values climb by one from 3 here to attrLowerW3 = 25. attrLowerY3 and
      * attrLowerZ3 then restart at 0 and 1.
      */
     public static final int attrLowerA3 = 3;
  
     public static final int attrLowerA4 = 12;
  
     /**
      * At 66, this is the largest int constant in the class. It is one below 67, the entry count
      * of styleableN3, the longest array.
      */
     public static final int attrLowerA5 = 66;
  
     /**
      * Lowercase single letters form three runs that each start at 0: b to d (0 to 2), f to q (0
      * to 11) and s to z (0 to 7). There is no attrLowerA, attrLowerE or attrLowerR.
      */
     public static final int attrLowerB = 0;
  
     public static final int attrLowerB0 = 13;
  
     /**
      * Lowercase suffix-1 values start at 0 three times: b to d, f to h, and j onward.
      */
     public static final int attrLowerB1 = 0;
  
     /**
      * Lowercase suffix-2 values restart at 0 often: at b, f, i, l, p, t and z, with no run longer
      * than t to x (0 to 4).
      */
     public static final int attrLowerB2 = 0;
  
     public static final int attrLowerB3 = 4;
  
     public static final int attrLowerB4 = 13;
  
     public static final int attrLowerC = 1;
  
     public static final int attrLowerC0 = 14;
  
     public static final int attrLowerC1 = 1;
  
     public static final int attrLowerC2 = 1;
  
     public static final int attrLowerC3 = 5;
  
     public static final int attrLowerC4 = 14;
  
     /**
      * C5 to E5 hold 0 to 2, far below attrLowerA5 = 66, the only other suffix-5 constant.
      */
     public static final int attrLowerC5 = 0;
  
     public static final int attrLowerD = 2;
  
     public static final int attrLowerD0 = 15;
  
     public static final int attrLowerD1 = 2;
  
     public static final int attrLowerD2 = 2;
  
     public static final int attrLowerD3 = 6;
  
     public static final int attrLowerD4 = 15;
  
     public static final int attrLowerD5 = 1;
  
     public static final int attrLowerE0 = 16;
  
     public static final int attrLowerE3 = 7;
  
     public static final int attrLowerE4 = 16;
  
     public static final int attrLowerE5 = 2;
  
     public static final int attrLowerF = 0;
  
     public static final int attrLowerF0 = 17;
  
     public static final int attrLowerF1 = 0;
  
     public static final int attrLowerF2 = 0;
  
     public static final int attrLowerF3 = 8;
  
     public static final int attrLowerF4 = 17;
  
     public static final int attrLowerG = 1;
  
     public static final int attrLowerG0 = 18;
  
     public static final int attrLowerG1 = 1;
  
     public static final int attrLowerG2 = 1;
  
     public static final int attrLowerG3 = 9;
  
     public static final int attrLowerG4 = 18;
  
     public static final int attrLowerH = 2;
  
     public static final int attrLowerH0 = 19;
  
     public static final int attrLowerH1 = 2;
  
     public static final int attrLowerH3 = 10;
  
     public static final int attrLowerH4 = 19;
  
     public static final int attrLowerI = 3;
  
     public static final int attrLowerI0 = 20;
  
     public static final int attrLowerI2 = 0;
  
     public static final int attrLowerI3 = 11;
  
     public static final int attrLowerI4 = 20;
  
     public static final int attrLowerJ = 4;
  
     public static final int attrLowerJ0 = 21;
  
     /**
      * Begins the longest lowercase suffix-1 run, rising by one per letter up to attrLowerZ1 = 16.
      */
     public static final int attrLowerJ1 = 0;
  
     public static final int attrLowerJ2 = 1;
  
     public static final int attrLowerJ3 = 12;
  
     public static final int attrLowerJ4 = 21;
  
     public static final int attrLowerK = 5;
  
     public static final int attrLowerK0 = 22;
  
     public static final int attrLowerK1 = 1;
  
     public static final int attrLowerK3 = 13;
  
     public static final int attrLowerK4 = 22;
  
     public static final int attrLowerL = 6;
  
     public static final int attrLowerL0 = 23;
  
     public static final int attrLowerL1 = 2;
  
     public static final int attrLowerL2 = 0;
  
     public static final int attrLowerL3 = 14;
  
     public static final int attrLowerL4 = 23;
  
     public static final int attrLowerM = 7;
  
     public static final int attrLowerM0 = 24;
  
     public static final int attrLowerM1 = 3;
  
     public static final int attrLowerM2 = 1;
  
     public static final int attrLowerM3 = 15;
  
     public static final int attrLowerM4 = 24;
  
     public static final int attrLowerN = 8;
  
     public static final int attrLowerN0 = 25;
  
     public static final int attrLowerN1 = 4;
  
     public static final int attrLowerN2 = 2;
  
     public static final int attrLowerN3 = 16;
  
     public static final int attrLowerN4 = 25;
  
     public static final int attrLowerO = 9;
  
     public static final int attrLowerO0 = 26;
  
     public static final int attrLowerO1 = 5;
  
     public static final int attrLowerO3 = 17;
  
     public static final int attrLowerO4 = 26;
  
     public static final int attrLowerP = 10;
  
     public static final int attrLowerP0 = 27;
  
     public static final int attrLowerP1 = 6;
  
     public static final int attrLowerP2 = 0;
  
     public static final int attrLowerP3 = 18;
  
     public static final int attrLowerP4 = 27;
  
     public static final int attrLowerQ = 11;
  
     public static final int attrLowerQ0 = 28;
  
     public static final int attrLowerQ1 = 7;
  
     public static final int attrLowerQ2 = 1;
  
     public static final int attrLowerQ3 = 19;
  
     public static final int attrLowerQ4 = 28;
  
     public static final int attrLowerR0 = 29;
  
     public static final int attrLowerR1 = 8;
  
     public static final int attrLowerR2 = 2;
  
     public static final int attrLowerR3 = 20;
  
     public static final int attrLowerR4 = 29;
  
     public static final int attrLowerS = 0;
  
     public static final int attrLowerS0 = 30;
  
     public static final int attrLowerS1 = 9;
  
     public static final int attrLowerS3 = 21;
  
     public static final int attrLowerS4 = 30;
  
     public static final int attrLowerT = 1;
  
     public static final int attrLowerT0 = 31;
  
     public static final int attrLowerT1 = 10;
  
     public static final int attrLowerT2 = 0;
  
     public static final int attrLowerT3 = 22;
  
     public static final int attrLowerT4 = 31;
  
     public static final int attrLowerU = 2;
  
     public static final int attrLowerU0 = 32;
  
     public static final int attrLowerU1 = 11;
  
     public static final int attrLowerU2 = 1;
  
     public static final int attrLowerU3 = 23;
  
     public static final int attrLowerU4 = 32;
  
     public static final int attrLowerV = 3;
  
     public static final int attrLowerV0 = 33;
  
     public static final int attrLowerV1 = 12;
  
     public static final int attrLowerV2 = 2;
  
     public static final int attrLowerV3 = 24;
  
     public static final int attrLowerV4 = 33;
  
     public static final int attrLowerW = 4;
  
     public static final int attrLowerW0 = 34;
  
     public static final int attrLowerW1 = 13;
  
     public static final int attrLowerW2 = 3;
  
     public static final int attrLowerW3 = 25;
  
     public static final int attrLowerW4 = 34;
  
     public static final int attrLowerX = 5;
  
     public static final int attrLowerX0 = 35;
  
     public static final int attrLowerX1 = 14;
  
     public static final int attrLowerX2 = 4;
  
     public static final int attrLowerX4 = 35;
  
     public static final int attrLowerY = 6;
  
     public static final int attrLowerY0 = 36;
  
     public static final int attrLowerY1 = 15;
  
     /**
      * Restarts lowercase suffix 3 at 0, because there is no attrLowerX3 after attrLowerW3 = 25.
      */
     public static final int attrLowerY3 = 0;
  
     public static final int attrLowerY4 = 36;
  
     public static final int attrLowerZ = 7;
  
     public static final int attrLowerZ0 = 37;
  
     public static final int attrLowerZ1 = 16;
  
     public static final int attrLowerZ2 = 0;
  
     public static final int attrLowerZ3 = 1;
  
     public static final int attrLowerZ4 = 37;
  
     /**
      * First array, with three consecutive entries. Each array below is created once, when the
      * class is initialized, and its length is set by its initializer.
      */
     public static final int[] styleableLowerA = new int[]{2130969254,
             2130969255,
             2130969256};
  
     /**
      * Twelve ascending entries that are not consecutive throughout; for example, 2130968664
      * follows 2130968662.
      */
     public static final int[] styleableLowerE = new int[]{2130968651,
             2130968661,
             2130968662,
             2130968664,
             2130968665,
             2130968666,
             2130969110,
             2130969111,
             2130969328,
             2130969399,
             2130969792,
             2130969793};
  
     /**
      * Twenty-two entries, with the three values below 17,000,000 first, as ascending order
      * requires. 16843039 also appears in styleableN, styleableN2 and styleableN3.
      */
     public static final int[] styleableLowerR = new int[]{16843039,
             16843040,
             16843840,
             2130968659,
             2130968673,
             2130968674,
             2130968675,
             2130968676,
             2130968677,
             2130968679,
             2130968680,
             2130968681,
             2130969089,
             2130969285,
             2130969286,
             2130969287,
             2130969413,
             2130969415,
             2130969416,
             2130969419,
             2130969523,
             2130969526};
  
     /**
      * Forty-two entries: seven small values, then thirty-five large ones. 16843237 also appears
      * in styleableI1, and 16842804 in styleableO2 and styleableB5.
      */
     public static final int[] styleableN = new int[]{16842804,
             16842901,
             16842904,
             16842923,
             16843039,
             16843087,
             16843237,
             2130968746,
             2130968747,
             2130968751,
             2130968752,
             2130968754,
             2130968755,
             2130968756,
             2130968758,
             2130968759,
             2130968760,
             2130968761,
             2130968762,
             2130968763,
             2130968764,
             2130968769,
             2130968770,
             2130968771,
             2130968773,
             2130968795,
             2130968796,
             2130968797,
             2130968798,
             2130968799,
             2130968800,
             2130968801,
             2130968999,
             2130969101,
             2130969114,
             2130969119,
             2130969488,
             2130969523,
             2130969526,
             2130969534,
             2130969700,
             2130969715};
  
     /**
      * Seven entries. Its last two, 2130969519 and 2130969547, also form the tail of styleableC1.
      */
     public static final int[] styleableD0 = new int[]{2130968745,
             2130968765,
             2130968766,
             2130968767,
             2130969519,
             2130969545,
             2130969547};
  
     /**
      * Two entries, three apart in value.
      */
     public static final int[] styleableL0 = new int[]{2130968791,
             2130968794};
  
     /**
      * Three entries. The middle one, 2130969316, is the only entry of styleableY2.
      */
     public static final int[] styleableO0 = new int[]{2130968792,
             2130969316,
             2130969520};
  
     /**
      * Two consecutive entries. The first is also the only entry of styleableV0.
      */
     public static final int[] styleableS0 = new int[]{2130968671,
             2130968672};
  
     /**
      * A single entry, equal to the first entry of styleableS0.
      */
     public static final int[] styleableV0 = new int[]{2130968671};
  
     /**
      * Two entries. 2130969263 is one above 2130969262, which ends styleableK2 and styleableO2.
      */
     public static final int[] styleableX0 = new int[]{2130969167,
             2130969263};
  
     /**
      * Three entries: two small values ahead of one large value.
      */
     public static final int[] styleableLowerA1 = new int[]{16843017,
             16843264,
             2130969084};
  
     /**
      * Three entries: one small value, then two consecutive large ones.
      */
     public static final int[] styleableLowerE1 = new int[]{16843296,
             2130969542,
             2130969543};
  
     /**
      * Twenty-one entries. Its run 16843191 to 16843194 also opens styleableP1, and 2130968659 and
      * 2130968660 also appear in styleableN2.
      */
     public static final int[] styleableI1 = new int[]{16842964,
             16843191,
             16843192,
             16843193,
             16843194,
             16843237,
             2130968659,
             2130968660,
             2130968899,
             2130968983,
             2130969113,
             2130969115,
             2130969116,
             2130969117,
             2130969120,
             2130969121,
             2130969488,
             2130969523,
             2130969526,
             2130969584,
             2130969585};
  
     /**
      * Three entries. The last two are shared with styleableD0.
      */
     public static final int[] styleableC1 = new int[]{2130968744,
             2130969519,
             2130969547};
  
     /**
      * Ten entries. Its last, 2130969821, is the largest value in the class, yet still below
      * Integer.MAX_VALUE (2147483647), so it is a legal int literal without an L suffix.
      */
     public static final int[] styleableG1 = new int[]{16843277,
             2130968924,
             2130968925,
             2130968926,
             2130968927,
             2130969398,
             2130969473,
             2130969819,
             2130969820,
             2130969821};
  
     /**
      * Ten entries: four consecutive small values, then six large ones.
      */
     public static final int[] styleableP1 = new int[]{16843191,
             16843192,
             16843193,
             16843194,
             2130969148,
             2130969160,
             2130969161,
             2130969168,
             2130969169,
             2130969173};
  
     /**
      * Three entries. styleableLowerE2 below holds the same values minus the middle one,
      * 2130968737.
      */
     public static final int[] styleableLowerA2 = new int[]{2130968717,
             2130968737,
             2130969789};
  
     /**
      * Two entries, equal to the first and last entries of styleableLowerA2.
      */
     public static final int[] styleableLowerE2 = new int[]{2130968717,
             2130969789};
  
     /**
      * Holds 2130969523 and 2130969526, a pair that also appears in styleableLowerR, styleableN,
      * styleableI1 and styleableN3.
      */
     public static final int[] styleableH2 = new int[]{2130969523,
             2130969526};
  
     /**
      * Three entries. It differs from styleableO2 only in its first value, 16843958 against
      * 16842804.
      */
     public static final int[] styleableK2 = new int[]{16843958,
             16844159,
             2130969262};
  
     /**
      * Three entries. Its first, 16842804, is also the first entry of styleableN and styleableB5.
      */
     public static final int[] styleableO2 = new int[]{16842804,
             16844159,
             2130969262};
  
     /**
      * Five ascending, non-consecutive entries.
      */
     public static final int[] styleableS2 = new int[]{2130969281,
             2130969283,
             2130969391,
             2130969593,
             2130969741};
  
     /**
      * A single entry, shared with styleableO0.
      */
     public static final int[] styleableY2 = new int[]{2130969316};
  
     /**
      * A single entry, 2130968678, which no other array holds.
      */
     public static final int[] styleableA2 = new int[]{2130968678};
  
     /**
      * Ten entries: 2130968894 to 2130968898, then 2130968900 to 2130968904. This skips
      * 2130968899, which sits in styleableI1.
      */
     public static final int[] styleableC2 = new int[]{2130968894,
             2130968895,
             2130968896,
             2130968897,
             2130968898,
             2130968900,
             2130968901,
             2130968902,
             2130968903,
             2130968904};
  
     /**
      * Eight entries: one small value, then seven large ones. Its first, 16843039, is shared with
      * styleableLowerR, styleableN and styleableN3.
      */
     public static final int[] styleableN2 = new int[]{16843039,
             2130968612,
             2130968635,
             2130968656,
             2130968659,
             2130968660,
             2130968983,
             2130969326};
  
     /**
      * Twenty-six entries. The values 2130969622 to 2130969643 are consecutive, then come 645,
      * 647, 648 and 649, skipping 644 and 646.
      */
     public static final int[] styleableW2 = new int[]{2130969622,
             2130969623,
             2130969624,
             2130969625,
             2130969626,
             2130969627,
             2130969628,
             2130969629,
             2130969630,
             2130969631,
             2130969632,
             2130969633,
             2130969634,
             2130969635,
             2130969636,
             2130969637,
             2130969638,
             2130969639,
             2130969640,
             2130969641,
             2130969642,
             2130969643,
             2130969645,
             2130969647,
             2130969648,
             2130969649};
  
     /**
      * Sixteen entries: twelve small values, then four large ones.
      */
     public static final int[] styleableX3 = new int[]{16842901,
             16842902,
             16842903,
             16842904,
             16842906,
             16842907,
             16843105,
             16843106,
             16843107,
             16843108,
             16843692,
             16844165,
             2130969072,
             2130969081,
             2130969655,
             2130969710};
  
     /**
      * A single entry, 2130969705.
      */
     public static final int[] styleableL3 = new int[]{2130969705};
  
     /**
      * The longest array, with 67 entries: seven small values, then sixty large ones in many short
      * consecutive runs.
      */
     public static final int[] styleableN3 = new int[]{16842766,
             16842906,
             16843039,
             16843071,
             16843088,
             16843095,
             16843098,
             2130968693,
             2130968694,
             2130968695,
             2130968696,
             2130968697,
             2130968698,
             2130968699,
             2130968700,
             2130968701,
             2130968702,
             2130968703,
             2130968905,
             2130968906,
             2130968907,
             2130968908,
             2130968909,
             2130968910,
             2130968991,
             2130968992,
             2130968993,
             2130968994,
             2130968995,
             2130968996,
             2130969002,
             2130969003,
             2130969004,
             2130969005,
             2130969006,
             2130969007,
             2130969008,
             2130969011,
             2130969096,
             2130969097,
             2130969098,
             2130969099,
             2130969104,
             2130969105,
             2130969106,
             2130969107,
             2130969423,
             2130969424,
             2130969425,
             2130969426,
             2130969427,
             2130969438,
             2130969439,
             2130969440,
             2130969458,
             2130969459,
             2130969460,
             2130969523,
             2130969526,
             2130969570,
             2130969571,
             2130969572,
             2130969573,
             2130969574,
             2130969597,
             2130969598,
             2130969599};
  
     /**
      * Last array, with three entries: 16842804, then the consecutive pair 2130968997 and
      * 2130968998.
      */
     public static final int[] styleableB5 = new int[]{16842804,
             2130968997,
             2130968998};
  
}
