/*
 * Turns a flat list of string tokens (numbers, names, operator symbols and markup tags such as
 * fraction, root and power tags) into a tree of Numeric values. parseSequence walks the tokens
 * left to right and sorts each one with tokenType. Each operand is combined into the tree so far,
 * using the pending operator and sign. Bracketed spans (parentheses, root bodies, fraction
 * counters and denominators) are cut out as sublists and parsed by a recursive call. A parser is
 * built with a token list, then parse or parseTokens runs it; the resolver, when given, attaches
 * looked-up terms to variable names.
 */
package calc.expr;

import app.TermTable;

import java.util.ArrayList;
import java.util.Arrays;

// Returns a Numeric (number, variable or expression)
public class ExpressionParser {

  /**
   * Token list walked by parseSequence. The ArrayList constructor stores the caller's list itself,
   * so the parser and the caller share one list.
   */
  ArrayList<String> tokens;
  /**
   * Stays null when the String[] constructor is used. In that case variables are built from their
   * name alone.
   */
  TermTable resolver;

  /**
   * Operators as read from tokens; parseSequence maps them onto Expression.Operator when it builds
   * the tree.
   */
  private enum Operator {
    Division, Multiplication, Addition, Subtraction, Exponentiation, Root
  }

  /**
   * Codes: 1 bracket, 2 number, 3 operator (including the power tag and the times sign), 4 root, 5
   * pi, 6 fraction, 7 mixed fraction, 8 k, 9 variable, 10 and 11 color open and close, 12 sin or
   * cos, 0 anything else. The order of the checks matters, because the letter regex would also
   * match k and the sin/cos names.
   */
  private int tokenType(String token) {
    int type = 0;
    if (token.equals(TokenTags.powStart)) {
      type = 3;
    } else if (token.equals(TokenTags.sqrtStart)) {
      type = 4;
    } else if (token.equals(TokenTags.piSymbol)) {
      type = 5;
    } else if (token.equals(TokenTags.kSymbol)) {
      // Checked before the letter regex, so "k" gets its own code 8 instead of being treated as an
      // ordinary variable.
      type = 8;
    } else if (token.equals("x") || token.equals("y") || token.equals("z")) {
      type = 9;
    } else if (token.equals(TokenTags.fractionStart)) {
      type = 6;
    } else if (token.equals(TokenTags.fractionNStart)) {
      type = 7;
    } else if (token.equals(TokenTags.timesSymbol)) {
      type = 3;
    } else if (token.equals(TokenTags.cosName) || token.equals(TokenTags.sinName)) {
      // The translated function names are made of letters, so this test must come before the
      // variable regex below.
      type = 12;
    } else if (token.matches("[a-zA-Z₁-₄α-ζ]+")) {
      type = 9;
    } else if (token.equals("<color>")) {
      type = 10;
    } else if (token.equals("<\\color>")) {
      type = 11;
    } else {
      // Only the first character is tested, so "12.5" is a number and "-3" is an operator. An
      // empty token would throw here, which is why parseSequence skips blank tokens before calling
      // this.
      char c = token.charAt(0);
      if (c == '(' || c == ')') {
        type = 1;
      } else if ((c >= '0' && c <= '9') || c == '.' || c == ',' ||
                 c == MathUtils.getDecimalPoint()) {
        type = 2;
      } else if (c == '*' || c == '+' || c == '-') {
        type = 3;
      }
    }
    return type;
  }
  /**
   * Returns null when nothing matches. A lone '^' or '/' maps here, but tokenType never gives
   * those characters code 3.
   */
  private Operator operatorOf(String token) {
    Operator operator = null;
    if (token.equals(TokenTags.powStart)) {
      operator = Operator.Exponentiation;
    } else if (token.equals(TokenTags.sqrtStart)) {
      operator = Operator.Root;
    } else if (token.equals(TokenTags.timesSymbol)) {
      operator = Operator.Multiplication;
    } else {
      char c = token.charAt(0);
      if (c == '/') {
        operator = Operator.Division;
      } else if (c == '*') {
        operator = Operator.Multiplication;
      } else if (c == '^') {
        operator = Operator.Exponentiation;
      } else if (c == '+') {
        operator = Operator.Addition;
      } else if (c == '-') {
        operator = Operator.Subtraction;
      }
    }
    return operator;
  }

  /**
   * Builds the tree in root, which starts as innerSequence (null for every caller shown).
   * canSimplify is passed unchanged to each recursive call. It also decides whether the final
   * result is simplified and how roots and fractional numbers are stored.
   */
  private Numeric parseSequence(ArrayList<String> tokens, Numeric innerSequence,
                             boolean canSimplify) {
    Numeric root = innerSequence;
    int type = 0;
    String token;
    // Null before the first operand. After every operand it is reset to Multiplication, so two
    // adjacent operands such as "2 x" multiply unless a '+' or '-' comes between them.
    Expression.Operator operator = null;
    int i = 0;
    // a parenthesized group was attached to the chain
    boolean parentheses = false;
    // a root was attached to the chain
    boolean foundCounter = false;
    // True when the last operand was wrapped as -1 × operand. A following exponent is then applied
    // to the operand (child 1), not to the -1 factor, so "-x^2" stays -(x²).
    boolean membersMissed = false;
    // Set to -1 by a '-' token and put back to 1 after each operand, so a subtraction is stored as
    // the addition of a negated operand.
    int sign = 1;  // positive sign by default
    // Sign that applied to the last number. A following mixed fraction (code 7) uses it to take
    // the sign of its integer part.
    int previousSign = 1;
    Numeric children = null;
    int tokensCount = tokens.size();

    try {
      while (i < tokensCount) {
        token = tokens.get(i).trim();
        if (token.equals("") || token.isEmpty()) {
          i++;
          continue;
        }
        type = tokenType(token);
        // All operand kinds. Each branch leaves its result in children, and the shared code after
        // the branches merges it into root.
        if (type == 1 || type == 2 || type == 4 || type == 5 ||
            type == 6 || type == 7 || type == 8 || type == 9 || type == 12) {
          boolean firstParentheses = false;
          boolean firstCounter = false;
          // Counts nested "(" to find the matching ")". Only the tokens between the brackets are
          // parsed recursively.
          if (type == 1) {   // parse new sequence ("(" & ")")
            i++;
            int start = i;
            // num parentheses inside of the parentheses
            boolean wholeParenthesesParsed = false;
            int nested = 0;
            while (i < tokensCount && !wholeParenthesesParsed) {
              token = tokens.get(i).trim();
              if (token.startsWith("(")) {  // opening nested bracket
                nested++;
              } else if (token.startsWith(")")) {
                if (nested == 0) {  // closing bracket
                  wholeParenthesesParsed = true;
                  children = parseSequence(new
                                           ArrayList<String>(tokens.subList(start, i)),
                                           null, canSimplify);
                  // A Rational for which isUndefinedOrOne holds is returned at once as the whole
                  // result. The same check follows every recursive call in this method.
                  if (children instanceof Rational &&
                      ((Rational)children).isUndefinedOrOne()) {
                    return children;
                  }
                  if (sign == -1 && children != null) {
                    Expression expr = new Expression(new
                                                     Rational(-1L), Expression.Operator.Multiplication);
                    expr.add(children);
                    children = expr;
                    membersMissed = true;
                  } else {
                    membersMissed = false;
                  }
                  start = i + 1;
                  // True only for the first group in the current chain. A later group forces root
                  // to be wrapped as the left operand (see the merge below).
                  firstParentheses = !parentheses;
                  parentheses = true;
                } else {
                  nested--;
                }
              }
              i++;
            }
            // Resumes after the matching ")". If none is found, start still points at the first
            // token inside the bracket.
            i = start;
          } else if (type == 2) {  // a number
            Rational r = null;
            i++;
            boolean isNegative = false;
            r = Rational.parse(token);
            children = r;
            if (r.isUndefinedOrOne()) {
              return children;
            }
            // A number whose numerator fraction is not whole gets setNegative(true) when
            // simplification is off. The flag is copied onto the -1 factor below.
            if (r.getNumerator().getDenominator() > 1) {
              if (!canSimplify) {
                children.setNegative(true);
                isNegative = true;
              }
            }
            if (sign == -1 && children != null) {
              Rational rr = new Rational(-1L);
              Expression expr = new Expression(rr, Expression.Operator.Multiplication);
              // With canSimplify, "-1" becomes just the -1 factor, not -1 × 1. The exponent code
              // later adds a 1 member back when it needs child 1.
              if (!(MathUtils.isEqual(children.getValue(), 1) && canSimplify)) {
                expr.add(children);
                if (isNegative) {
                  rr.setNegative(true);
                }
              }
              children = expr;
              membersMissed = true;
            } else {
              membersMissed = false;
            }
            previousSign = sign;
          } else if (type == 5) {  // pi
            i++;
            if (sign != -1) {
              children = new Pi();
            } else {
              Expression expr = new Expression(new
                                               Rational(-1L), Expression.Operator.Multiplication);
              Pi piConstant = new Pi();
              expr.add(piConstant);
              children = expr;
              membersMissed = true;
            }
          } else if (type == 8) {  // k
            i++;
            if (sign != -1) {
              children = new Variable(TokenTags.kSymbol);
            } else {
              Expression expr = new Expression(new
                                               Rational(-1L), Expression.Operator.Multiplication);
              Variable var = new Variable(TokenTags.kSymbol);
              expr.add(var);
              children = expr;
              membersMissed = true;
            }
          } else if (type == 9) {  // variable
            i++;
            String[] terms;
            // findValues returning null, or no resolver, gives a plain Variable(token).
            if (resolver != null && (terms = resolver.findValues(token)) != null) {
              children = new Variable(token, terms);
            } else {
              children = null;
            }
            if (children == null) {
              children = new Variable(token);
            }
            if (sign == -1) {
              Expression expr = new Expression(new
                                               Rational(-1L), Expression.Operator.Multiplication);
              expr.add(children);
              children = expr;
              membersMissed = true;
            }
          } else if (type == 4) {  // root
            i++;
            int power;
            // Layout "<sqrt> <sqrtPow> n <\sqrtPowEnd> body <\sqrt>": n is read as the root
            // degree, and the two increments skip n and its closing tag. A degree token that is
            // not a number, or no degree tag at all, gives 2.
            if (tokens.get(i).trim().equals(TokenTags.sqrtPowStart)) {
              i++;
              token = tokens.get(i).trim();
              if (tokenType(token) == 2) {
                power = Integer.parseInt(token);
              } else {
                power = 2;
              }
              i++;
              i++;
            } else {
              power = 2;
            }
            int start = i;
            boolean wholeRootParsed = false;
            int nested = 0;
            // The matching <\sqrt> is found by counting nested <sqrt> tags. The body between them
            // is parsed recursively.
            while (i < tokensCount && !wholeRootParsed) {
              token = tokens.get(i).trim();
              if (token.equals(TokenTags.sqrtStart)) {  // opening nested root
                nested++;
              } else if (token.equals(TokenTags.sqrtEnd)) {
                if (nested == 0) {  // closing root
                  children = parseSequence(new
                                           ArrayList<String>(tokens.subList(start, i)),
                                           null, canSimplify);
                  if (children instanceof Rational &&
                      ((Rational)children).isUndefinedOrOne()) {
                    return children;
                  }
                  start = i + 1;
                  wholeRootParsed = true;
                } else {
                  nested--;
                }
              }
              i++;
            }
            if (children != null) {
              // A root is stored as an exponent of 1/power, e.g. a cube root of x multiplies x's
              // getRational() by 1/3. Without simplification, a body that already has an exponent
              // is wrapped in a new Expression carrying 1/power, not changed in place.
              if (!canSimplify && !children.getRational().isOne()) {
                children = new Expression(children, Expression.Operator.Multiplication,
                                          new Fraction(1L, power));
              } else {
                children.getRational().multiply(new Fraction(1L, power));
              }
              if (sign == -1) {
                Expression expr = new Expression(new
                                                 Rational(-1L), Expression.Operator.Multiplication);
                expr.add(children);
                children = expr;
              }
            }
            i = start;
            // Tells the merge below whether this is the first root in the chain. A later one makes
            // root be wrapped, like a later parenthesized group.
            firstCounter = !foundCounter;
            foundCounter = true;
          } else if (type == 12) {  // cosine or sine
            TrigFunction.Kind kind = token.equals(TokenTags.sinName) ? TrigFunction.Kind.Sin : TrigFunction.Kind.Cos;
            i++;
            token = tokens.get(i).trim();
            // "sin ( 30 )" and "sin 30" both leave i just past the argument. In the bracketed form
            // the "(" is skipped and the final increment passes the ")".
            if (token.startsWith("(")) {
              i++;
              token = tokens.get(i).trim();
              i++;
            }
            i++;
            // The argument is one numeric token read by Rational.parse, not a sub-expression.
            Expression argument = TrigFunction.argumentOf(Rational.parse(token));
            argument.setNegative(true);
            children = new TrigFunction(kind, argument);
          } else if (type == 6 || // fractional
                     type == 7) { // fractional with integer
            i++;
            boolean fractionInParsed = false;
            Numeric counter = null;
            // Layout from TokenTags.fractionTokens: <counter> … <\counter> <denominator> …
            // <\denominator> <\fraction>. Each part is cut out with nesting counted and parsed
            // recursively.
            if (tokens.get(i).trim().equals(TokenTags.counterStart)) {
              i++;
              int start = i;
              int nested = 0;
              while (i < tokensCount && !fractionInParsed) {
                token = tokens.get(i).trim();
                if (token.equals(TokenTags.counterStart)) {  // opening nested bracket
                  nested++;
                } else if (token.equals(TokenTags.counterEnd)) {
                  if (nested == 0) {  // closing bracket
                    fractionInParsed = true;
                    counter = parseSequence(new
                                            ArrayList<String>(tokens.subList(start,
                                                                             i)), null, canSimplify);
                    if (children instanceof Rational &&
                        ((Rational)children).isUndefinedOrOne()) {
                      return children;
                    }
                    start = i + 1;
                  } else {
                    nested--;
                  }
                }
                i++;
              }
              i = start;
            }
            fractionInParsed = false;
            token = tokens.get(i).trim();
            tokenType(token);
            Numeric denominator = null;
            if (token.equals(TokenTags.denominatorStart)) {
              i++;
              int start = i;
              int nested = 0;
              while (i < tokensCount && !fractionInParsed) {
                token = tokens.get(i).trim();
                if (token.equals(TokenTags.denominatorStart)) {  // opening nested bracket
                  nested++;
                } else if (token.equals(TokenTags.denominatorEnd)) {
                  if (nested == 0) {  // closing bracket
                    fractionInParsed = true;
                    denominator = parseSequence(new
                                                ArrayList<String>(tokens.subList(start,
                                                                                 i)), null, canSimplify);
                    if (children instanceof Rational &&
                        ((Rational)children).isUndefinedOrOne()) {
                      return children;
                    }
                    start = i + 1;
                  } else {
                    nested--;
                  }
                }
                i++;
              }
              i = start;
            }
            // Steps over the <\fraction> closing tag that follows <\denominator>.
            i += 1;
            if (counter != null) {
              if (denominator == null) {
                // A mixed fraction after a negative number is negated too, so its sign follows the
                // integer part.
                if (sign == -1 || (previousSign == -1 && type == 7)) {
                  counter = Expression.multiply(counter, new
                                                Rational(-1L));
                }
                children = counter;
              } else {
                // Two plain Rationals with equal getRational() values and whole numerator
                // fractions are folded into one Rational. The counter's numerator fraction is
                // divided in place by the denominator's numerator, instead of building a Division
                // expression.
                if (counter instanceof Rational && denominator instanceof Rational &&
                    !(((Rational)counter).isUndefinedOrOne()) &&
                    !(((Rational)denominator).isUndefinedOrOne()) &&
                    MathUtils.isEqual(counter.getRational().getDoubleValue(),
                                      denominator.getRational().getDoubleValue()) &&
                    ((Rational)counter).getNumerator().getDenominator() == 1 &&
                    ((Rational)denominator).getNumerator().getDenominator() == 1) {
                  ((Rational)counter).getNumerator().divideBy(((Rational)
                                                                denominator).getNumerator().getNumerator());
                  if (sign == -1 || (previousSign == -1 && type == 7)) {
                    ((Rational)counter).getNumerator().setNumerator( ( (Rational)
                      counter).getNumerator().getNumerator() * -1);
                  }
                  children = counter;
                } else {
                  // Otherwise the fraction becomes a Division expression of counter over
                  // denominator, wrapped in -1 × … when negative.
                  Expression expr = new Expression(counter,
                                                   Expression.Operator.Division);
                  children = expr;
                  expr.add(denominator);
                  if (sign == -1 || (previousSign == -1 && type == 7)) {
                    Expression expr3 = new Expression(new
                                                      Rational(-1L), Expression.Operator.Multiplication);
                    expr3.add(children);
                    children = expr3;
                  }
                }
              }
            }

            // A mixed number adds its fraction to the integer part before it. For "3" then a
            // fraction 4/5, root is the Rational 3, so the merge below builds 3 + 4/5. When root
            // is an Expression ending in a Rational, as with "-7" stored as -1 × 7, the fraction
            // is merged into that Rational by subtract. children is then set to null, so nothing
            // more is added.
            if (type == 7) {
              operator = Expression.Operator.Addition;  // combine with integer
              // entry if (3 + 4/5)
              if (root != null) {
                if (root instanceof Expression && ((Expression)root).size() > 0) {
                  Numeric rr = ((Expression)root).get(((Expression)
                                                       root).size() - 1);
                  if (rr instanceof Rational) {
                    double d = rr.getValue();

                    // if integer is negative (-7) & fraction is negative (-7
                    // + -9/25 =  -7,36)
                    if ((MathUtils.isEqual(d, 0) || d > 0) && previousSign == -1) {
                      Numeric c = Expression.multiply(children,
                                                      new Rational(-1L));
                      rr.subtract(c);
                      children = null;
                    } else {
                      rr.subtract(children);
                      children = null;
                    }

                  }
                }
              }
            }
          }

          if (root == null) {
            root = children;
          } else {
            if (children != null) {
              // After an addition or a division, a pending root flag is cleared so it no longer
              // forces a wrap.
              if ( (operator == Expression.Operator.Division ||
                    operator == Expression.Operator.Addition) && foundCounter) {
                foundCounter = false;
              }

              // Leaves, and groups or roots that close a later member, cannot hold more members.
              // root becomes the left operand of a new Expression with the pending operator.
              if (root instanceof Rational || root instanceof Pi ||
                  root instanceof TrigFunction || root instanceof Variable ||
                  (parentheses && !firstParentheses) || (foundCounter && !firstCounter)) {
                Expression expr = new Expression(root, operator);
                expr.add(children);
                root = expr;
                parentheses = false;
                foundCounter = false;
              } else if (root instanceof Expression) {
                Expression expr = (Expression)root;
                // An Expression with the same operator takes children as one more member. If its
                // own getRational() (its exponent) is not one, it is wrapped instead, so that
                // exponent keeps applying to the old members only.
                if (operator == expr.getOperator()) {
                  if (root.getRational().isOne()) {
                    expr.add(children);
                  } else {
                    Expression expr2 = new Expression(root, operator);
                    expr2.add(children);
                    root = expr2;
                  }
                } else {
                  // A one-member Expression takes the new operator. For example, -1 × 7 followed
                  // by + gives an Addition over its members.
                  if (expr.size() == 1) {
                    if (root.getRational().isOne()) {
                      expr.add(children);
                      expr.setOperator(operator);
                    } else {
                      Expression expr2 = new Expression(root, operator);
                      expr2.add(children);
                      root = expr2;
                    }
                  } else if (operator == Expression.Operator.Addition) {
                    Expression expr3 = new Expression(root, operator);
                    expr3.add(children);
                    if (parentheses) {
                      root = expr3;
                      parentheses = false;
                    } else {
                      root = expr3;
                    }
                  } else if (operator == Expression.Operator.Multiplication ||
                             operator == Expression.Operator.Division) {
                    // if previous member of chain have division
                    //  1/(x+4) * x  then multiplication is enterred as
                    // 1/(x+4)*4;
                    if (operator == Expression.Operator.Multiplication &&
                        expr.getOperator() == Expression.Operator.Division) {
                      Numeric rr = expr.get(0);
                      Expression root_A = new Expression(rr, operator);
                      root_A.add(children);
                      expr.getChildren().set(0, root_A);
                    } else {
                      // Multiplying after an addition binds only the last member: "2+3×4" builds
                      // Addition[2, 3] and then replaces 3 with 3×4.
                      Numeric rr = expr.get(expr.size() - 1);  // last entry
                      Expression innerExpr = new Expression(rr, operator);
                      innerExpr.add(children);
                      expr.getChildren().set(expr.size() - 1, innerExpr);
                      if (parentheses) {
                        parentheses = false;
                      }
                      if (foundCounter) {
                        foundCounter = false;
                      }
                    }
                  }
                }
              }
            }
          }
          operator = Expression.Operator.Multiplication;
          sign = 1;
        } else if (type == 3) {  // * / - + ^
          Operator op = operatorOf(token);
          if (op == null) {
            continue;
          }
          // Reads "<pow> [-] n <\pow>" or the fraction form "<pow> [-] <fraction> <counter> n
          // <\counter> <denominator> d …". With "<pow> 2 <\pow>", n = 2 and d = 1, and i ends past
          // <\pow>.
          if (op == Operator.Exponentiation) {
            i++;
            token = tokens.get(i).trim();
            type = tokenType(token);
            // check for sign before power
            if (type == 3) {
              Operator signOp = operatorOf(token);
              if (signOp != null && signOp == Operator.Subtraction) {
                sign = -1;
              } else {
                sign = 1;
              }
              i++;
              token = tokens.get(i).trim();
              type = tokenType(token);

            } else {
              sign = 1;
            }
            // checking for braces of fractional exponent
            boolean fractionExponent = false;
            if (token.equals(TokenTags.fractionStart)) {
              // Skips the <fraction> and <counter> tags to reach the numerator token.
              i++;
              i++;
              token = tokens.get(i).trim();
              type = tokenType(token);
              fractionExponent = true;
            }
            if (type == 2) {
              i++;
              int d = 1;
              // A '-' before the exponent makes sign -1, so the numerator becomes negative, e.g.
              // "<pow> - 2" gives n = -2.
              int n = Integer.parseInt(token) * sign;
              token = tokens.get(i).trim();
              if (fractionExponent && token.equals(TokenTags.counterEnd)) {
                i++;
                token = tokens.get(i).trim();
                if (token.equals(TokenTags.denominatorStart)) {
                  i++;
                  token = tokens.get(i).trim();
                  type = tokenType(token);
                  if (type == 2) {
                    d = Integer.parseInt(token);
                  }
                  i++;
                }
              }
              if (fractionExponent) {
                i++;
              }
              if (membersMissed &&
                  (children instanceof Expression)) {
                if ( ( (Expression) children).size() == 1) {
                  ( (Expression) children).add(new Rational(1L));
                }
                Numeric rr = ( (Expression)children).get(1);
                rr.getRational().multiply(new Fraction(n, d));
              } else {
                // Operands for which ExpressionCheck.isSpecial holds get no exponent. The others
                // multiply their getRational() by n/d, or, when that is null, take n/d through
                // setExponent.
                if (!ExpressionCheck.isSpecial(children)) {
                  if (children.getRational() != null) {
                    children.getRational().multiply(new Fraction(n, d));
                  } else {
                    children.setExponent(new Fraction(n, d));
                  }
                }
              }
              i++;
            }
          } else if (op == Operator.Subtraction) {
            i++;
            operator = Expression.Operator.Addition;
            sign = -1;
          } else if (op == Operator.Addition) {
            i++;
            operator = Expression.Operator.Addition;
          } else if (op == Operator.Multiplication) {
            i++;
            operator = Expression.Operator.Multiplication;
          } else {
            i++;
          }
        } else if (type == 10) {   // skip color
          // Skips <color>, <colorN>, the color number and <\colorN>, the four-token prefix written
          // by TokenTags.wrapColor and addColorTags.
          i += 4;
        } else if (type == 11) {  // skip color
          i += 1;
        } else {
          // Any token of code 0 ends parsing. Tokens after it are ignored.
          i = tokensCount;
        }
      }
      if (root != null) {
        Numeric xr = root;
        // With simplification on, a Rational result is passed through negate(). A non-null result
        // whose value is not 1 is combined as negate() × root, and then simplify() runs on the
        // result.
        if (canSimplify) {
          if (root instanceof Rational) {
            xr = root.negate();
            if (xr != null) {
              if (!MathUtils.isEqual(root.getValue(), 1)) {
                // 1 * MINUS2
                Expression expr = new Expression(xr, Expression.Operator.Multiplication);
                expr.add(root);
                xr = expr;
              }
            } else {
              xr = root;
            }
          }
          xr.simplify();
        }
        // Unwraps a one-member Expression whose getRational() value is 1, so a single operand
        // comes back as itself.
        if (xr instanceof Expression &&
            ( (Expression)xr).size() == 1 &&
            MathUtils.isEqual(xr.getRational().getDoubleValue(), 1)) {
          xr = ( (Expression)xr).get(0);
        }
        root = xr;
      }
    } catch (Exception ex) {
      throw ex;
    }
    return root;
  }

  /**
   * Parses the whole token list with simplification on.
   */
  public Numeric parse() {
    return parseTokens(true);
  }

  public Numeric parseTokens(boolean canSimplify) {
    return parseSequence(tokens, null, canSimplify);
  }

  /**
   * Copies the array into a new list, with no resolver.
   */
  public ExpressionParser(String[] tokens) {
    this.tokens = new ArrayList<String>(Arrays.asList(tokens));
  }

  /**
   * Keeps the given list itself, not a copy. The resolver may be null.
   */
  public ExpressionParser(ArrayList<String> tokens, TermTable resolver) {
    this.tokens = tokens;
    this.resolver = resolver;
  }
}
