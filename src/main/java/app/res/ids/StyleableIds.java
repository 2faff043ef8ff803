/*
 * Publishes small int positions and int arrays, all fixed once in a single static initializer when
 * the class is first used. The index and slot fields hold zero-based positions, and each array is
 * an ordered list of int values. A position is only usable against an array long enough to contain
 * it, so the lengths noted below set the valid range for each. Because every field is assigned in
 * the static block rather than at its declaration, none is a compile-time constant: none can serve
 * as a switch case label, and every read goes through this class's initialization.
 */
package app.res.ids;

/** Attribute index values and attribute id arrays. */
public final class StyleableIds {
    /**
     * Values are not unique: indexA, indexA1 and indexI all equal 2, so equal numbers here do not
     * mean two fields are interchangeable.
     */
    public static final int indexA;
    public static final int indexA0;
    public static final int indexA1;
    public static final int indexB;
    public static final int indexB0;
    public static final int indexB1;
    public static final int indexC;
    public static final int indexC0;
    public static final int indexC1;
    public static final int indexD;
    public static final int indexD1;
    public static final int indexE0;
    public static final int indexE1;
    public static final int indexF0;
    public static final int indexF1;
    public static final int indexG;
    public static final int indexG1;
    public static final int indexH;
    public static final int indexH0;
    public static final int indexH1;
    public static final int indexI;
    public static final int indexI0;
    public static final int indexJ;
    public static final int indexJ1;
    public static final int indexK;
    public static final int indexK0;
    public static final int indexK1;
    public static final int indexL;
    public static final int indexL0;
    public static final int indexL1;
    public static final int indexM0;
    public static final int indexM1;
    public static final int indexN;
    public static final int indexN0;
    public static final int indexN1;
    public static final int indexO;
    public static final int indexO0;
    public static final int indexP0;
    public static final int indexP1;
    public static final int indexQ1;
    public static final int indexR;
    public static final int indexR0;
    public static final int indexR1;
    public static final int indexS;
    public static final int indexS0;
    public static final int indexS1;
    public static final int indexT;
    public static final int indexT0;
    public static final int indexT1;
    public static final int indexU;
    public static final int indexU0;
    public static final int indexU1;
    public static final int indexV;
    public static final int indexV0;
    public static final int indexV1;
    public static final int indexW;
    public static final int indexW0;
    public static final int indexW1;
    public static final int indexX;
    public static final int indexX0;
    public static final int indexX1;
    public static final int indexY;
    public static final int indexY0;
    public static final int indexY1;
    public static final int indexZ;
    public static final int indexZ0;
    public static final int indexZ1;
    /**
     * The slot fields continue the same numbering under another prefix, and the indexLower fields
     * are interleaved among them with a numbering of their own.
     */
    public static final int slotA0;
    public static final int slotA1;
    public static final int slotA2;
    public static final int indexLowerB;
    public static final int slotB0;
    public static final int slotB1;
    public static final int slotB2;
    public static final int indexLowerC;
    public static final int slotC0;
    public static final int slotC1;
    public static final int slotC2;
    public static final int indexLowerD;
    public static final int slotD0;
    public static final int slotD1;
    public static final int slotD2;
    public static final int indexLowerE;
    public static final int slotE1;
    public static final int slotE2;
    public static final int indexLowerF;
    public static final int slotF0;
    public static final int slotF1;
    public static final int slotF2;
    public static final int indexLowerG;
    public static final int slotG1;
    public static final int slotG2;
    public static final int indexLowerH;
    public static final int slotH0;
    public static final int slotH1;
    public static final int slotH2;
    public static final int indexLowerI;
    public static final int slotI0;
    public static final int slotI2;
    public static final int indexLowerJ;
    public static final int slotJ0;
    public static final int slotJ1;
    public static final int slotJ2;
    public static final int indexLowerK;
    public static final int slotK1;
    public static final int slotK2;
    public static final int indexLowerL;
    public static final int slotL0;
    public static final int slotL1;
    public static final int slotL2;
    public static final int indexLowerM;
    public static final int slotM0;
    public static final int slotM2;
    public static final int indexLowerN;
    public static final int slotN0;
    public static final int slotN1;
    public static final int indexLowerO;
    public static final int slotO0;
    public static final int slotO1;
    public static final int slotO2;
    public static final int indexLowerP;
    public static final int slotP0;
    public static final int slotP2;
    public static final int indexLowerQ;
    public static final int slotQ0;
    public static final int indexLowerR;
    public static final int slotR0;
    public static final int slotR2;
    public static final int indexLowerS;
    public static final int slotS0;
    public static final int slotS1;
    public static final int slotS2;
    public static final int slotT1;
    public static final int slotT2;
    public static final int indexLowerU;
    public static final int slotU0;
    public static final int slotU1;
    public static final int slotV0;
    public static final int slotV1;
    public static final int slotV2;
    public static final int indexLowerW;
    public static final int slotW0;
    public static final int slotW1;
    public static final int slotW2;
    public static final int slotX0;
    public static final int slotX2;
    public static final int slotY0;
    public static final int slotY1;
    public static final int indexLowerZ;
    public static final int slotZ0;
    public static final int slotZ1;
    /**
     * Each array is a distinct object even where contents overlap; attrsMain and attrsSearch both
     * start with 2130903082 and 2130903083. The final modifier fixes only the reference, so
     * elements can still be overwritten, and every later reader sees the change.
     */
    public static final int[] attrsMain;
    public static final int[] attrsTheme;
    public static final int[] attrsVersion;
    public static final int[] attrsEmpty;
    public static final int[] attrsSearch;
    public static final int[] attrsGroupE;
    public static final int[] attrsFragmentF;
    public static final int[] attrsMenuM;
    public static final int[] attrsPreferenceP;
    public static final int[] attrsQ;
    /**
     * attrsE0 and attrsP1 hold a single value each, as do attrsTheme and attrsVersion, so position
     * 0 is the only valid index for them.
     */
    public static final int[] attrsE0;
    public static final int[] attrsG0;
    public static final int[] attrsK0;
    public static final int[] attrsT0;
    public static final int[] attrsD0;
    public static final int[] attrsG0Alt;
    public static final int[] attrsJ0;
    public static final int[] attrsQ0;
    public static final int[] attrsI1;
    public static final int[] attrsM1;
    public static final int[] attrsP1;
    public static final int[] attrsQ1;
    public static final int[] attrsR1;
    public static final int[] attrsX1;
    public static final int[] attrsI1Alt;
    public static final int[] attrsO1;
    public static final int[] attrsN2;
    public static final int[] attrsQ2;
    public static final int[] attrsU2;

    static {
        // The assignments run top to bottom once, when the JVM initializes the class. Java
        // requires each blank final field to be assigned exactly once here, so adding a field
        // without an assignment, or assigning one twice, fails compilation.
        indexA = 2;
        indexA0 = 6;
        indexA1 = 2;
        indexB = 3;
        indexB0 = 7;
        indexB1 = 3;
        indexC = 4;
        indexC0 = 8;
        indexC1 = 4;
        indexD = 5;
        indexD1 = 5;
        indexE0 = 0;
        indexE1 = 6;
        indexF0 = 3;
        indexF1 = 7;
        // Values restart at 0 here: indexG through indexL count 0 to 5, while indexH0 and indexI0
        // begin a separate 0, 1 sequence.
        indexG = 0;
        indexG1 = 8;
        indexH = 1;
        indexH0 = 0;
        indexH1 = 9;
        indexI = 2;
        indexI0 = 1;
        indexJ = 3;
        indexJ1 = 0;
        indexK = 4;
        indexK0 = 0;
        indexK1 = 1;
        indexL = 5;
        indexL0 = 1;
        indexL1 = 2;
        indexM0 = 2;
        indexM1 = 3;
        indexN = 0;
        indexN0 = 3;
        indexN1 = 8;
        indexO = 1;
        indexO0 = 4;
        indexP0 = 5;
        indexP1 = 0;
        indexQ1 = 2;
        // From indexR the suffixes climb in step. For example, indexR0 to indexZ0 give 0 to 8 and
        // continue as slotA1 to slotH1 up to 16, which is the last position of a 17-element array
        // such as attrsQ0 or attrsQ1.
        indexR = 0;
        indexR0 = 0;
        // The 1 suffix runs from indexR1 at 3 through indexZ1 at 11, then continues as slotA2 to
        // slotM2 up to 24. That is the last position of a 25-element array such as attrsO1.
        indexR1 = 3;
        indexS = 1;
        indexS0 = 1;
        indexS1 = 4;
        // indexT jumps to 76, and indexU to indexZ take 102 to 107, continued by slotA0 to slotD0
        // at 108 to 111. Positions this large fit only attrsQ, whose 112 entries end at position
        // 111.
        indexT = 76;
        indexT0 = 2;
        indexT1 = 5;
        indexU = 102;
        indexU0 = 3;
        indexU1 = 6;
        indexV = 103;
        indexV0 = 4;
        indexV1 = 7;
        indexW = 104;
        indexW0 = 5;
        indexW1 = 8;
        indexX = 105;
        indexX0 = 6;
        indexX1 = 9;
        indexY = 106;
        indexY0 = 7;
        indexY1 = 10;
        indexZ = 107;
        indexZ0 = 8;
        indexZ1 = 11;
        slotA0 = 108;
        slotA1 = 9;
        slotA2 = 12;
        // indexLowerB to indexLowerS ascend with gaps from 0 to 26, the last valid position of a
        // 27-element array such as attrsMain. indexLowerU, indexLowerW and indexLowerZ later drop
        // back to 0.
        indexLowerB = 0;
        slotB0 = 109;
        slotB1 = 10;
        slotB2 = 13;
        indexLowerC = 1;
        slotC0 = 110;
        slotC1 = 11;
        slotC2 = 14;
        indexLowerD = 2;
        slotD0 = 111;
        slotD1 = 12;
        slotD2 = 15;
        indexLowerE = 3;
        slotE1 = 13;
        slotE2 = 16;
        indexLowerF = 6;
        // After slotD0 reaches 111 the 0 suffix restarts. slotF0 and slotH0 are both 0 and slotI0,
        // slotJ0 give 1 and 2. slotL0 resets to 0 again before slotM0 to slotS0 count 1 to 7.
        slotF0 = 0;
        slotF1 = 14;
        slotF2 = 17;
        indexLowerG = 7;
        slotG1 = 15;
        slotG2 = 18;
        indexLowerH = 8;
        slotH0 = 0;
        slotH1 = 16;
        slotH2 = 19;
        indexLowerI = 10;
        slotI0 = 1;
        slotI2 = 20;
        indexLowerJ = 11;
        slotJ0 = 2;
        // slotJ1 drops to 1, and slotK1, slotL1 give 5 and 7, so the 1 suffix is no longer
        // contiguous past slotH1 at 16.
        slotJ1 = 1;
        slotJ2 = 21;
        indexLowerK = 12;
        slotK1 = 5;
        slotK2 = 22;
        indexLowerL = 13;
        slotL0 = 0;
        slotL1 = 7;
        slotL2 = 23;
        indexLowerM = 15;
        slotM0 = 1;
        slotM2 = 24;
        indexLowerN = 18;
        slotN0 = 2;
        slotN1 = 0;
        indexLowerO = 20;
        slotO0 = 3;
        slotO1 = 1;
        // After slotM2 reaches 24 the 2 suffix restarts: slotO2 is 0, slotP2 is 4, and slotR2
        // through slotX2 cycle through 0, 1, 2 twice.
        slotO2 = 0;
        indexLowerP = 23;
        slotP0 = 4;
        slotP2 = 4;
        indexLowerQ = 24;
        slotQ0 = 5;
        indexLowerR = 25;
        slotR0 = 6;
        slotR2 = 0;
        indexLowerS = 26;
        slotS0 = 7;
        slotS1 = 0;
        slotS2 = 1;
        slotT1 = 1;
        slotT2 = 2;
        // The last block counts low again. slotU0 to slotZ0 give 0 to 5, and slotS1 to slotW1
        // restart at 0. All of these fit a six-entry array such as attrsFragmentF, whose last
        // position is 5.
        indexLowerU = 0;
        slotU0 = 0;
        slotU1 = 2;
        slotV0 = 1;
        slotV1 = 3;
        slotV2 = 0;
        indexLowerW = 0;
        slotW0 = 2;
        slotW1 = 4;
        slotW2 = 1;
        slotX0 = 3;
        slotX2 = 2;
        slotY0 = 4;
        slotY1 = 0;
        indexLowerZ = 0;
        slotZ0 = 5;
        slotZ1 = 1;
        // attrsMain holds 27 values in ascending order, as does every array here. Since the index
        // fields are plain positions, inserting or removing a value shifts every later position
        // and changes what each index picks out.
        attrsMain = new int[]{2130903082, 2130903083, 2130903084, 2130903129, 2130903130, 2130903131, 2130903132, 2130903144,
                2130903148, 2130903149, 2130903160, 2130903177, 2130903178, 2130903182, 2130903183, 2130903184,
                2130903187, 2130903193, 2130903217, 2130903226, 2130903234, 2130903238, 2130903239, 2130903281,
                2130903284, 2130903319, 2130903328};
        // attrsTheme and attrsD0 both begin with 16842931, but they are separate arrays of lengths
        // 1 and 4.
        attrsTheme = new int[]{16842931};
        attrsVersion = new int[]{16843071};
        // Zero length, so any indexed read throws ArrayIndexOutOfBoundsException; only its length,
        // 0, can be used.
        attrsEmpty = new int[0];
        attrsSearch = new int[]{2130903082, 2130903083, 2130903114, 2130903177, 2130903284, 2130903328};
        attrsGroupE = new int[]{2130903163, 2130903188};
        attrsFragmentF = new int[]{16842994, 2130903100, 2130903209, 2130903210, 2130903223, 2130903269};
        attrsMenuM = new int[]{16843033, 2130903275};
        attrsPreferenceP = new int[]{16842804, 2130903306};
        // attrsQ has 112 entries, eight per line over fourteen lines, so its valid positions are 0
        // to 111.
        attrsQ = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
                2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
                2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
                2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
                2130903073, 2130903074, 2130903075, 2130903076, 2130903077, 2130903081, 2130903092, 2130903095,
                2130903096, 2130903097, 2130903098, 2130903099, 2130903101, 2130903102, 2130903111, 2130903112,
                2130903120, 2130903121, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127,
                2130903139, 2130903146, 2130903147, 2130903150, 2130903152, 2130903155, 2130903156, 2130903157,
                2130903158, 2130903159, 2130903182, 2130903186, 2130903207, 2130903208, 2130903211, 2130903212,
                2130903213, 2130903214, 2130903215, 2130903216, 2130903230, 2130903231, 2130903232, 2130903233,
                2130903235, 2130903242, 2130903243, 2130903244, 2130903245, 2130903262, 2130903263, 2130903264,
                2130903265, 2130903272, 2130903273, 2130903288, 2130903307, 2130903308, 2130903309, 2130903310,
                2130903311, 2130903312, 2130903313, 2130903315, 2130903330, 2130903331, 2130903339, 2130903340,
                2130903341, 2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903347, 2130903348};
        attrsE0 = new int[]{2130903078};
        attrsG0 = new int[]{16843015, 2130903103, 2130903104};
        attrsK0 = new int[]{2130903079, 2130903080, 2130903087, 2130903119, 2130903153, 2130903174, 2130903271, 2130903317};
        attrsT0 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903149, 2130903151, 2130903221, 2130903267};
        attrsD0 = new int[]{16842931, 16842996, 16842997, 16843137};
        attrsG0Alt = new int[]{16843436, 16843437};
        attrsJ0 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // attrsQ0 has 17 entries, nine on the first line and eight on the second, giving positions
        // 0 to 16.
        attrsQ0 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903072, 2130903266};
        attrsI1 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903236};
        attrsM1 = new int[]{16843126, 2130903227};
        attrsP1 = new int[]{2130903277};
        // attrsQ1 also has 17 entries, eight, eight and one per line, so its positions are
        // likewise 0 to 16.
        attrsQ1 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903113, 2130903128, 2130903145, 2130903175,
                2130903185, 2130903197, 2130903240, 2130903241, 2130903260, 2130903261, 2130903280, 2130903285,
                2130903334};
        attrsR1 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903234};
        attrsX1 = new int[]{16843044, 16843045, 16843074, 2130903268, 2130903274, 2130903286, 2130903287, 2130903289,
                2130903318, 2130903332};
        // Ends with 2130903306, the same value that closes attrsPreferenceP, though the arrays
        // have lengths 9 and 2.
        attrsI1Alt = new int[]{16842901, 16842902, 16842903, 16842904, 16843105, 16843106, 16843107, 16843108, 2130903306};
        // attrsO1 has 25 entries, eight per line plus one, so its positions are 0 to 24.
        attrsO1 = new int[]{16842927, 16843072, 2130903115, 2130903116, 2130903129, 2130903130, 2130903131, 2130903132,
                2130903217, 2130903218, 2130903220, 2130903224, 2130903225, 2130903234, 2130903281, 2130903282,
                2130903283, 2130903319, 2130903321, 2130903322, 2130903323, 2130903324, 2130903325, 2130903326,
                2130903327};
        attrsN2 = new int[]{16842752, 16842970, 2130903228, 2130903229, 2130903316};
        attrsQ2 = new int[]{16842964, 2130903085, 2130903086};
        // The last array assigned. Its three values share 16842960 with attrsJ0 and attrsQ0, and
        // 16842994 with attrsFragmentF.
        attrsU2 = new int[]{16842960, 16842994, 16842995};
    }
}
