/*
 * Rewrites calculator key-entry text into a string for the Parser, using a fixed sequence of
 * passes in evaluate. Symbol substitutions and variable wrapping come first. Then come rewrites of
 * custom operators (roots, factorials, polar form, fractions), and the insertion of '*' for
 * implicit multiplication. Last, integrals and derivatives are computed numerically and spliced in
 * as numbers. The static engine is set at the start of each evaluate call and read by those last
 * two passes, so they depend on evaluate having run first. The paren-matching helpers supply the
 * operand bounds for every rewrite.
 */
package Main;

import unnamed.Parser;

public final class ExpressionPreprocessor {
    /**
     * Static, so all instances share one engine: the one passed to the most recent evaluate call.
     */
    private static Parser engine = null;
    /**
     * The '(' in each name makes matches whole calls only, so "sin(" does not match inside
     * "sinh(". "sin(" still occurs inside "asin(", and replaceFunctionNames skips names preceded
     * by 'a' for that reason.
     */
    private String[] functionNames = new String[] {"sqrt(", "sin(", "cos(", "tan(", "asin(", "acos(", "atan(", "log(", "ln(", "e^(", "abs(", "sinh(", "cosh(", "tanh(", "asinh(", "acosh(", "atanh(", "pow(", "re(", "im(", "cmod(", "arg(", "conj(", "fact(", "polar(", "powq(", "round(", "I(", "f("};

    public final String evaluate(Parser evaluatorEngine, String expression) {
        engine = evaluatorEngine;
        expression = replaceAll(expression, "_", "");
        // Each typed ',' becomes "(i)" here, so any commas in the output come only from the later
        // rewrites (powq, polar).
        expression = replaceAll(expression, ",", "(i)");
        expression = replaceAll(expression, "?", "(e)");
        expression = replaceAll(expression, "#", "(pi)");
        // Must run before the "£(" replacement, or "$£(" would already have become "$sqrt(" and
        // would not match.
        expression = replaceAll(expression, "$£(", "powq((1/3),");
        expression = replaceAll(expression, "£(", "sqrt(");
        expression = replaceAll(expression, "mod(", "cmod(");
        expression = replaceAll(expression, "cnj(", "conj(");
        expression = replaceAll(expression, "rnd(", "round(");

        int i;

        // wrap single-letter variables in parentheses
        for (i = 0; i < expression.length(); i++) {
	      if (((expression.charAt(i) == 'A') | (expression.charAt(i) == 'B') | (expression.charAt(i) == 'C') | (expression.charAt(i) == 'D') | (expression.charAt(i) == 'E') | (expression.charAt(i) == 'X') | (expression.charAt(i) == 'Y') | (expression.charAt(i) == 'Z') | (expression.charAt(i) == 'T') | (expression.charAt(i) == 'x'))) {
	        expression = expression.substring(0, i) + '(' + expression.charAt(i) + ')' + expression.substring(i + 1, expression.length());
            // Skips over the inserted letter, so the loop's own i++ lands past the ')'. For "2X"
            // to "2(X)", i goes from 1 to 2, then to 3, the ')'. Without the skip the letter would
            // be wrapped again on every step.
            i++;
          }
        }

        // The first pass also turns "(n)`sqrt(" into "(n)`*sqrt(", which is the pattern
        // replaceRoots looks for. The second pass handles names created by the rewrites. For
        // example, "2(5)!" becomes "2fact((5))" and then "2*fact((5))".
        expression = this.replaceFunctionNames(expression, this.functionNames);
        expression = this.replaceRoots(expression);
        expression = this.replaceFactorials(expression);
        expression = this.replacePolar(expression);
        expression = this.replaceFractions(expression);
        expression = this.replaceFunctionNames(expression, this.functionNames);
        expression = this.insertMultiplyBeforeParen(expression);
        expression = this.insertMultiplyAfterParen(expression);
        // Runs after wrapping and the multiplication passes, so this E stays bare, while the
        // variable E was wrapped as "(E)".
        expression = replaceAll(expression, "~", "E");
        // Runs last, so the limits and integrand passed to the engine are already in the Parser's
        // syntax.
        expression = this.expandIntegrals(expression);
        expression = this.expandDerivatives(expression);

        return expression;
    }


    // inserts '*' before a function name that directly follows an operand
    private static String replaceFunctionNames(String expression, String[] functionNames) {
        int i;
        int j;

        for (i = 0; i < functionNames.length; i++) {
            for (j = 0; j < expression.length(); j++) {
                int index = expression.indexOf(functionNames[i], j);
                if (index == -1) {
                    break;
                }

                if (index > 0 && (expression.charAt(index - 1) != '+') & (expression.charAt(index - 1) != '-') & (expression.charAt(index - 1) != '*') & (expression.charAt(index - 1) != '/') & (expression.charAt(index - 1) != '^') & (expression.charAt(index - 1) != '(') & (expression.charAt(index - 1) != ')') & (expression.charAt(index - 1) != ',') & (expression.charAt(index - 1) != 'a') & (expression.charAt(index - 1) != '=')) {
                    expression = expression.substring(0, index) + '*' + functionNames[i] + expression.substring(index + functionNames[i].length(), expression.length());
                }

                j = index;
            }
        }
        return expression;
    }

    private static String insertMultiplyBeforeParen(String expression) {
        // Starts at 1 so that index - 1 is always valid. Only a digit before '(' triggers an
        // insertion: "3(X)" becomes "3*(X)", but "a(" is left as it is.
        int i = 1;
        while (i < expression.length()) {
            int index = expression.indexOf("(", i);
            if (index != -1) {
                if (((byte) expression.charAt(index - 1) >= '0') & ((byte) expression.charAt(index - 1) <= '9')) {
                    expression = expression.substring(0, index) + "*(" + expression.substring(index + 1, expression.length());
                    i = index + 1;
                }
                i++;
            } else {
                break;
            }
        }
        return expression;
    }

    private static String insertMultiplyAfterParen(String expression) {
        int i = 0;
        while (i < expression.length()) {
            int index = expression.indexOf(')', i);
            if (index != -1) {
                // Any next character outside the listed set gets a '*'. For example, "(2)(X)"
                // becomes "(2)*(X)". A ')' at the very end is never followed, so it is skipped.
                if (index < expression.length() - 1 && ((expression.charAt(index + 1) != '+') & (expression.charAt(index + 1) != '-') & (expression.charAt(index + 1) != '*') & (expression.charAt(index + 1) != '/') & (expression.charAt(index + 1) != '^') & (expression.charAt(index + 1) != ')') & (expression.charAt(index + 1) != ',') & (expression.charAt(index + 1) != '.') & (expression.charAt(index + 1) != '='))) {
                    expression = expression.substring(0, index) + ")*" + expression.substring(index + 1, expression.length());
                }
                i = index;
                i++;
            } else {
                break;
            }
        }
        return expression;
    }

    // replaces I(lower=upper=f(x)) by its numerical value
    private static String expandIntegrals(String expression) {
		int position = 0; 
		int index = 0;
		
		while (position < expression.length()) {
			index = expression.indexOf("I(", position);
			
			if (index == -1) {
				break;
			} else {
				position = index;
				
				int startIndex = index + 2;
				// endIndex is the ')' that closes "I(". i and j are the first two '=' after "I(",
				// splitting it into lower limit, upper limit and integrand.
				int endIndex = index + 2 + findClosingParen(expression.substring(index + 2, expression.length()));
				// positions of the two '=' separators
				int i = expression.indexOf("=", index);
				int j = expression.indexOf("=", i + 1);
				
				double result = 0;
				
				try {
					engine.parse(expression.substring(startIndex, i));
					double lowerLim = engine.getValue();
					engine.parse(expression.substring(i + 1, j));
					double upperLim = engine.getValue();
					// parse the integrand f(x) from the I( )
					engine.parse(expression.substring(j + 1, endIndex));
					// throws when the closing parenthesis is missing
					expression.substring(endIndex + 1, expression.length());
					
					// With equal limits and no parse error, the call becomes "(0)". On a parse
					// error, nothing is replaced.
					if (lowerLim == upperLim || engine.hasError()) {
						if (!engine.hasError()) {
							if (index == 0) {
								expression = "(0)" + expression.substring(endIndex + 1, expression.length());
							} else {
								expression = expression.substring(0, index) + "(" + 0 + ")" + expression.substring(endIndex + 1, expression.length());
							}
						}
						
					} else {
						// midpoint rule
						int interval = 10000;
						double sum = 0.0;
						
						int signum;
                        // Reversed limits are swapped and the sum is negated. For example,
                        // I(1=0=x) integrates from 0 to 1 and gives -0.5.
                        if(lowerLim > upperLim)
                        {
                            signum = -1;
                            double t = lowerLim;
                            lowerLim = upperLim;
                            upperLim = t;
                        } else
                        {
                            signum = 1;
                        }
						
                        // Midpoint rule with 10000 strips. For limits 0 and 1: dx = 0.0001, the
                        // first sample is at 0.00005 and the last at 0.99995. For f(x)=x the
                        // samples sum to 5000, so the result is 0.0001 × 5000 = 0.5. After the
                        // loop the variable x holds the last sample point.
                        double dx = (upperLim - lowerLim) / interval;
                        double x = lowerLim + dx / 2D;
                        
                        for(double i1 = 0.0; i1 < interval; i1++)
                        {
                            engine.setVariable("x", x);
                            double expValue = engine.getValue();
                            sum += expValue;
                            x += dx;
                        }
						
						result = signum * dx * sum;
						
						// A non-finite result replaces the whole expression with the text
						// "NumberFormatException". The next search then finds no "I(" and the loop
						// ends.
						if ( (("" + result).indexOf("Infinity") != -1) || (("" + result).indexOf("NaN") != -1) ) {
							expression = "NumberFormatException";
						} else {
							if (index == 0) {
								expression = "(" + result + ")" + expression.substring(endIndex + 1, expression.length());
							} else {
								expression = expression.substring(0, index) + "(" + result + ")" + expression.substring(endIndex + 1, expression.length());
							}
						}
					}
				} catch (Exception e) {
					// a malformed integral is left unchanged
				}
				// The search resumes one past the spliced number's '(', so later integrals are
				// still found.
				position++;
			}
		}
		

        return expression;
    }

    // replaces f(x0=f(x)) by the numerical derivative at x0
    private static String expandDerivatives(String expression) {
		int position = 0;
		int index = 0;
		
		while (position < expression.length()) {
			index = expression.indexOf("f(", position);
			
			if (index == -1) {
				break;
			} else {
				position = index;
				
				int startIndex = index + 2;
				int endIndex = index + 2 + findClosingParen(expression.substring(index + 2, expression.length()));
				// Only the first '=' after "f(" is used: the text before it is the point x0, and
				// the text after it up to the closing ')' is the function.
				int i = expression.indexOf("=", index);
				
				try {
					engine.parse(expression.substring(startIndex, i));
					double var = engine.getValue();
					engine.parse(expression.substring(i + 1, endIndex));
					// throws when the closing parenthesis is missing
					expression.substring(endIndex + 1, expression.length());
					
					if (!engine.hasError()) {
						// Central difference with h = 1e-10: (f(x0+h) − f(x0−h)) / 2h. For x^2 at
						// x0 = 3 this is about 1.2e-9 / 2e-10 ≈ 6, subject to rounding. x is left
						// at x0 + h afterwards.
						engine.setVariable("x", var - 0.0000000001);
						double f_xmindx = engine.getValue();
						engine.setVariable("x", var + 0.0000000001);
						double f_xplusdx = engine.getValue();
						
						double result = (f_xplusdx - f_xmindx)/(2 * 0.0000000001);
						
						if ((("" + result).indexOf("Infinity") != -1) || (("" + result).indexOf("NaN") != -1) ) {
							expression = "NumberFormatException";
						} else {
							if (index == 0) {
								expression = "(" + result + ")" + expression.substring(endIndex + 1, expression.length());
							} else {
								expression = expression.substring(0, index) + "(" + result + ")" + expression.substring(endIndex + 1, expression.length());
							}
						}
					}
					
				} catch (Exception e) {
					// a malformed derivative is left unchanged
				}
				position++;
			}
		}

        return expression;
    }

    // rewrites (n)`*sqrt(x) as powq(1/(n),(x))
    private static String replaceRoots(String expression) {
        int position = 0;
        String temp;
         while ((position < expression.length()) && ((temp = expression.substring(position, expression.length())).indexOf(")`*sqrt(") != -1)) {
      int startIndex;
      int indexStart;
      // Traces "(3)`*sqrt(8)": startIndex 2 is the ')' before the '`'. Position 10 is '8',
      // findClosingParen("8)") gives 1, so radicandEnd is 11. findOpeningParen("(3") gives 0, and
      // the output is "powq(1/(3),(8))". The radicand is taken from startIndex + 7, the '(' after
      // "sqrt".
      int radicandEnd = (startIndex = position + temp.indexOf(")`*sqrt(")) + 8 + findClosingParen(expression.substring(startIndex + 8, expression.length()));
      expression = new StringBuffer().append(expression.substring(0, indexStart = findOpeningParen(expression.substring(0, startIndex)))).append("powq(").append("1/").append(expression.substring(indexStart, startIndex + 1)).append(",").append(expression.substring(startIndex + 7, radicandEnd + 1)).append(")").append(expression.substring(radicandEnd + 1, expression.length())).toString();
      position = startIndex + 1;
         }
         return expression;
    }

    // rewrites (x)! as fact((x))
    private static String replaceFactorials(String expression) {
        int position = 0;
        String temp;
         while ((position < expression.length()) && ((temp = expression.substring(position, expression.length())).indexOf(")!") != -1)) {
      int pos = position + temp.indexOf(")!");
      // Example: "(5)!" gives pos 2 and operandStart 0, so the text becomes "fact((5))". position
      // moves past pos so the next ")!" is found.
      int operandStart = findOpeningParen(expression.substring(0, pos));
      expression = new StringBuffer().append(expression.substring(0, operandStart)).append("fact(").append(expression.substring(operandStart, pos + 1)).append(")").append(expression.substring(pos + 2, expression.length())).toString();
      position = pos + 1;
         }
         return expression;
    }

    // rewrites a[b as (a/b)
    private static String replaceFractions(String expression) {
        int position = 0;
        String temp;
         while ((position < expression.length()) && ((temp = expression.substring(position, expression.length())).indexOf("[") != -1)) {
      int pos = position + temp.indexOf("[");
      String stringAux = expression.substring(0, pos);
      int numeratorStart = -1;
      // A numerator ending in ')' (a variable, constant or group, all wrapped by now) is scanned
      // from before its '(' so the whole group stays in it: "(X)[2" becomes "((X)/2)".
      for (int i = stringAux.endsWith(")") ? findOpeningParen(stringAux.substring(0, stringAux.length() - 1)) - 1 : stringAux.length() - 1; i >= 0; i--)
      {
        // The numerator is the run after the last operator, parenthesis, ',' or '='. If there is
        // none, numeratorStart stays -1 and then becomes 0.
        if ((stringAux.charAt(i) == '+') || (stringAux.charAt(i) == '-') || (stringAux.charAt(i) == '*') || (stringAux.charAt(i) == '/') || (stringAux.charAt(i) == '^') || (stringAux.charAt(i) == ')') || (stringAux.charAt(i) == '(') || (stringAux.charAt(i) == ',') || (stringAux.charAt(i) == '='))
        {
          numeratorStart = i;
          break;
        }
      }
        numeratorStart++;
        int denominatorEnd = 0;
        stringAux = expression.substring(pos + 1, expression.length());
        // If no stop character is found, the denominator runs to the end. A '-' at offset 0
        // belongs to the denominator, so "3[-4" becomes "(3/-4)". In "1+3[4*2" the numerator is
        // "3" and the denominator is "4", giving "1+(3/4)*2".
        denominatorEnd = stringAux.length();
        // Likewise a denominator starting with '(' is scanned from after its ')'.
        for (int i = stringAux.startsWith("(") ? findClosingParen(stringAux.substring(1, stringAux.length())) + 2 : 0; i < stringAux.length(); i++) {
            if ((stringAux.charAt(i) == '+') || (stringAux.charAt(i) == '-') && (i != 0 )  || (stringAux.charAt(i) == '*') || (stringAux.charAt(i) == '/') || (stringAux.charAt(i) == '^') || (stringAux.charAt(i) == ')') || (stringAux.charAt(i) == '(') || (stringAux.charAt(i) == ',') || (stringAux.charAt(i) == '='))
            {
                denominatorEnd = i;
                break;
            }
        }
        denominatorEnd = denominatorEnd + pos + 1;
      expression = new StringBuffer().append(expression.substring(0, numeratorStart)).append("(").append(expression.substring(numeratorStart, pos)).append("/").append(expression.substring(pos + 1, denominatorEnd)).append(")").append(expression.substring(denominatorEnd, expression.length())).toString();
      position = pos + 1;
         }
         return expression;
    }

    // rewrites (r)](a) as polar((r),(a))
    private static String replacePolar(String expression) {
        int position = 0;
        String temp;
         while ((position < expression.length()) && ((temp = expression.substring(position, expression.length())).indexOf(")](") != -1)) {
      int pos = position + temp.indexOf(")](");
      // Example: "(2)](30)" gives pos 2 and radiusStart 0. angleEnd is 5 +
      // findClosingParen("30)"), which is 7, so the text becomes "polar((2),(30))".
      int radiusStart = findOpeningParen(expression.substring(0, pos));
      // pos + 2 is the '(' of the angle and angleEnd is its matching ')'.
      int angleEnd = pos + 3 + findClosingParen(expression.substring(pos + 3, expression.length()));
      expression = new StringBuffer().append(expression.substring(0, radiusStart)).append("polar(").append(expression.substring(radiusStart, pos + 1)).append(",").append(expression.substring(pos + 2, angleEnd + 1)).append(")").append(expression.substring(angleEnd + 1, expression.length())).toString();
      position = pos + 1;
         }
         return expression;
    }

         // scans backwards for the unmatched '(' and returns its index, or 0
         private static int findOpeningParen(String string) {
      // Scans from the end. On a ')', the recursive call returns that group's '(' index, and the
      // i-- then continues before it, so nested groups are skipped whole. "a(b(c)d" returns 1. A
      // return of 0 can mean either a '(' at the start or none found.
      int i = string.length() - 1;
      while (i >= 0)
      {
         if (string.charAt(i) == ')')
         {
        i = findOpeningParen(string.substring(0, i));
         }
         else
         {
        if (string.charAt(i) == '(')
        {
          return i;
        }
         }
         i--;
      }
      return 0;
         }

         // returns the index of the unmatched ')', or the length of the string
         private static int findClosingParen(String string) {
      // On a '(', the recursive call returns the offset of its matching ')' within the rest, which
      // is added to skip the group. "2*(3))+1" returns 5. A string with no unmatched ')' returns
      // its length, which makes callers' substring(endIndex + 1) throw.
      int i = 0;
      while (i < string.length())
      {
         if (string.charAt(i) == '(')
         {
            i++;
        i += findClosingParen(string.substring(i, string.length()));
         }
         else
         {
        if (string.charAt(i) == ')')
        {
          return i;
        }
         }
         i++;
      }
      return string.length();
         }

    private static String replaceAll(String expression, String target, String replacement) {
        // The search resumes at index plus the target's length, measured in the new string. "2,3,"
        // becomes "2(i)3," and resumes at 2, then finds the ',' at 5 and gives "2(i)3(i)".
        int skip = target.length() - 1;
        int position = 0;
        while (position < expression.length()) {
            int index = expression.indexOf(target, position);
            if (index == -1) {
                break;
            }
            if (index == 0) {
                expression = replacement + expression.substring(index + target.length(), expression.length());
            } else {
                expression = expression.substring(0, index) + replacement + expression.substring(index + target.length(), expression.length());
            }
            position = index + skip;
            position++;
        }
        return expression;
    }

}
