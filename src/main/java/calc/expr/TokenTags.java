/*
 * Holds the tag and symbol strings that ExpressionParser compares tokens against, plus helpers
 * that build token arrays and lists in the layouts the parser reads. The sin, cos and other
 * function names come from Translator.translate when the class is loaded, so their spelling
 * depends on the active translation. The aliases further down are set from those same fields only
 * at load time. Helpers such as fractionTokens, wrapColor and appendPowerTokens write the exact
 * tag order that the parser's fraction, color and power branches step through.
 */
package calc.expr;

import app.ThemeColor;
import app.i18n.Translator;

import java.util.ArrayList;

// Token tags and helpers that build tagged token lists
public class TokenTags {
  public static String fractionStart = "<fraction>";
  public static String fractionNStart = "<fractionN>";
  public static String fractionEnd = "<\\fraction>";

  public static String counterStart = "<counter>";
  public static String counterEnd = "<\\counter>";

  public static String denominatorStart = "<denominator>";
  public static String denominatorEnd = "<\\denominator>";

  public static String sqrtStart = "<sqrt>";
  public static String sqrtEnd = "<\\sqrt>";
  public static String sqrtPowStart = "<sqrtPow>";
  public static String sqrtPowEnd = "<\\sqrtPowEnd>";

  public static String powStart = "<pow>";
  public static String powEnd = "<\\pow>";

  public static String ampersand = "&";
  public static String piSymbol = "\u03C0";
  public static String kSymbol = "k"; 
  public static String timesSymbol = "\u00D7";
  public static String dotSymbol = "\u22C5";
  public static String doubleDash = "--";
  public static String crossSymbol = "\u00D7";

  /**
   * The parser treats a token as sin or cos only when it equals these translated strings.
   */
  public static String sinName = Translator.translate("sin");
  public static String cosName = Translator.translate("cos");
  public static String tgName = Translator.translate("tg");
  public static String ctgName = Translator.translate("ctg");
  public static String ARCSIN = Translator.translate("arcsin");
  public static String ARCCOS = Translator.translate("arccos");
  public static String ARCTG = Translator.translate("arctg");
  
  public static String subStart = "<sub>";
  public static String subEnd = "<\\sub>";

  /**
   * These aliases take their values once, at class load. Reassigning powStart or subStart later
   * does not change them.
   */
  public static String powerStart = powStart, powerEnd = powEnd, SUPERSCRIPT_OPEN = powStart, SUPERSCRIPT_CLOSE = powEnd;
  public static String SUBSTART = subStart, SUBEND = subEnd;
  public static String SIN = sinName, COS = cosName, TG = tgName, tangent = tgName;
  public static String cubeRootStart = sqrtPowStart;

  public static String[] absolute(String[] source) { return wrapBars(source); }

  public static String[] fraction(String[] counterItems, String[] denominatorItems) { return fractionTokens(counterItems, denominatorItems); }

  public static String[] combine(String[] counterItems, String[] denominatorItems) { return fractionTokens(counterItems, denominatorItems); }

  /**
   * Changes the given list. Inserting each tag at index 0 in reverse leaves the prefix <color>,
   * <colorN>, value, <\colorN> in front, and <\color> goes at the end. This is the four-token
   * prefix the parser skips.
   */
  public static void addColorTags(ThemeColor color, ArrayList<String> tokens) {
    tokens.add(0, "<\\colorN>");
    tokens.add(0, Integer.toString(color.getColor()));
    tokens.add(0, "<colorN>");
    tokens.add(0, "<color>");
    tokens.add("<\\color>"); 
  }

  /**
   * Builds the same color layout as addColorTags into a new array and leaves source unchanged.
   */
  public static String[] wrapColor(ThemeColor color, String[] source) {
    ArrayList<String> tokens = new ArrayList<String>();
    tokens.add("<color>");
    tokens.add("<colorN>");
    tokens.add(Integer.toString(color.getColor()));
    tokens.add("<\\colorN>");
    for (int i = 0; i <= source.length - 1; i++) {
      tokens.add(source[i]);
    }
    tokens.add("<\\color>");
    String[] xx = new String[tokens.size()];
    tokens.toArray(xx);
    return xx;
  }

  /**
   * Layout: <fraction> <counter> counter… <\counter> <denominator> denominator… <\denominator>
   * <\fraction>. The parser's fraction branch reads exactly this order.
   */
  public static String[] fractionTokens(String[] counterItems,
                                        String[] denominatorItems) {
    ArrayList<String> tokens = new ArrayList<String>();
    tokens.add(fractionStart);
    tokens.add(counterStart);
    for (int i = 0; i <= counterItems.length - 1; i++) {
      tokens.add(counterItems[i]);
    }
    tokens.add(counterEnd);
    tokens.add(denominatorStart);
    for (int i = 0; i <= denominatorItems.length - 1; i++) {
      tokens.add(denominatorItems[i]);
    }
    tokens.add(denominatorEnd);
    tokens.add(fractionEnd);
    String[] xx = new String[tokens.size()];
    tokens.toArray(xx);
    return xx;
  }

  public static String[] wrapBars(String[] source) {
    ArrayList<String> tokens = new ArrayList<String>();
    tokens.add("|");
    for (int i = 0; i <= source.length - 1; i++) {
      tokens.add(source[i]);
    }
    tokens.add("|");
    String[] xx = new String[tokens.size()];
    tokens.toArray(xx);
    return xx;
  }

  /**
   * Adds tokens for item's exponent p/q around the tokens already in the list, so the base must be
   * there first. With q>1 and p>0 it writes a root: 2/3 gives <sqrt> <sqrtPow> 3 <\sqrtPowEnd>
   * base <pow> 2 <\pow> <\sqrt>, and 1/2 gives <sqrt> base <\sqrt>.
   */
  public static void appendPowerTokens(Numeric item, ArrayList<String> tokens) {
    Fraction powRational = item.getRational();
    if ( (powRational.getDenominator() > 1) &&
        powRational.getNumerator() > 0) { // as sqrt (not truly
      // it's not always root sqrt())
      if (!(powRational.getNumerator() == 1)) {
        tokens.add(powStart);
        tokens.add(Long.toString(powRational.getNumerator()));
        tokens.add(powEnd);
      }
      if (!(powRational.getDenominator() == 2)) {
        tokens.add(0, sqrtPowEnd);
        tokens.add(0, Long.toString(powRational.getDenominator()));
        tokens.add(0, sqrtPowStart);
      }
      tokens.add(0, sqrtStart);
      tokens.add(sqrtEnd);
    } else {
      // An exponent of 1 adds nothing. Negative or whole exponents use a power tag: 3 gives <pow>
      // 3 <\pow>, and -3/4 gives <pow> - <fraction> <counter> 3 <\counter> <denominator> 4
      // <\denominator> <\fraction> <\pow>.
      if (! (powRational.getDenominator() == 1 &&
             powRational.getNumerator() == 1)) { // 'cause power is 1 by default
        tokens.add(TokenTags.powStart);
        // The sign is written as a separate "-" token. The numbers below use absolute values,
        // matching the parser, which reads a sign before the exponent.
        if (powRational.getDoubleValue() < 0) {
          tokens.add("-");
        }
        if (powRational.getDenominator() != 1) { // if it's fraction
          tokens.add(TokenTags.fractionStart);
          tokens.add(TokenTags.counterStart);
          tokens.add(Long.toString(MathUtils.
                                           abs(powRational.getNumerator())));
          tokens.add(TokenTags.counterEnd);
          tokens.add(TokenTags.denominatorStart);
          tokens.add(Long.toString(MathUtils.
                                           abs(powRational.getDenominator())));
          tokens.add(TokenTags.denominatorEnd);
          tokens.add(TokenTags.fractionEnd);
        } else { // if it's integer
          tokens.add(Long.toString(MathUtils.abs(powRational.
              getNumerator())));
        }
        tokens.add(TokenTags.powEnd);
      }
    }
  }
}
