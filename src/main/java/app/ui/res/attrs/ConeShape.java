/*
 * Holds only static data for reading styled attributes: 276 int constants whose values are
 * positions, and 130 int arrays of attribute ids, with no methods and no instance state. A caller
 * picks one array to name the attributes it reads and uses an index constant as a position within
 * that array. Index values repeat many times, so a value alone does not tell which array it
 * belongs to; a constant only makes sense next to the array it is used with. Every index lies
 * between 0 and 64, so each one fits only arrays long enough to reach that position.
 */
package app.ui.res.attrs;

/**
 * Attribute index constants and attribute id arrays used when reading styled attributes.
 */
public final class ConeShape {
  /**
   * Each int constant here is a compile-time constant because it is static, final and set from a
   * literal, so Java copies its value into every class that reads it. Changing a value therefore
   * has no effect on callers until they are recompiled. Used as a position, 17 selects the
   * eighteenth element, so it is valid only for arrays of length 18 or more; attrIdList001 (29
   * entries) qualifies, while attrIdList005 (6 entries) would throw
   * ArrayIndexOutOfBoundsException.
   */
  public static final int indexConst001 = 17;

  public static final int indexConst002 = 15;

  public static final int indexConst003 = 4;

  public static final int indexConst004 = 8;

  /**
   * 62 is one of only three values above 61 in the class, along with 63 and 64. Position 62 needs
   * an array of at least 63 entries, and only six arrays are that long: attrIdList018 (125),
   * attrIdList035 (110), attrIdList036 (91), attrIdList038 (112), attrIdList060 (68) and
   * attrIdList120 (65).
   */
  public static final int indexConst005 = 62;

  public static final int indexConst006 = 18;

  public static final int indexConst007 = 16;

  public static final int indexConst008 = 5;

  public static final int indexConst009 = 9;

  /**
   * Position 63 needs an array of length 64 or more; the same six long arrays listed at
   * indexConst005 qualify, and every other array is shorter.
   */
  public static final int indexConst010 = 63;

  public static final int indexConst011 = 19;

  /**
   * Zero selects the first element, so it is valid for every array here except the empty
   * attrIdList004, where any index throws ArrayIndexOutOfBoundsException.
   */
  public static final int indexConst012 = 0;

  /**
   * Holds 19, the same value as indexConst011. Equal values under different names are common in
   * this class, so merging or renumbering constants by value would break the link between each
   * name and the array it is read against.
   */
  public static final int indexConst013 = 19;

  public static final int indexConst014 = 6;

  public static final int indexConst015 = 10;

  /**
   * 64 is the largest index in the class. It needs an array of at least 65 entries, so it fits the
   * same six long arrays as indexConst005; in attrIdList120, which has exactly 65 entries,
   * position 64 is the last slot, and any larger index would be out of bounds there.
   */
  public static final int indexConst016 = 64;

  public static final int indexConst017 = 20;

  public static final int indexConst018 = 1;

  public static final int indexConst019 = 20;

  public static final int indexConst020 = 7;

  public static final int indexConst021 = 11;

  public static final int indexConst022 = 1;

  public static final int indexConst023 = 21;

  public static final int indexConst024 = 8;

  public static final int indexConst025 = 12;

  /**
   * Another 0; several constants hold 0 or 1, which fit any non-empty array, including the
   * single-entry arrays such as attrIdList002 where 0 is the only valid position.
   */
  public static final int indexConst026 = 0;

  public static final int indexConst027 = 2;

  public static final int indexConst028 = 22;

  public static final int indexConst029 = 0;

  public static final int indexConst030 = 9;

  public static final int indexConst031 = 13;

  public static final int indexConst032 = 1;

  public static final int indexConst033 = 3;

  public static final int indexConst034 = 23;

  public static final int indexConst035 = 0;

  public static final int indexConst036 = 1;

  public static final int indexConst037 = 14;

  public static final int indexConst038 = 2;

  public static final int indexConst039 = 4;

  public static final int indexConst040 = 24;

  public static final int indexConst041 = 2;

  public static final int indexConst042 = 15;

  public static final int indexConst043 = 5;

  public static final int indexConst044 = 25;

  /**
   * Like every constant here, this one is public, static and final, so it cannot be reassigned at
   * run time, and reading it does not cause ConeShape to be initialized because the value is
   * already inlined at the use site.
   */
  public static final int indexConst045 = 0;

  public static final int indexConst046 = 16;

  public static final int indexConst047 = 6;

  public static final int indexConst048 = 26;

  public static final int indexConst049 = 1;

  public static final int indexConst050 = 1;

  public static final int indexConst051 = 17;

  public static final int indexConst052 = 7;

  public static final int indexConst053 = 27;

  public static final int indexConst054 = 2;

  public static final int indexConst055 = 0;

  public static final int indexConst056 = 18;

  public static final int indexConst057 = 8;

  public static final int indexConst058 = 28;

  public static final int indexConst059 = 3;

  public static final int indexConst060 = 0;

  public static final int indexConst061 = 1;

  public static final int indexConst062 = 19;

  public static final int indexConst063 = 29;

  public static final int indexConst064 = 4;

  public static final int indexConst065 = 1;

  public static final int indexConst066 = 2;

  public static final int indexConst067 = 20;

  public static final int indexConst068 = 30;

  public static final int indexConst069 = 0;

  public static final int indexConst070 = 6;

  public static final int indexConst071 = 2;

  public static final int indexConst072 = 3;

  public static final int indexConst073 = 21;

  public static final int indexConst074 = 31;

  public static final int indexConst075 = 1;

  public static final int indexConst076 = 7;

  public static final int indexConst077 = 3;

  public static final int indexConst078 = 4;

  public static final int indexConst079 = 22;

  public static final int indexConst080 = 0;

  public static final int indexConst081 = 32;

  public static final int indexConst082 = 2;

  public static final int indexConst083 = 8;

  public static final int indexConst084 = 4;

  public static final int indexConst085 = 5;

  public static final int indexConst086 = 23;

  public static final int indexConst087 = 1;

  public static final int indexConst088 = 33;

  public static final int indexConst089 = 9;

  public static final int indexConst090 = 5;

  public static final int indexConst091 = 6;

  public static final int indexConst092 = 24;

  public static final int indexConst093 = 2;

  public static final int indexConst094 = 34;

  public static final int indexConst095 = 6;

  public static final int indexConst096 = 7;

  public static final int indexConst097 = 25;

  public static final int indexConst098 = 3;

  public static final int indexConst099 = 35;

  public static final int indexConst100 = 0;

  public static final int indexConst101 = 7;

  public static final int indexConst102 = 26;

  public static final int indexConst103 = 4;

  public static final int indexConst104 = 36;

  public static final int indexConst105 = 1;

  public static final int indexConst106 = 8;

  public static final int indexConst107 = 27;

  public static final int indexConst108 = 5;

  public static final int indexConst109 = 37;

  public static final int indexConst110 = 2;

  public static final int indexConst111 = 9;

  public static final int indexConst112 = 28;

  public static final int indexConst113 = 6;

  /**
   * Holds 39 while indexConst109 holds 37; 38 is held by indexConst164 further down. The constants
   * are not listed in value order, so the position of a declaration says nothing about its value.
   */
  public static final int indexConst114 = 39;

  public static final int indexConst115 = 3;

  public static final int indexConst116 = 10;

  public static final int indexConst117 = 29;

  public static final int indexConst118 = 7;

  public static final int indexConst119 = 40;

  public static final int indexConst120 = 4;

  public static final int indexConst121 = 11;

  public static final int indexConst122 = 30;

  public static final int indexConst123 = 8;

  public static final int indexConst124 = 41;

  public static final int indexConst125 = 5;

  public static final int indexConst126 = 12;

  public static final int indexConst127 = 31;

  public static final int indexConst128 = 9;

  public static final int indexConst129 = 6;

  public static final int indexConst130 = 13;

  public static final int indexConst131 = 32;

  public static final int indexConst132 = 10;

  public static final int indexConst133 = 0;

  public static final int indexConst134 = 7;

  public static final int indexConst135 = 14;

  public static final int indexConst136 = 33;

  public static final int indexConst137 = 11;

  public static final int indexConst138 = 1;

  public static final int indexConst139 = 8;

  public static final int indexConst140 = 15;

  public static final int indexConst141 = 34;

  public static final int indexConst142 = 12;

  public static final int indexConst143 = 2;

  public static final int indexConst144 = 9;

  public static final int indexConst145 = 16;

  public static final int indexConst146 = 35;

  public static final int indexConst147 = 13;

  public static final int indexConst148 = 3;

  public static final int indexConst149 = 17;

  /**
   * Another 0; it selects the first entry of whichever array it is paired with, for example
   * 16842931 in attrIdList002 or 2130903102 in attrIdList001.
   */
  public static final int indexConst150 = 0;

  public static final int indexConst151 = 36;

  public static final int indexConst152 = 14;

  public static final int indexConst153 = 4;

  public static final int indexConst154 = 0;

  public static final int indexConst155 = 18;

  public static final int indexConst156 = 1;

  public static final int indexConst157 = 37;

  public static final int indexConst158 = 15;

  public static final int indexConst159 = 5;

  public static final int indexConst160 = 1;

  public static final int indexConst161 = 0;

  public static final int indexConst162 = 19;

  public static final int indexConst163 = 2;

  public static final int indexConst164 = 38;

  public static final int indexConst165 = 16;

  public static final int indexConst166 = 6;

  public static final int indexConst167 = 1;

  public static final int indexConst168 = 20;

  public static final int indexConst169 = 3;

  public static final int indexConst170 = 39;

  public static final int indexConst171 = 4;

  public static final int indexConst172 = 40;

  public static final int indexConst173 = 0;

  public static final int indexConst174 = 5;

  public static final int indexConst175 = 41;

  public static final int indexConst176 = 0;

  public static final int indexConst177 = 1;

  public static final int indexConst178 = 6;

  public static final int indexConst179 = 42;

  public static final int indexConst180 = 0;

  public static final int indexConst181 = 1;

  public static final int indexConst182 = 0;

  public static final int indexConst183 = 7;

  public static final int indexConst184 = 43;

  public static final int indexConst185 = 1;

  public static final int indexConst186 = 0;

  public static final int indexConst187 = 8;

  public static final int indexConst188 = 44;

  public static final int indexConst189 = 0;

  public static final int indexConst190 = 2;

  public static final int indexConst191 = 0;

  public static final int indexConst192 = 0;

  public static final int indexConst193 = 1;

  public static final int indexConst194 = 9;

  public static final int indexConst195 = 45;

  public static final int indexConst196 = 1;

  public static final int indexConst197 = 3;

  public static final int indexConst198 = 1;

  public static final int indexConst199 = 1;

  public static final int indexConst200 = 0;

  public static final int indexConst201 = 10;

  public static final int indexConst202 = 46;

  public static final int indexConst203 = 2;

  public static final int indexConst204 = 4;

  public static final int indexConst205 = 2;

  public static final int indexConst206 = 2;

  public static final int indexConst207 = 0;

  /**
   * Holds 12, which needs at least 13 entries. attrIdList100 has exactly 12 entries (indices 0 to
   * 11), so 12 would be one past its end, while attrIdList031 (20 entries) holds it.
   */
  public static final int indexConst208 = 12;

  public static final int indexConst209 = 47;

  public static final int indexConst210 = 3;

  public static final int indexConst211 = 5;

  public static final int indexConst212 = 3;

  public static final int indexConst213 = 1;

  public static final int indexConst214 = 14;

  public static final int indexConst215 = 48;

  public static final int indexConst216 = 4;

  public static final int indexConst217 = 6;

  public static final int indexConst218 = 4;

  public static final int indexConst219 = 2;

  public static final int indexConst220 = 49;

  public static final int indexConst221 = 5;

  public static final int indexConst222 = 7;

  public static final int indexConst223 = 5;

  public static final int indexConst224 = 0;

  public static final int indexConst225 = 50;

  public static final int indexConst226 = 6;

  public static final int indexConst227 = 8;

  public static final int indexConst228 = 6;

  public static final int indexConst229 = 0;

  public static final int indexConst230 = 0;

  public static final int indexConst231 = 51;

  public static final int indexConst232 = 7;

  public static final int indexConst233 = 9;

  public static final int indexConst234 = 7;

  public static final int indexConst235 = 1;

  public static final int indexConst236 = 0;

  public static final int indexConst237 = 52;

  public static final int indexConst238 = 10;

  public static final int indexConst239 = 8;

  public static final int indexConst240 = 2;

  public static final int indexConst241 = 0;

  public static final int indexConst242 = 1;

  public static final int indexConst243 = 53;

  public static final int indexConst244 = 11;

  public static final int indexConst245 = 9;

  public static final int indexConst246 = 2;

  public static final int indexConst247 = 54;

  public static final int indexConst248 = 0;

  public static final int indexConst249 = 12;

  public static final int indexConst250 = 10;

  public static final int indexConst251 = 3;

  /**
   * Holds 57; indexConst247 just above holds 54. Position 57 needs at least 58 entries, which
   * again limits it to the six long arrays named at indexConst005.
   */
  public static final int indexConst252 = 57;

  public static final int indexConst253 = 1;

  public static final int indexConst254 = 13;

  public static final int indexConst255 = 11;

  public static final int indexConst256 = 0;

  public static final int indexConst257 = 0;

  public static final int indexConst258 = 4;

  public static final int indexConst259 = 58;

  public static final int indexConst260 = 14;

  public static final int indexConst261 = 12;

  public static final int indexConst262 = 1;

  public static final int indexConst263 = 1;

  public static final int indexConst264 = 5;

  public static final int indexConst265 = 59;

  public static final int indexConst266 = 15;

  public static final int indexConst267 = 13;

  public static final int indexConst268 = 2;

  public static final int indexConst269 = 2;

  public static final int indexConst270 = 6;

  public static final int indexConst271 = 60;

  public static final int indexConst272 = 16;

  public static final int indexConst273 = 14;

  public static final int indexConst274 = 3;

  public static final int indexConst275 = 7;

  /**
   * The last constant, 61, needs an array of at least 62 entries, so it fits the same six arrays
   * as the other values above 60.
   */
  public static final int indexConst276 = 61;

  /**
   * Unlike the int constants, the arrays are not compile-time constants: they are built in the
   * class's static initializer the first time ConeShape is initialized, and callers read them
   * through the field. final fixes only the reference, so every reader shares the same element
   * storage and a write to an element is seen by all of them. This array has 29 entries, positions
   * 0 to 28, in ascending order. Inserting or removing an entry shifts every later position by
   * one, so any index constant pointing past that spot would then read a different id.
   */
  public static final int[] attrIdList001 = new int[]{
    2130903102, 2130903109, 2130903110, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259,
    2130903260, 2130903298, 2130903323, 2130903324, 2130903351, 2130903447, 2130903454, 2130903460,
    2130903461, 2130903464, 2130903476, 2130903496, 2130903609, 2130903690, 2130903739, 2130903758,
    2130903759, 2130903847, 2130903851, 2130903948, 2130903960
};
  /**
   * A single entry, so only position 0 is valid. The same id also starts attrIdList040 and
   * attrIdList062, so sharing a value does not make two arrays interchangeable; their other
   * positions differ.
   */
  public static final int[] attrIdList002 = new int[]{
    16842931
};
  /**
   * A single entry; its id also occurs as the first element of attrIdList025 and inside
   * attrIdList035, attrIdList036, attrIdList038, attrIdList120 and attrIdList123, each time at a
   * different position.
   */
  public static final int[] attrIdList003 = new int[]{
    16843071
};
  /**
   * Empty, length 0, so every index constant is out of range here and any element read throws
   * ArrayIndexOutOfBoundsException, while a loop over it runs zero times. It is still a distinct
   * non-null array, so length checks work on it.
   */
  public static final int[] attrIdList004 = new int[]{
};
  /**
   * Six entries; five of them (2130903102, 2130903109, 2130903447, 2130903851, 2130903960) also
   * occur in attrIdList001, but at other positions, for example 2130903447 sits at position 3 here
   * and at position 13 there.
   */
  public static final int[] attrIdList005 = new int[]{
    2130903102, 2130903109, 2130903217, 2130903447, 2130903851, 2130903960
};
  /**
   * Two entries: position 0 reads 2130903376 and position 1 reads 2130903482; an index of 2 or
   * more, such as indexConst003 (4), would throw.
   */
  public static final int[] attrIdList006 = new int[]{
    2130903376, 2130903482
};
  public static final int[] attrIdList007 = new int[]{
    16842994, 2130903157, 2130903158, 2130903597, 2130903598, 2130903684, 2130903810, 2130903812
};
  /**
   * Holds the same six ids in the same order as attrIdList111, but each field is built with its
   * own new int[], so the two are separate objects: == between them is false while
   * java.util.Arrays.equals is true, and a write to one is not seen through the other.
   */
  public static final int[] attrIdList008 = new int[]{
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
};
  public static final int[] attrIdList009 = new int[]{
    16842960, 16843161
};
  /**
   * Four entries; its first id is also the only entry of attrIdList112 and the second entry of
   * attrIdList009, so position 0 here and position 1 in attrIdList009 read the same id.
   */
  public static final int[] attrIdList010 = new int[]{
    16843161, 16843849, 16843850, 16843851
};
  public static final int[] attrIdList011 = new int[]{
    16842964, 16843919, 16844096, 2130903351, 2130903377, 2130903587, 2130903588, 2130903841
};
  public static final int[] attrIdList012 = new int[]{
    2130903835, 2130903836, 2130903838, 2130903839
};
  public static final int[] attrIdList013 = new int[]{
    2130903585, 2130903586
};
  public static final int[] attrIdList014 = new int[]{
    16843033, 2130903826, 2130903946, 2130903947
};
  public static final int[] attrIdList015 = new int[]{
    16843074, 2130903942, 2130903943, 2130903944
};
  /**
   * Seven entries, positions 0 to 6. Its first id also starts attrIdList017, attrIdList077,
   * attrIdList121 and attrIdList123, so position 0 yields the same id in all five arrays.
   */
  public static final int[] attrIdList016 = new int[]{
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
};
  public static final int[] attrIdList017 = new int[]{
    16842804, 2130903096, 2130903097, 2130903098, 2130903099, 2130903100, 2130903333, 2130903334,
    2130903335, 2130903336, 2130903338, 2130903339, 2130903340, 2130903341, 2130903401, 2130903423,
    2130903432, 2130903521, 2130903590, 2130903898, 2130903926
};
  /**
   * The longest array, 125 entries with positions 0 to 124, listed in ascending order. Since no
   * index constant exceeds 64, every constant in the class is in range for it, so an index
   * mistakenly paired with this array fails silently by reading the wrong id rather than throwing.
   */
  public static final int[] attrIdList018 = new int[]{
    16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
    2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
    2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
    2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
    2130903074, 2130903076, 2130903077, 2130903078, 2130903079, 2130903095, 2130903132, 2130903149,
    2130903150, 2130903151, 2130903152, 2130903153, 2130903159, 2130903160, 2130903173, 2130903182,
    2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903238,
    2130903239, 2130903245, 2130903270, 2130903314, 2130903319, 2130903320, 2130903326, 2130903328,
    2130903343, 2130903344, 2130903347, 2130903348, 2130903350, 2130903460, 2130903474, 2130903593,
    2130903594, 2130903595, 2130903596, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603,
    2130903604, 2130903605, 2130903606, 2130903607, 2130903716, 2130903717, 2130903718, 2130903738,
    2130903740, 2130903763, 2130903765, 2130903766, 2130903767, 2130903785, 2130903789, 2130903791,
    2130903792, 2130903823, 2130903824, 2130903863, 2130903909, 2130903911, 2130903912, 2130903913,
    2130903915, 2130903916, 2130903917, 2130903918, 2130903921, 2130903922, 2130903963, 2130903964,
    2130903965, 2130903966, 2130903996, 2130904006, 2130904007, 2130904008, 2130904010, 2130904011,
    2130904012, 2130904013, 2130904014, 2130904015, 2130904016
};
  public static final int[] attrIdList019 = new int[]{
    2130903103, 2130903113, 2130903115, 2130903462, 2130903642, 2130903696, 2130903995
};
  public static final int[] attrIdList020 = new int[]{
    16843065, 2130903452, 2130903477, 2130903653, 2130903802, 2130903804, 2130903973, 2130903976,
    2130903978
};
  public static final int[] attrIdList021 = new int[]{
    2130903111, 2130903351, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903455,
    2130903709, 2130903711, 2130903712
};
  public static final int[] attrIdList022 = new int[]{
    2130903491
};
  public static final int[] attrIdList023 = new int[]{
    16843039, 16843840, 2130903111, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126,
    2130903128, 2130903129, 2130903130, 2130903439, 2130903709, 2130903711, 2130903712, 2130903715,
    2130903796, 2130903799
};
  public static final int[] attrIdList024 = new int[]{
    2130903083
};
  public static final int[] attrIdList025 = new int[]{
    16843071, 16843072, 2130903163, 2130903164, 2130903165, 2130903167, 2130903168, 2130903169,
    2130903261, 2130903262, 2130903264, 2130903265, 2130903267
};
  /**
   * 42 entries, positions 0 to 41, so the constants from 42 upward (for example indexConst179 at
   * 42 or indexConst005 at 62) are out of range for it.
   */
  public static final int[] attrIdList026 = new int[]{
    16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903176, 2130903177,
    2130903180, 2130903181, 2130903183, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189,
    2130903190, 2130903191, 2130903192, 2130903193, 2130903198, 2130903199, 2130903200, 2130903202,
    2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903365,
    2130903453, 2130903465, 2130903470, 2130903774, 2130903796, 2130903799, 2130903806, 2130903923,
    2130903927
};
  public static final int[] attrIdList027 = new int[]{
    2130903175, 2130903194, 2130903195, 2130903196, 2130903794, 2130903813, 2130903815
};
  public static final int[] attrIdList028 = new int[]{
    2130903478, 2130903480, 2130903481
};
  public static final int[] attrIdList029 = new int[]{
    2130903206, 2130903209
};
  public static final int[] attrIdList030 = new int[]{
    2130903207, 2130903634, 2130903795
};
  public static final int[] attrIdList031 = new int[]{
    2130903221, 2130903222, 2130903268, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383,
    2130903384, 2130903385, 2130903388, 2130903434, 2130903645, 2130903778, 2130903780, 2130903842,
    2130903948, 2130903950, 2130903951, 2130903962
};
  public static final int[] attrIdList032 = new int[]{
    2130903529, 2130903530
};
  public static final int[] attrIdList033 = new int[]{
    16843173, 16843551, 2130903084
};
  public static final int[] attrIdList034 = new int[]{
    16843015, 2130903155, 2130903161, 2130903162
};
  /**
   * 110 entries, positions 0 to 109; it shares a long run of ids with attrIdList036 and
   * attrIdList038, but the runs begin at different positions, so one index does not select the
   * same id in all three.
   */
  public static final int[] attrIdList035 = new int[]{
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
    16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
    16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
    2130903087, 2130903117, 2130903118, 2130903119, 2130903171, 2130903250, 2130903251, 2130903332,
    2130903403, 2130903404, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410,
    2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903417, 2130903418, 2130903419,
    2130903420, 2130903421, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536,
    2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544,
    2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552,
    2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560,
    2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568,
    2130903569, 2130903570, 2130903571, 2130903572, 2130903574, 2130903575, 2130903576, 2130903577,
    2130903578, 2130903579, 2130903580, 2130903581, 2130903678, 2130903679, 2130903724, 2130903732,
    2130903982, 2130903984, 2130903997
};
  /**
   * 91 entries, positions 0 to 90, and one of the six arrays long enough for indices above 61.
   */
  public static final int[] attrIdList036 = new int[]{
    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
    16843071, 16843072, 16843699, 16843700, 16843840, 2130903117, 2130903118, 2130903119, 2130903171,
    2130903247, 2130903250, 2130903251, 2130903403, 2130903404, 2130903405, 2130903406, 2130903407,
    2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415,
    2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903523, 2130903531, 2130903532,
    2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540,
    2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548,
    2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556,
    2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564,
    2130903565, 2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572,
    2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581,
    2130903584
};
  public static final int[] attrIdList037 = new int[]{
    2130903253, 2130903736
};
  /**
   * 112 entries, positions 0 to 111. It differs from attrIdList035 by two extra ids near the start
   * (16843189, 16843190) and a few others, which moves every later id two or more places to the
   * right compared with that array.
   */
  public static final int[] attrIdList038 = new int[]{
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
    16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
    16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
    16843770, 16843840, 2130903087, 2130903117, 2130903118, 2130903119, 2130903171, 2130903250,
    2130903251, 2130903312, 2130903332, 2130903403, 2130903404, 2130903405, 2130903406, 2130903407,
    2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415,
    2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903531, 2130903532, 2130903533,
    2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541,
    2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549,
    2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557,
    2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565,
    2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903574,
    2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903678,
    2130903679, 2130903724, 2130903732, 2130903982, 2130903984
};
  public static final int[] attrIdList039 = new int[]{
    2130903517, 2130903840
};
  public static final int[] attrIdList040 = new int[]{
    16842931, 2130903526, 2130903527, 2130903528, 2130903573, 2130903582, 2130903583
};
  public static final int[] attrIdList041 = new int[]{
    2130903094, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903299,
    2130903300
};
  public static final int[] attrIdList042 = new int[]{
    2130903092, 2130903093, 2130903116, 2130903224, 2130903337, 2130903438, 2130903822, 2130903930
};
  public static final int[] attrIdList043 = new int[]{
    2130903220, 2130903351, 2130903386, 2130903453, 2130903806, 2130903811
};
  public static final int[] attrIdList044 = new int[]{
    2130903120, 2130903121
};
  public static final int[] attrIdList045 = new int[]{
    16842766, 2130903111, 2130903112, 2130903131, 2130903351, 2130903365, 2130903394, 2130903395,
    2130903453, 2130903463, 2130903644, 2130903755, 2130903774, 2130903796, 2130903799, 2130903806,
    2130903991
};
  public static final int[] attrIdList046 = new int[]{
    2130903120
};
  public static final int[] attrIdList047 = new int[]{
    2130903505, 2130903591
};
  /**
   * Seven consecutive ids in ascending order, positions 0 to 6; an index of 7 or more is out of
   * range.
   */
  public static final int[] attrIdList048 = new int[]{
    2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430
};
  public static final int[] attrIdList049 = new int[]{
    16844082, 16844083, 16844095, 16844143, 16844144, 2130903422, 2130903431, 2130903432, 2130903433,
    2130903989
};
  public static final int[] attrIdList050 = new int[]{
    16843017, 16843264, 2130903435
};
  public static final int[] attrIdList051 = new int[]{
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
    16844049, 16844050, 16844051
};
  public static final int[] attrIdList052 = new int[]{
    16843173, 16844052
};
  public static final int[] attrIdList053 = new int[]{
    2130903086, 2130903148, 2130903269, 2130903289, 2130903707, 2130903775, 2130903776, 2130903777,
    2130903999
};
  public static final int[] attrIdList054 = new int[]{
    2130903709, 2130903711, 2130903712, 2130903715
};
  /**
   * 18 entries, positions 0 to 17. Compared with attrIdList056 it keeps 16843552 and 16843553, so
   * the shared ids after those sit two places further right here.
   */
  public static final int[] attrIdList055 = new int[]{
    16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
    16843560, 16843770, 16843840, 2130903291, 2130903437, 2130903678, 2130903680, 2130903982,
    2130903984
};
  /**
   * 20 entries. attrIdList058 shares its first 16 ids in the same order, so positions 0 to 15 read
   * the same id in both arrays, but the last four differ: this array ends with 2130904001 to
   * 2130904004, while attrIdList058 ends with 2130904000 to 2130904003.
   */
  public static final int[] attrIdList056 = new int[]{
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
    16843840, 2130903291, 2130903437, 2130903678, 2130903680, 2130903982, 2130903984, 2130904001,
    2130904002, 2130904003, 2130904004
};
  public static final int[] attrIdList057 = new int[]{
    2130903291, 2130903332, 2130903437, 2130903515, 2130903680, 2130903724, 2130903726, 2130903727,
    2130903728, 2130903729, 2130903816, 2130903982
};
  /**
   * 20 entries; position 16 reads 2130904000 here but 2130904001 in attrIdList056, so an index of
   * 16 or more yields different ids in the two arrays despite their matching prefix.
   */
  public static final int[] attrIdList058 = new int[]{
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
    16843840, 2130903291, 2130903437, 2130903678, 2130903680, 2130903982, 2130903984, 2130904000,
    2130904001, 2130904002, 2130904003
};
  public static final int[] attrIdList059 = new int[]{
    2130903437, 2130903680, 2130903681, 2130903682, 2130903698, 2130903700, 2130903701, 2130903986,
    2130903987, 2130903988
};
  /**
   * 68 entries, positions 0 to 67, so all index constants including the maximum 64 fit; it is the
   * second-shortest array able to take indices above 61.
   */
  public static final int[] attrIdList060 = new int[]{
    16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
    2130903117, 2130903118, 2130903119, 2130903171, 2130903250, 2130903251, 2130903531, 2130903532,
    2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540,
    2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548,
    2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556,
    2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903563, 2130903564, 2130903565,
    2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903574,
    2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903643,
    2130903647, 2130903652, 2130903656
};
  public static final int[] attrIdList061 = new int[]{
    16842927, 16842948, 16843046, 16843047, 16843048, 2130903324, 2130903327, 2130903648, 2130903805
};
  public static final int[] attrIdList062 = new int[]{
    16842931, 16842996, 16842997, 16843137
};
  public static final int[] attrIdList063 = new int[]{
    2130903475, 2130903479
};
  public static final int[] attrIdList064 = new int[]{
    16843436, 16843437
};
  public static final int[] attrIdList065 = new int[]{
    2130903104, 2130903105, 2130903106, 2130903107
};
  public static final int[] attrIdList066 = new int[]{
    2130903611, 2130903612, 2130903613, 2130903614, 2130903615
};
  public static final int[] attrIdList067 = new int[]{
    16843296
};
  public static final int[] attrIdList068 = new int[]{
    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903111, 2130903112, 2130903277,
    2130903351, 2130903464, 2130903466, 2130903467, 2130903468, 2130903471, 2130903472, 2130903774,
    2130903796, 2130903799, 2130903843, 2130903844
};
  public static final int[] attrIdList069 = new int[]{
    2130903174, 2130903794, 2130903815
};
  public static final int[] attrIdList070 = new int[]{
    16843277, 2130903301, 2130903302, 2130903303, 2130903304, 2130903695, 2130903764, 2130904017,
    2130904018, 2130904019
};
  public static final int[] attrIdList071 = new int[]{
    16843191, 16843192, 16843193, 16843194, 2130903489, 2130903498, 2130903499, 2130903506,
    2130903507, 2130903511
};
  public static final int[] attrIdList072 = new int[]{
    16843237, 2130903166, 2130903176, 2130903178, 2130903179, 2130903180, 2130903774, 2130903796,
    2130903799, 2130903837, 2130903843, 2130903844
};
  /**
   * Same two ids in the same order as attrIdList074, yet a separate array object, so == between
   * them is false and a write to one does not change the other.
   */
  public static final int[] attrIdList073 = new int[]{
    2130903161, 2130903992
};
  /**
   * Its second id, 2130903992, is also the only entry of attrIdList115, so position 1 here and
   * position 0 there read the same id.
   */
  public static final int[] attrIdList074 = new int[]{
    2130903161, 2130903992
};
  public static final int[] attrIdList075 = new int[]{
    2130903796, 2130903799
};
  public static final int[] attrIdList076 = new int[]{
    16843958, 16844159, 2130903590
};
  public static final int[] attrIdList077 = new int[]{
    16842804, 16844159, 2130903590
};
  public static final int[] attrIdList078 = new int[]{
    2130903208, 2130903516
};
  public static final int[] attrIdList079 = new int[]{
    2130903689, 2130903848, 2130903949
};
  public static final int[] attrIdList080 = new int[]{
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
};
  public static final int[] attrIdList081 = new int[]{
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
    16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903085, 2130903254,
    2130903471, 2130903472, 2130903697, 2130903803, 2130903968
};
  public static final int[] attrIdList082 = new int[]{
    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903754, 2130903845
};
  public static final int[] attrIdList083 = new int[]{
    2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662
};
  public static final int[] attrIdList084 = new int[]{
    2130903087, 2130903332, 2130903677, 2130903679, 2130903724, 2130903982
};
  public static final int[] attrIdList085 = new int[]{
    2130903699, 2130903702
};
  public static final int[] attrIdList086 = new int[]{
    2130903090, 2130903290, 2130903523, 2130903663, 2130903678, 2130903807
};
  public static final int[] attrIdList087 = new int[]{
    2130903305, 2130903524
};
  public static final int[] attrIdList088 = new int[]{
    2130903895, 2130903896, 2130903897
};
  public static final int[] attrIdList089 = new int[]{
    2130903111, 2130903351, 2130903488, 2130903493, 2130903494, 2130903497, 2130903509, 2130903510,
    2130903511, 2130903520, 2130903649
};
  public static final int[] attrIdList090 = new int[]{
    2130903445, 2130903650
};
  public static final int[] attrIdList091 = new int[]{
    16842964, 16842973, 16843039, 2130903351, 2130903445, 2130903488, 2130903490, 2130903492,
    2130903493, 2130903494, 2130903495, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502,
    2130903503, 2130903504, 2130903508, 2130903511, 2130903649, 2130903796, 2130903799
};
  public static final int[] attrIdList092 = new int[]{
    2130903205, 2130903894
};
  public static final int[] attrIdList093 = new int[]{
    2130903329, 2130903330, 2130903331, 2130903589, 2130903639, 2130903646, 2130903683, 2130903694,
    2130903703, 2130903969, 2130903970, 2130903971
};
  public static final int[] attrIdList094 = new int[]{
    16843126, 16843465, 2130903706
};
  public static final int[] attrIdList095 = new int[]{
    2130903834
};
  public static final int[] attrIdList096 = new int[]{
    16842972, 16843551, 2130903562, 2130903678, 2130903997
};
  public static final int[] attrIdList097 = new int[]{
    2130903634
};
  public static final int[] attrIdList098 = new int[]{
    2130903654, 2130903994
};
  public static final int[] attrIdList099 = new int[]{
    2130903708, 2130903714
};
  /**
   * Twelve entries, positions 0 to 11; a constant holding 12, such as indexConst208, is one past
   * its end.
   */
  public static final int[] attrIdList100 = new int[]{
    16842948, 16842987, 16842993, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400,
    2130903525, 2130903773, 2130903821, 2130903827
};
  public static final int[] attrIdList101 = new int[]{
    2130903484
};
  public static final int[] attrIdList102 = new int[]{
    2130903127
};
  public static final int[] attrIdList103 = new int[]{
    16842970, 16843039, 16843296, 16843364, 2130903210, 2130903246, 2130903306, 2130903440,
    2130903473, 2130903522, 2130903761, 2130903762, 2130903783, 2130903784, 2130903846, 2130903855,
    2130903998
};
  public static final int[] attrIdList104 = new int[]{
    2130903272, 2130903273, 2130903274, 2130903275, 2130903276, 2130903278, 2130903279, 2130903280,
    2130903281, 2130903282
};
  public static final int[] attrIdList105 = new int[]{
    2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903796,
    2130903799, 2130903843, 2130903844
};
  public static final int[] attrIdList106 = new int[]{
    16842766, 16842788, 16843078, 16843486, 16843487, 2130903442, 2130903443, 2130903518, 2130903519,
    2130903931, 2130903932, 2130903933, 2130903934, 2130903935, 2130903939, 2130903940, 2130903941,
    2130903945, 2130903973, 2130903974, 2130903975, 2130903977
};
  public static final int[] attrIdList107 = new int[]{
    2130903818, 2130903819, 2130903820
};
  public static final int[] attrIdList108 = new int[]{
    16843039, 2130903072, 2130903088, 2130903108, 2130903111, 2130903112, 2130903351, 2130903640
};
  public static final int[] attrIdList109 = new int[]{
    16842930, 16843126, 16843131, 16843362, 2130903739
};
  public static final int[] attrIdList110 = new int[]{
    16842960, 2130903252
};
  /**
   * Matches attrIdList008 element by element; see there for why the two are still independent
   * arrays.
   */
  public static final int[] attrIdList111 = new int[]{
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
};
  /**
   * A single entry, so only 0 is a valid position; any constant holding 1 or more, such as
   * indexConst018, would throw here.
   */
  public static final int[] attrIdList112 = new int[]{
    16843161
};
  public static final int[] attrIdList113 = new int[]{
    2130903307
};
  public static final int[] attrIdList114 = new int[]{
    16843044, 16843045, 16843074, 2130903809, 2130903825, 2130903859, 2130903860, 2130903864,
    2130903936, 2130903937, 2130903938, 2130903972, 2130903979, 2130903980
};
  /**
   * A single entry; its id is also the last entry of attrIdList073 and attrIdList074 and appears
   * once in attrIdList019.
   */
  public static final int[] attrIdList115 = new int[]{
    2130903992
};
  public static final int[] attrIdList116 = new int[]{
    16842754, 16842994, 16843087
};
  /**
   * 26 entries, positions 0 to 25, nearly consecutive ids with a gap after 2130903889, so the id
   * at each position cannot be computed from the first id plus the index.
   */
  public static final int[] attrIdList117 = new int[]{
    2130903867, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130903873, 2130903874,
    2130903875, 2130903876, 2130903877, 2130903878, 2130903879, 2130903880, 2130903881, 2130903882,
    2130903883, 2130903884, 2130903885, 2130903886, 2130903887, 2130903888, 2130903889, 2130903891,
    2130903892, 2130903893
};
  public static final int[] attrIdList118 = new int[]{
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
    16843108, 16843692, 16844165, 2130903423, 2130903432, 2130903898, 2130903926
};
  public static final int[] attrIdList119 = new int[]{
    2130903924
};
  /**
   * 65 entries, positions 0 to 64, exactly enough for the largest index constant, indexConst016 at
   * 64, which would read its last id, 2130903854. Removing any entry would leave that constant out
   * of range.
   */
  public static final int[] attrIdList120 = new int[]{
    16842766, 16842906, 16843039, 16843071, 16843088, 2130903137, 2130903138, 2130903139, 2130903140,
    2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903283,
    2130903284, 2130903285, 2130903286, 2130903287, 2130903288, 2130903357, 2130903358, 2130903359,
    2130903360, 2130903361, 2130903362, 2130903369, 2130903370, 2130903371, 2130903372, 2130903373,
    2130903374, 2130903375, 2130903378, 2130903448, 2130903449, 2130903450, 2130903451, 2130903456,
    2130903457, 2130903458, 2130903459, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723,
    2130903733, 2130903734, 2130903735, 2130903751, 2130903752, 2130903753, 2130903796, 2130903799,
    2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903852, 2130903853, 2130903854
};
  public static final int[] attrIdList121 = new int[]{
    16842804, 2130903363, 2130903364
};
  public static final int[] attrIdList122 = new int[]{
    16842927, 16843072, 2130903156, 2130903218, 2130903219, 2130903255, 2130903256, 2130903257,
    2130903258, 2130903259, 2130903260, 2130903609, 2130903610, 2130903641, 2130903649, 2130903687,
    2130903688, 2130903739, 2130903847, 2130903849, 2130903850, 2130903948, 2130903952, 2130903953,
    2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959
};
  public static final int[] attrIdList123 = new int[]{
    16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903111
};
  /**
   * Eleven entries, positions 0 to 10; they match the ids attrIdList055 holds from its position 1
   * onward, so the same id sits one place further left here.
   */
  public static final int[] attrIdList124 = new int[]{
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
    16843770, 16843840
};
  public static final int[] attrIdList125 = new int[]{
    16842960, 2130903101, 2130903248, 2130903249, 2130903346, 2130903524, 2130903675, 2130903724,
    2130903828, 2130903981, 2130903983
};
  public static final int[] attrIdList126 = new int[]{
    2130903252, 2130903769, 2130903770, 2130903771, 2130903772
};
  public static final int[] attrIdList127 = new int[]{
    16842752, 16842970, 2130903710, 2130903713, 2130903928
};
  /**
   * Three entries, positions 0 to 2; constants holding 3 or more are out of range.
   */
  public static final int[] attrIdList128 = new int[]{
    16842964, 2130903111, 2130903112
};
  public static final int[] attrIdList129 = new int[]{
    16842948
};
  /**
   * The last array: three entries, positions 0 to 2. Like the others it is created in the static
   * initializer, and its field is final, so the reference stays fixed while the elements can still
   * be written.
   */
  public static final int[] attrIdList130 = new int[]{
    16842960, 16842994, 16842995
};
}
