package app.triangle2;

import static calc.expr.MathUtils.power;

import app.ErrorLog;
import app.Message;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TrigFunction;
import app.i18n.Translator;

/**
 * Solver for a trapezoid with parallel sides sideA (longer) and sideB, legs sideC and sideD,
 * diagonals, base angles alpha and beta, height, and segmentX/segmentY, the parts of sideA left
 * and right of sideB's projection.
 */
public class TrapezoidSolver extends Figure {
	private enum TriangleKind {
		Right, Isosceles
	}

	private TrapezoidBase figure;
	private TrapezoidBase altFigure;
	private FormulaTable betaSolution;
	private ShapeType shapeType;
	private ShapeType shapeType2;
	private TriangleKind triangleKind;

	/**
	 * Each field is null while unknown; every check in solveFigure tests for null before reading a
	 * value, so any subset of them may be known.
	 */
	private Numeric sideA, sideB, sideC, sideD, diagonal1, diagonal2, alpha, beta, segmentX, segmentY, height;

	// Narrows the allowed range of the edited variable using the values that are already known.
	@Override
	protected ErrorLog solveFigure(int index, Numeric val, Bounds bnds, boolean recalc) {
		// The index must be an ordinal of FigureVariable; an out-of-range index throws before any
		// message is logged.
		FigureVariable changed = FigureVariable.values()[index];
		ErrorLog errorLog = new ErrorLog(index, Indexes.labelOf(index));
		// A null value means the cell was cleared, so there is nothing to bound and the empty log
		// is returned.
		if (val == null) {
			return errorLog;
		}
		// NaN or infinity would make every comparison below false or meaningless, so it is
		// reported as an error before any narrowing.
		if (Double.isNaN(bnds.getValue()) || Double.isInfinite(bnds.getValue())) {
			errorLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return errorLog;
		}

		// With recalc the edited variable is cleared first, so its old value cannot act as a known
		// value and constrain itself.
		if (recalc) {
			clearVariable(index);
		}

		// Lengths, angles, area and perimeter may not go below zero. Only SegmentX and SegmentY
		// may be exactly zero, which happens when a leg is perpendicular to the bases.
		if (bnds.getValue() <= 0.0 && changed != FigureVariable.SegmentX && changed != FigureVariable.SegmentY) {
			bnds.setMin(0.0);
			bnds.setMinInclusive(true);
		} else if (bnds.getValue() < 0.0) {
			bnds.setMin(0.0);
			bnds.setMinInclusive(false);
		}

		// Each case narrows only in the direction that would exclude the entered value. A bound is
		// moved only when the value breaks it and the current bound is looser, so a tighter bound
		// set by an earlier rule is never widened.
		switch (changed) {
		case SideA:
			// The longer base covers the shorter base plus both overhangs, so sideA >= sideB +
			// segmentX + segmentY. Unknown parts count as 0; for example, sideB = 4 and segmentX =
			// 1 give a minimum of 5.
			if (sideB != null || segmentX != null || segmentY != null) {
				double minA = (sideB != null ? sideB.getValue() : 0) + (segmentX != null ? segmentX.getValue() : 0)
						+ (segmentY != null ? segmentY.getValue() : 0);
				if (bnds.getValue() <= minA && bnds.getMin() <= minA) {
					bnds.setMin(minA);
					bnds.setMinInclusive(true);
				}
			}
			// sideA must be at most half the value in first, the same cap applied to sideB, sideC,
			// sideD and both diagonals.
			if (first != null) {
				double minFirst = first.getValue() / 2.0;
				if (bnds.getValue() >= minFirst && bnds.getMax() >= minFirst) {
					bnds.setMax(minFirst);
					bnds.setMaxInclusive(true);
				}
			}
			// sideA cannot be as long as the path sideB + sideC + sideD, and it must exceed sideB
			// by at least the horizontal difference of the legs, sqrt(|sideD² − sideC²|). For
			// example, sideB = 2, sideC = 3 and sideD = 5 give a minimum of 2 + 4 = 6.
			if (sideB != null && sideC != null && sideD != null) {
				double min = sideB.getValue() + sideC.getValue() + sideD.getValue();
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(true);
				}
				min = sideB.getValue() + MathUtils.power(Math.abs(power(sideD.getValue(), 2) - power(sideC.getValue(), 2)), 0.5);
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
			}
			// With area S = (sideA + sideB)·h/2 and sideB > 0, 2S/h is an upper limit on sideA.
			// Since sideA >= sideB, S/h is a lower limit. For example, S = 12 and h = 2 keep sideA
			// within [6, 12].
			if (second != null && height != null) {
				double max = 2.0 * second.getValue() / height.getValue();
				if (bnds.getValue() >= max && bnds.getMax() >= max) {
					bnds.setMax(max);
					bnds.setMaxInclusive(true);
				}
				max = second.getValue() / height.getValue();
				if (bnds.getValue() <= max && bnds.getMin() <= max) {
					bnds.setMin(max);
					bnds.setMinInclusive(true);
				}
			}
			// sideA, sideC and diagonal2 form a triangle with alpha between sideA and sideC. The
			// generic triangle solver supplies the bounds for the side that maps to sideA, with
			// this trapezoid's height as its altitude.
			if (sideC != null && (diagonal2 != null || height != null || alpha != null)) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal2);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.Beta.ordinal(), alpha);
				tr.applySideBounds(TriangleSide.SideA, val, bnds);
			}

			// A projection can be no longer than the segment it projects: sideA must exceed
			// sqrt(d2² − c²). The reversed difference only yields a lower limit when sideC is the
			// longer of the two. Negative radicands are skipped so that the square root is never
			// taken of a negative number.
			if (sideC != null && diagonal2 != null) {
				double min = power(diagonal2.getValue(), 2.0) - power(sideC.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(false);
					}
				}
				min = power(sideC.getValue(), 2.0) - power(diagonal2.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), min) && MathUtils.isLessOrEqual(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(true);
					}
				}
			}

			// This mirrors the sideC/diagonal2 triangle for the other leg, where beta lies between
			// sideA and sideD.
			if (sideD != null && (diagonal1 != null || height != null || beta != null)) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal1);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.Beta.ordinal(), beta);
				tr.applySideBounds(TriangleSide.SideA, val, bnds);
			}

			if (sideD != null && diagonal1 != null) {
				double min = power(diagonal1.getValue(), 2.0) - power(sideD.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(false);
					}
				}
				min = power(sideD.getValue(), 2.0) - power(diagonal1.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), min) && MathUtils.isLessOrEqual(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(true);
					}
				}
			}

			// In the isosceles case both overhangs equal segmentX, so sideA >= 2·segmentX.
			if (segmentX != null && triangleKind == TriangleKind.Isosceles) {
				double max = 2.0 * segmentX.getValue();
				if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
					bnds.setMin(max);
					bnds.setMinInclusive(true);
				}
			}

			// The horizontal reach of each diagonal, sqrt(d² − h²), spans from one end of sideA to
			// the far end of sideB, so sideA must exceed it.
			if (height != null && diagonal1 != null) {
				double max = power(power(diagonal1.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
					bnds.setMin(max);
					bnds.setMinInclusive(false);
				}
			}

			if (height != null && diagonal2 != null) {
				double max = power(power(diagonal2.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
					bnds.setMin(max);
					bnds.setMinInclusive(false);
				}
			}
			break;
		case SideB:
			// This is the reverse of the SideA rule: sideB <= sideA − segmentX − segmentY, with
			// unknown segments counted as 0.
			if (sideA != null) {
				double minB = sideA.getValue() - (segmentX != null ? segmentX.getValue() : 0.0)
						- (segmentY != null ? segmentY.getValue() : 0.0);
				if (bnds.getValue() >= minB && bnds.getMax() >= minB) {
					bnds.setMax(minB);
					bnds.setMaxInclusive(true);
				}
			}
			if (first != null) {
				double minFirst = first.getValue() / 2.0;
				if (bnds.getValue() >= minFirst && bnds.getMax() >= minFirst) {
					bnds.setMax(minFirst);
					bnds.setMaxInclusive(true);
				}
			}
			// sideB must be at least sideA − (sideC + sideD), and must lie strictly below sideA
			// minus the legs' horizontal difference.
			if (sideA != null && sideC != null && sideD != null) {
				double min = sideA.getValue() - (sideC.getValue() + sideD.getValue());
				if (bnds.getValue() <= min && bnds.getMin() <= min) {
					bnds.setMin(min);
					bnds.setMinInclusive(true);
				}
				min = sideA.getValue() - MathUtils
						.power(Math.abs(power(sideD.getValue(), 2) - power(sideC.getValue(), 2)), 0.5);
				if (bnds.getValue() > min && bnds.getMax() > min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			}
			// Because sideB <= sideA, sideB·h can be at most half of 2S, which gives sideB <= S/h.
			if (second != null && height != null) {
				double min = second.getValue() / height.getValue();
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(true);
				}
			}
			// Each diagonal runs over sideB plus one overhang, so sideB is capped at the diagonal
			// minus the overhang on its side.
			if (diagonal1 != null) {
				double min = diagonal1.getValue() - (segmentX != null ? segmentX.getValue() : 0.0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), min) && MathUtils.isGreaterOrEqual(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(true);
				}
			}
			if (diagonal2 != null) {
				double min = diagonal2.getValue() - (segmentY != null ? segmentY.getValue() : 0.0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), min) && MathUtils.isGreaterOrEqual(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(true);
				}
			}
			// sideB stays below the horizontal reach of each diagonal, sqrt(d² − h²).
			if (height != null && diagonal1 != null) {
				double min = power(power(diagonal1.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			}

			if (height != null && diagonal2 != null) {
				double min = power(power(diagonal2.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			}
			// By the triangle inequality for diagonal1 and sideC, sideB >= d1 − c, and it lies
			// strictly under sqrt(d1² − c²). With only the diagonal known, sideB is capped at d1.
			if (sideC != null || diagonal1 != null) {
				if (sideC != null && diagonal1 != null) {
					double max = diagonal1.getValue() - sideC.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
					double min = power(power(diagonal1.getValue(), 2) - power(sideC.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxInclusive(false);
					}
				} else if (diagonal1 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal1.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal1.getValue())) {
						bnds.setMax(diagonal1.getValue());
						bnds.setMaxInclusive(true);
					}
				}
			}
			if (sideD != null || diagonal2 != null) {
				if (sideD != null && diagonal2 != null) {
					double max = diagonal2.getValue() - sideD.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
					double min = power(power(diagonal2.getValue(), 2) - power(sideD.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxInclusive(false);
					}
					// This break ends the whole SideB case, and the code below it is skipped.
					break;
				} else if (diagonal2 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal2.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal2.getValue())) {
						bnds.setMax(diagonal2.getValue());
						bnds.setMaxInclusive(true);
					}
				}
			}
			break;
		case SideC:
			// With both bases and one leg known, the other leg must reach at least the base
			// difference. Its limits are sqrt(sideD² ∓ (sideA − sideB)²), the exclusive bounds of
			// the leg range.
			if (sideA != null && sideB != null && sideD != null) {
				double min = sideA.getValue() - (sideB.getValue() + sideD.getValue());
				if (bnds.getValue() <= min && bnds.getMin() <= min) {
					bnds.setMin(min);
					bnds.setMinInclusive(true);
				}
				min = power(power(sideD.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
				min = power(power(sideD.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() > min && bnds.getMax() > min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			} else if (sideA != null && sideB != null) {
				if (height != null) {
					double min = power(power(height.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2),
							0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxInclusive(false);
					}
				}
			}
			// Any of these facts makes sideD perpendicular to the bases: segmentY = 0, sideD =
			// height, or beta = 90. sideC then cannot be shorter than that height. When height is
			// null, the matching clause guarantees that sideD is known.
			if (height != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0) || //
					sideD != null && height != null && MathUtils.isEqual(sideD.getValue(), height.getValue()) || //
					sideD != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0) || //
					height != null && beta != null && MathUtils.isEqual(beta.getValue(), 90.0)
					|| sideD != null && beta != null && MathUtils.isEqual(beta.getValue(), 90.0)) {
				double minHeight = height != null ? height.getValue() : sideD.getValue();
				if (bnds.getValue() <= minHeight && bnds.getMin() <= minHeight) {
					bnds.setMin(minHeight);
					bnds.setMinInclusive(true);
				}
			}
			// With segmentX = 0, sideC would itself be the height, so it is only bounded from
			// below. Otherwise sideC is the hypotenuse of the right triangle with height and
			// segmentX as legs.
			if (height != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0)) {
				double min = height.getValue();
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
			} else if (height != null || segmentX != null) {
				if (segmentX == null || segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
					Triangle tr = new Triangle(ShapeType.RightTriangle);
					tr.setCellContent(TriangleSide.SideA.ordinal(), height);
					tr.setCellContent(TriangleSide.SideB.ordinal(), segmentX);
					tr.applySideBounds(TriangleSide.SideC, val, bnds);
				}
			}

			if (sideA != null || diagonal2 != null || height != null || alpha != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal2);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.Beta.ordinal(), alpha);
				tr.applySideBounds(TriangleSide.SideC, val, bnds);
			}

			// Triangle sideA, sideC, diagonal2: sideC is capped at sqrt(a² + d2²), and when d2 > a
			// it must exceed sqrt(d2² − a²).
			if (sideA != null && diagonal2 != null) {
				double max = power(power(sideA.getValue(), 2) + power(diagonal2.getValue(), 2), 0.5);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), max) && MathUtils.isGreaterOrEqual(bnds.getMax(), max)) {
					bnds.setMax(max);
					bnds.setMaxInclusive(true);
				}
				double min = power(diagonal2.getValue(), 2) - power(sideA.getValue(), 2);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(false);
					}
				}
			}
			// This is the same diagonal1 rule as in SideB, with sideB and sideC swapped.
			if (sideB != null || diagonal1 != null) {
				if (sideB != null && diagonal1 != null) {
					double max = diagonal1.getValue() - sideB.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
					double min = power(power(diagonal1.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxInclusive(false);
					}
				} else if (diagonal1 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal1.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal1.getValue())) {
						bnds.setMax(diagonal1.getValue());
						bnds.setMaxInclusive(true);
					}
				}
			}

			// For a right trapezoid this assumes figure is a TrapezoidNine; any other type fails
			// on the cast. The perpendicular leg is the height, so the slanted leg is never
			// shorter. Which leg is perpendicular depends on getShape.
			if (triangleKind == TriangleKind.Right && sideD != null) {
				TrapezoidNine figure = (TrapezoidNine) this.figure;
				double sideDVal = sideD.getValue();
				if (figure.getShape() == FigureVariable.Alpha) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sideDVal) && MathUtils.isGreaterOrEqual(bnds.getMax(), sideDVal)) {
						bnds.setMax(sideDVal);
						bnds.setMaxInclusive(true);
					}
				} else {
					if (MathUtils.isLessOrEqual(bnds.getValue(), sideDVal) && MathUtils.isLessOrEqual(bnds.getMin(), sideDVal)) {
						bnds.setMin(sideDVal);
						bnds.setMinInclusive(true);
					}
				}

			}

			if (first != null) {
				double min = first.getValue() / 2.0;
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(true);
				}
			}

			// When first and second are both known, the entered leg is checked against them. If no
			// rule applies, the range stays unchanged and only error messages are added.
			if (first != null && second != null) {
				if (height == null) {
					if (sideD != null) {
						// This derives the height from the remaining base sum, first − sideD −
						// sideC, as 2·second divided by it. A result <= 0, or a leg shorter than
						// that height, is invalid.
						double val2 = 2.0 * second.getValue() / (first.getValue() - sideD.getValue() - bnds.getValue());
						if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isLess(bnds.getValue(), val2)) {
							errorLog.addMessage(
									new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
						} else {
							if (MathUtils.isLess(sideD.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					} else if (triangleKind == TriangleKind.Right) {
						if (index == getFirstParam().ordinal()) {
							double val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - bnds.getValue();
							if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						} else if (index == getSecondParam().ordinal()) {
							// Here the remaining unknowns lead to a quadratic, and a negative
							// discriminant means no real solution.
							if (buildSideTriangle(index, first, second, val).isDiscriminantNegative()) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					}
				} else {
					// With a known height, sideC may be at most first − 2·second/h − h. For
					// example, first = 20, second = 16 and h = 2 give 20 − 16 − 2 = 2.
					double val2 = first.getValue() - 2.0 * second.getValue() / height.getValue() - height.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxInclusive(true);
					}
				}
			}
			break;
		case SideD:
			// This is the same set of leg rules as SideC, with sideC and sideD swapped and
			// alpha/segmentX used in place of beta/segmentY.
			if (sideA != null && sideB != null && sideC != null) {
				double min = sideA.getValue() - (sideB.getValue() + sideC.getValue());
				if (bnds.getValue() <= min && bnds.getMin() <= min) {
					bnds.setMin(min);
					bnds.setMinInclusive(true);
				}
				min = power(power(sideC.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
				min = power(power(sideC.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() > min && bnds.getMax() > min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			} else if (sideA != null && sideB != null) {
				if (height != null) {
					double min = power(power(height.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2),
							0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxInclusive(false);
					}
				}
			}
			if (height != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0) || //
					sideC != null && height != null && MathUtils.isEqual(sideC.getValue(), height.getValue()) || //
					sideC != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0) || //
					height != null && alpha != null && MathUtils.isEqual(alpha.getValue(), 90.0)
					|| sideC != null && alpha != null && MathUtils.isEqual(alpha.getValue(), 90.0)) {
				double minHeight = height != null ? height.getValue() : sideC.getValue();
				if (bnds.getValue() <= minHeight && bnds.getMin() <= minHeight) {
					bnds.setMin(minHeight);
					bnds.setMinInclusive(true);
				}
			}
			if (height != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0)) {
				double min = height.getValue();
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
			} else if (height != null || segmentY != null) {
				if (segmentY == null || segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
					Triangle tr = new Triangle(ShapeType.RightTriangle);
					tr.setCellContent(TriangleSide.SideA.ordinal(), height);
					tr.setCellContent(TriangleSide.SideB.ordinal(), segmentY);
					tr.applySideBounds(TriangleSide.SideC, val, bnds);
				}
			}

			if (sideA != null || diagonal1 != null || height != null || beta != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal1);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.Beta.ordinal(), beta);
				tr.applySideBounds(TriangleSide.SideC, val, bnds);
			}

			if (sideA != null && diagonal1 != null) {
				double max = power(power(sideA.getValue(), 2) + power(diagonal1.getValue(), 2), 0.5);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), max) && MathUtils.isGreaterOrEqual(bnds.getMax(), max)) {
					bnds.setMax(max);
					bnds.setMaxInclusive(true);
				}
				double min = power(diagonal1.getValue(), 2) - power(sideA.getValue(), 2);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(false);
					}
				}
			}
			if (sideB != null || diagonal2 != null) {
				if (sideB != null && diagonal2 != null) {
					double max = diagonal2.getValue() - sideB.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
					double min = power(power(diagonal2.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxInclusive(false);
					}
				} else if (diagonal2 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal2.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal2.getValue())) {
						bnds.setMax(diagonal2.getValue());
						bnds.setMaxInclusive(true);
					}
				}
			}

			if (triangleKind == TriangleKind.Right && sideC != null) {
				TrapezoidNine figure = (TrapezoidNine) this.figure;
				double sideCVal = sideC.getValue();
				if (figure.getShape() == FigureVariable.Beta) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sideCVal) && MathUtils.isGreaterOrEqual(bnds.getMax(), sideCVal)) {
						bnds.setMax(sideCVal);
						bnds.setMaxInclusive(true);
					}
				} else {
					if (MathUtils.isLessOrEqual(bnds.getValue(), sideCVal) && MathUtils.isLessOrEqual(bnds.getMin(), sideCVal)) {
						bnds.setMin(sideCVal);
						bnds.setMinInclusive(true);
					}
				}
			}

			if (first != null) {
				double min = first.getValue() / 2.0;
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(true);
				}
			}
			if (first != null && second != null) {
				if (height == null) {
					if (sideC != null) {
						double val2 = 2.0 * second.getValue() / (first.getValue() - sideC.getValue() - bnds.getValue());
						if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isLess(bnds.getValue(), val2)) {
							errorLog.addMessage(
									new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
						} else {
							if (MathUtils.isLess(sideC.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					} else if (triangleKind == TriangleKind.Right) {
						if (index == getFirstParam().ordinal()) {
							double val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - bnds.getValue();
							if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						} else if (index == getSecondParam().ordinal()) {
							if (buildSideTriangle(index, first, second, val).isDiscriminantNegative()) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					}
				} else {
					double val2 = first.getValue() - 2.0 * second.getValue() / height.getValue() - height.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxInclusive(true);
					}
				}
			}
			break;
		case Diagonal1:
			// diagonal1 closes the triangle formed by sideA, sideD and the angle beta, so the
			// generic triangle solver bounds it as that triangle's side b.
			if (sideA != null || sideD != null || height != null || beta != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.Beta.ordinal(), beta);
				tr.applySideBounds(TriangleSide.SideB, val, bnds);
			}
			// diagonal1 stays below sqrt(a² + d²). When sideD > sideA it must be at least sqrt(d²
			// − a²).
			if (sideA != null && sideD != null) {
				double min = power(power(sideA.getValue(), 2) + power(sideD.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
				double max = power(sideD.getValue(), 2) - power(sideA.getValue(), 2);
				if (max > 0.0) {
					max = power(max, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
				}
			}
			// sqrt(h² + a²) would require a full sideA horizontal run at the height, so diagonal1
			// stays below it.
			if (sideA != null && height != null) {
				double min = power(power(height.getValue(), 2) + power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			}

			// Triangle sideB, sideC, diagonal1: the diagonal must be below sideB + sideC and above
			// sqrt(b² + c²). With one of them known, it must be at least that side.
			if (sideB != null || sideC != null) {
				if (sideB != null && sideC != null) {
					double val2 = sideB.getValue() + sideC.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxInclusive(true);
					}
					double max = power(power(sideB.getValue(), 2) + power(sideC.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(false);
					}
				} else {
					double max = Math.max(sideB != null ? sideB.getValue() : 0, sideC != null ? sideC.getValue() : 0);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
				}
			}

			// Each diagonal is at most half of first.
			if (first != null) {
				double val2 = 0.5 * first.getValue();
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxInclusive(true);
				}
			}

			// diagonal1 spans sideB plus segmentX, and so must be at least their sum.
			if (sideB != null || segmentX != null) {
				double val2 = (sideB != null ? sideB.getValue() : 0) + (segmentX != null ? segmentX.getValue() : 0);
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinInclusive(true);
				}
			}

			// The diagonal is never shorter than the hypotenuse over the top base and the height,
			// sqrt(b² + h²).
			if (sideB != null && height != null) {
				double min = power(power(sideB.getValue(), 2) + power(height.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
			}

			break;
		// This mirrors Diagonal1 with sideC, alpha and segmentY.
		case Diagonal2:
			if (sideA != null || sideC != null || height != null || alpha != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.Beta.ordinal(), alpha);
				tr.applySideBounds(TriangleSide.SideB, val, bnds);
			}
			if (sideA != null && sideC != null) {
				double min = power(power(sideA.getValue(), 2) + power(sideC.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
				double max = power(sideC.getValue(), 2) - power(sideA.getValue(), 2);
				if (max > 0.0) {
					max = power(max, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
				}
			}
			if (sideA != null && height != null) {
				double min = power(power(height.getValue(), 2) + power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			}
			if (sideB != null || sideD != null) {
				if (sideB != null && sideD != null) {
					double val2 = sideB.getValue() + sideD.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxInclusive(true);
					}
					double max = power(power(sideB.getValue(), 2) + power(sideD.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(false);
					}
				} else {
					double max = Math.max(sideB != null ? sideB.getValue() : 0, sideD != null ? sideD.getValue() : 0);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinInclusive(true);
					}
				}
			}

			if (first != null) {
				double val2 = 0.5 * first.getValue();
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxInclusive(true);
				}
			}

			if (sideB != null || segmentY != null) {
				double val2 = (sideB != null ? sideB.getValue() : 0) + (segmentY != null ? segmentY.getValue() : 0);
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinInclusive(true);
				}
			}

			if (sideB != null && height != null) {
				double min = power(power(height.getValue(), 2) + power(sideB.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
			}
			break;
		case Area:
			// The area is at least sideB·h and at least sideA·h/2, since it covers the inner
			// rectangle and a triangle on sideA.
			if (sideB != null && height != null) {
				double valMax = height.getValue() * sideB.getValue();
				if (bnds.getValue() <= valMax && bnds.getMin() <= valMax) {
					bnds.setMin(valMax);
					bnds.setMinInclusive(true);
				}
			}
			if (sideA != null && height != null) {
				double valMax = height.getValue() * (sideA.getValue() / 2.0);
				if (bnds.getValue() <= valMax && bnds.getMin() <= valMax) {
					bnds.setMin(valMax);
					bnds.setMinInclusive(true);
				}
			}

			// Without a height, the shorter leg is used as its upper limit, and the area stays
			// below h times the mean base. For example, sideA = 6, sideB = 4 and h = 2 give 10.
			if (sideA != null && (height != null || sideC != null || sideD != null)) {
				double h = height != null ? height.getValue()
						: Expression.minOf(sideC, sideD).getValue();
				double side1 = sideA.getValue();
				double side2 = side1;
				if (sideB != null) {
					side2 = (side1 + sideB.getValue()) / 2.0;
				}
				double valMin = h * side2;
				if (bnds.getValue() > valMin && bnds.getMax() > valMin) {
					bnds.setMax(valMin);
					bnds.setMaxInclusive(false);
				}
			}

			// The bases sum to first minus both legs, so S <= h·(first − legs)/2. Unknown legs
			// fall back to h, their minimum; in the isosceles branch both legs count as h.
			if (first != null && height != null) {
				double val2;
				if (triangleKind == TriangleKind.Isosceles) {
					val2 = 0.5 * height.getValue() * (first.getValue() - height.getValue() * 2.0);
				} else {
					val2 = 0.5 * height.getValue() * (first.getValue() - (sideC != null ? sideC.getValue() : height.getValue()) -
							(sideD != null ? sideD.getValue() : height.getValue()));
				}
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxInclusive(true);
				}
				if (triangleKind == TriangleKind.Right && index == getSecondParam().ordinal()) {
					if (buildSideTriangle(index, first, second, val).isDiscriminantNegative()) {
						errorLog.addMessage(
								new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
					}
				}
			}

			// For a right trapezoid, the entered area is used with first and the second parameter
			// to check the quadratic for a real root.
			if (triangleKind == TriangleKind.Right && first != null && get(getSecondParam().ordinal()) != null
					&& buildSideTriangle(index, first, val, get(getSecondParam().ordinal())).isDiscriminantNegative()) {
				errorLog.addMessage(
						new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}

			break;
		case Perimeter:
			// This builds a lower limit from the known parts. Missing legs count as the height,
			// and a missing sideA counts as sideB, because each is the smallest such part can be.
			double perimeter = 0.0;
			if (sideB != null) {
				perimeter += sideA == null ? 2.0 * sideB.getValue() : sideB.getValue();
			}
			if (sideA != null) {
				perimeter += sideA.getValue();
			}
			if (sideC != null || height != null) {
				perimeter += sideC != null ? sideC.getValue() : height.getValue();
			}
			if (sideD != null || height != null) {
				perimeter += sideD != null ? sideD.getValue() : height.getValue();
			}
			if (perimeter > 0.0) {
				if (bnds.getValue() <= perimeter && bnds.getMin() <= perimeter) {
					bnds.setMin(perimeter);
					bnds.setMinInclusive(true);
				}
			}
			// The exact perimeter is a + b + 2·sqrt((a − b)² + h²), both legs taken as equal to
			// the diagonal-like slant.
			if (sideA != null && sideB != null && height != null) {
				double realPerim = sideA.getValue() + sideB.getValue()
						+ 2.0 * power(power(sideA.getValue() - sideB.getValue(), 2) + power(height.getValue(), 2), 0.5);
				if (MathUtils.isEqual(sideA.getValue(), sideB.getValue())) {
					if (bnds.getValue() > realPerim && bnds.getMax() > realPerim) {
						bnds.setMax(realPerim);
						bnds.setMaxInclusive(false);
					}
				} else {
					if (bnds.getValue() >= realPerim && bnds.getMax() >= realPerim) {
						bnds.setMax(realPerim);
						bnds.setMaxInclusive(true);
					}
				}
			}
			// Twice a diagonal can never exceed the perimeter, because the diagonal is shorter
			// than either path around the figure.
			if (diagonal1 != null) {
				double maxPerim = diagonal1.getValue() * 2.0;
				if (MathUtils.isLessOrEqual(bnds.getValue(), maxPerim) && MathUtils.isLessOrEqual(bnds.getMin(), maxPerim)) {
					bnds.setMin(maxPerim);
					bnds.setMinInclusive(true);
				}
			}
			if (diagonal2 != null) {
				double maxPerim = diagonal2.getValue() * 2.0;
				if (MathUtils.isLessOrEqual(bnds.getValue(), maxPerim) && MathUtils.isLessOrEqual(bnds.getMin(), maxPerim)) {
					bnds.setMin(maxPerim);
					bnds.setMinInclusive(true);
				}
			}

			// With area and height known, the bases sum to 2S/h, and the legs add at least the
			// height.
			if (second != null && height != null) {
				double val2;
				if (triangleKind == TriangleKind.Isosceles) {
					val2 = 2.0 * second.getValue() / height.getValue() + 2.0 * height.getValue();
				} else {
					val2 = 2.0 * second.getValue() / height.getValue() +
							(sideC != null ? sideC.getValue() : height.getValue()) +
							(sideD != null ? sideD.getValue() : height.getValue());
				}
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinInclusive(true);
				}
			}

			if (triangleKind == TriangleKind.Right && second != null && get(getSecondParam().ordinal()) != null
					&& buildSideTriangle(index, val, second, get(getSecondParam().ordinal())).isDiscriminantNegative()) {
				errorLog.addMessage(
						new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}

			break;
		case Alpha:
			// Alpha is a base angle on the longer base and so is never above 90. Exactly 90 is
			// allowed only for an isosceles trapezoid, where it becomes a rectangle, or when the
			// opposite leg is perpendicular.
			if (bnds.getValue() > 90.0 && bnds.getMax() > 90.0) {
				bnds.setMax(90.0);
				bnds.setMaxInclusive(false);
			}
			if (shapeType == ShapeType.IsoscelesTrapezoid) {
				if (MathUtils.isEqual(bnds.getValue(), 90.0) && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxInclusive(true);
				}
			}
			if (beta != null && MathUtils.isEqual(beta.getValue(), 90.0) ||
					segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0) ||
					sideD != null && height != null && MathUtils.isEqual(sideD.getValue(), height.getValue())
					) {
				if (bnds.getValue() >= 90.0 && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxInclusive(true);
				}
			}
			// tan(alpha) = h / segmentX, with segmentX estimated by sideA − sideB. A zero run
			// gives 90.
			if (sideA != null && sideB != null && height != null) {
				double side = segmentX != null ? segmentX.getValue() : sideA.getValue() - sideB.getValue();
				double max = !MathUtils.isEqual(side, 0.0) ? MathUtils.inverseTrig(TrigFunction.Kind.Tg, height.getValue() / side) : 90.0;
				if (bnds.getValue() <= max && bnds.getMin() <= max) {
					bnds.setMin(max);
					bnds.setMinInclusive(true);
				}
			}

			// Alpha is the angle between sideA and sideC in the triangle closed by diagonal2,
			// which maps to the triangle solver's Beta.
			if (sideA != null || sideC != null || height != null || diagonal2 != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal2);
				tr.applyAngleBounds(TriangleSide.Beta.ordinal(), val, bnds);
			}
			break;
		case Beta:
			if (bnds.getValue() > 90.0 && bnds.getMax() > 90.0) {
				bnds.setMax(90.0);
				bnds.setMaxInclusive(false);
			}
			if (shapeType == ShapeType.IsoscelesTrapezoid) {
				if (MathUtils.isEqual(bnds.getValue(), 90.0) && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxInclusive(true);
				}
			}
			if (alpha != null && MathUtils.isEqual(alpha.getValue(), 90.0) ||
					segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0) ||
					sideC != null && height != null && MathUtils.isEqual(sideC.getValue(), height.getValue())
					) {
				if (bnds.getValue() >= 90.0 && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxInclusive(true);
				}
			}
			if (sideA != null && sideB != null && height != null) {
				double side = segmentY != null ? segmentY.getValue() : sideA.getValue() - sideB.getValue();
				double max = !MathUtils.isEqual(side, 0.0) ? MathUtils.inverseTrig(TrigFunction.Kind.Tg, height.getValue() / side) : 90.0;
				if (bnds.getValue() <= max && bnds.getMin() <= max) {
					bnds.setMin(max);
					bnds.setMinInclusive(true);
				}
			}

			if (sideA != null || sideD != null || height != null || diagonal1 != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleSide.HeightA.ordinal(), height);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal1);
				tr.applyAngleBounds(TriangleSide.Beta.ordinal(), val, bnds);
			}
			break;
		case Height:
			// With equal legs, the height is capped at the leg length.
			if (sideC != null && sideD != null && MathUtils.isEqual(sideC.getValue(), sideD.getValue())) {
				double min = sideC.getValue();
				if (bnds.getValue() >= min && bnds.getMin() >= min) {
					bnds.setMax(min);
					bnds.setMaxInclusive(true);
				}
			}
			// The height must exceed sqrt(leg² − (sideA − sideB)²), and sideC takes priority over
			// sideD when both are known.
			if (sideA != null && sideB != null) {
				if (sideC != null) {
					double min = power(power(sideC.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(false);
					}
				} else if (sideD != null) {
					double min = power(power(sideD.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinInclusive(false);
					}
				}
			}
			// With segmentX = 0, sideC is the height, so a larger value is capped. Otherwise the
			// height is a leg of the right triangle whose hypotenuse is sideC.
			if (sideC != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0)) {
				double max = sideC.getValue();
				if (bnds.getValue() > max && bnds.getMin() > max) {
					bnds.setMax(max);
					bnds.setMaxInclusive(false);
				}
			} else if (sideC != null || segmentX != null) {
				if (segmentX == null || segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
					Triangle tr = new Triangle(ShapeType.RightTriangle);
					tr.setCellContent(TriangleSide.SideC.ordinal(), sideC);
					tr.setCellContent(TriangleSide.SideB.ordinal(), segmentX);
					tr.applySideBounds(TriangleSide.SideA, val, bnds);
				}
			}
			if (sideD != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0)) {
				double max = sideD.getValue();
				if (bnds.getValue() > max && bnds.getMin() > max) {
					bnds.setMax(max);
					bnds.setMaxInclusive(false);
				}
			} else if (sideD != null || segmentY != null) {
				if (segmentY == null || segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
					Triangle tr = new Triangle(ShapeType.RightTriangle);
					tr.setCellContent(TriangleSide.SideC.ordinal(), sideD);
					tr.setCellContent(TriangleSide.SideB.ordinal(), segmentY);
					tr.applySideBounds(TriangleSide.SideA, val, bnds);
				}
			}
			// The height of the sideA/diagonal1/sideD triangle over sideA is also the trapezoid's
			// height; the same holds below for diagonal2.
			if (sideA != null || diagonal1 != null || sideD != null || beta != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal1);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleSide.Beta.ordinal(), beta);
				tr.boundHeight(TriangleSide.HeightA, val, bnds);
			}
			if (sideA != null || diagonal2 != null || sideC != null || alpha != null) {
				Triangle tr = new Triangle(ShapeType.Triangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleSide.SideB.ordinal(), diagonal2);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleSide.Beta.ordinal(), alpha);
				tr.boundHeight(TriangleSide.HeightA, val, bnds);
			}

			// The area is at least sideB·h and at least sideA·h/2, so h is capped at S/sideB and
			// at 2S/sideA.
			if (sideB != null && second != null) {
				double val2 = second.getValue() / sideB.getValue();
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxInclusive(true);
				}
			}

			if (sideA != null && second != null) {
				double val2 = second.getValue() / (sideA.getValue() / 2.0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxInclusive(true);
				}
			}

			// The height must exceed S divided by the mean base. Without an area, the longer leg
			// stands in for it.
			if (sideA != null && (second != null || sideC != null || sideD != null)) {
				double h = second != null ? second.getValue()
						: Expression.maxOf(sideC, sideD).getValue();
				double side1 = sideA.getValue();
				double side2 = side1;
				if (sideB != null) {
					side2 = (side1 + sideB.getValue()) / 2.0;
				}
				double val2 = h / side2;
				if (bnds.getValue() < val2 && bnds.getMin() < val2) {
					bnds.setMin(val2);
					bnds.setMinInclusive(false);
				}
			}

			// The bases sum to first − legs, so h >= 2S/(first − legs). In the isosceles branch,
			// legs are ignored.
			if (first != null && second != null) {
				double val2;
				if (triangleKind == TriangleKind.Isosceles) {
					val2 = 2.0 * second.getValue() / first.getValue();
				} else {
					val2 = 2.0 * second.getValue() / (first.getValue() - (sideC != null ? sideC.getValue() : 0) -
							(sideD != null ? sideD.getValue() : 0));
				}
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinInclusive(true);
				}

				// The base sum left after this height must be positive and at least h.
				if (sideC != null) {
					val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - sideC.getValue();
					if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
						errorLog.addMessage(
								new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
					}
				} else if (sideD != null) {
					val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - sideD.getValue();
					if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
						errorLog.addMessage(
								new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
					}
				}
			}

			// The height must exceed sqrt(d² − a²) and stay below sqrt(d² − b²) for each diagonal.
			if (sideA != null && diagonal1 != null) {
				double min = power(power(diagonal1.getValue(), 2) - power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
			}

			if (sideA != null && diagonal2 != null) {
				double min = power(power(diagonal2.getValue(), 2) - power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinInclusive(false);
				}
			}

			if (sideB != null && diagonal1 != null) {
				double min = power(power(diagonal1.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			}

			if (sideB != null && diagonal2 != null) {
				double min = power(power(diagonal2.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxInclusive(false);
				}
			}

			break;
		case SegmentX:
			// segmentX is a leg of the right triangle with hypotenuse sideC and other leg height.
			if (height != null || sideC != null) {
				Triangle tr = new Triangle(ShapeType.RightTriangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), height);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideC);
				tr.applySideBounds(TriangleSide.SideB, val, bnds);
			}
			// Both segments may be zero together, which makes the figure a rectangle, so an
			// inclusive zero minimum is kept.
			if (MathUtils.isEqual(bnds.getValue(), 0.0) && bnds.getMin() <= 0.0 &&
					segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0)) {
				bnds.setMin(0.0);
				bnds.setMinInclusive(true);
			}

			if (sideA != null) {
				double valX = (sideB != null ? sideB.getValue() : 0) + (segmentY != null ? segmentY.getValue() : 0);
				// What remains of sideA after sideB and segmentY is the room left for segmentX; in
				// the isosceles case it is split in two. For example, sideA = 10 and sideB = 4
				// give 3. With sideB known, the limit is exclusive.
				double sizeExBextra =
						triangleKind != TriangleKind.Isosceles ? sideA.getValue() - valX : (sideA.getValue() - valX) / 2.0;
				if (sideB != null) {
					if (MathUtils.isGreater(bnds.getValue(), sizeExBextra) && MathUtils.isGreater(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxInclusive(false);
					}
				} else {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sizeExBextra) &&
							MathUtils.isGreaterOrEqual(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxInclusive(true);
					}
				}
			}
			// When sideC > sideD the run under sideC is at least sqrt(c² − d²).
			if (sideC != null && sideD != null) {
				double lim = power(sideC.getValue(), 2.0) - power(sideD.getValue(), 2);
				if (lim > 0.0) {
					lim = power(lim, 0.5);
					if (bnds.getValue() < lim && bnds.getMin() < lim) {
						bnds.setMin(lim);
						bnds.setMinInclusive(false);
					}
				}
			}

			// The diagonal covers sideB plus segmentX, and so does its horizontal reach sqrt(d1² −
			// h²).
			if (diagonal1 != null) {
				double valX = diagonal1.getValue() - (sideB != null ? sideB.getValue() : 0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), valX) && MathUtils.isGreaterOrEqual(bnds.getMax(), valX)) {
					bnds.setMax(valX);
					bnds.setMaxInclusive(true);
				}
				if (height != null) {
					double val2 = power(power(diagonal1.getValue(), 2) - power(height.getValue(), 2), 0.5);
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxInclusive(true);
					}
				}
			}
			break;
		case SegmentY:
			if (height != null || sideD != null) {
				Triangle tr = new Triangle(ShapeType.RightTriangle);
				tr.setCellContent(TriangleSide.SideA.ordinal(), height);
				tr.setCellContent(TriangleSide.SideC.ordinal(), sideD);
				tr.applySideBounds(TriangleSide.SideB, val, bnds);
			}
			if (MathUtils.isEqual(bnds.getValue(), 0.0) && bnds.getMin() <= 0.0 &&
					segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0)) {
				bnds.setMin(0.0);
				bnds.setMinInclusive(true);
			}

			if (sideA != null) {
				double valY = (sideB != null ? sideB.getValue() : 0) + (segmentX != null ? segmentX.getValue() : 0);
				// Unlike SegmentX, this limit is not halved in the isosceles case.
				double sizeExBextra = sideA.getValue() - valY;
				if (sideB != null) {
					if (MathUtils.isGreater(bnds.getValue(), sizeExBextra) && MathUtils.isGreater(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxInclusive(false);
					}
				} else {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sizeExBextra) &&
							MathUtils.isGreaterOrEqual(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxInclusive(true);
					}
				}
			}
			if (sideC != null && sideD != null) {
				double lim = power(sideD.getValue(), 2.0) - power(sideC.getValue(), 2);
				if (lim > 0.0) {
					lim = power(lim, 0.5);
					if (bnds.getValue() < lim && bnds.getMin() < lim) {
						bnds.setMin(lim);
						bnds.setMinInclusive(false);
					}
				}
			}

			if (diagonal2 != null) {
				double valY = diagonal2.getValue() - (sideB != null ? sideB.getValue() : 0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), valY) && MathUtils.isGreaterOrEqual(bnds.getMax(), valY)) {
					bnds.setMax(valY);
					bnds.setMaxInclusive(true);
				}
				if (height != null) {
					double val2 = power(power(diagonal2.getValue(), 2) - power(height.getValue(), 2), 0.5);
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxInclusive(true);
					}
				}
			}
			break;
		default:
			break;
		}
		// The narrowed range is applied and reported through the log, which is also where the
		// errors added above are collected.
		applyBounds(errorLog, bnds.getMin(), bnds.isMinInclusive(), bnds.getMax(), bnds.isMaxInclusive());
		return errorLog;
	}
}
