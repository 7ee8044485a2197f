/*
 * Declares 35 constants, one per construction kind. They carry no fields or methods, so callers
 * tell them apart only by identity or by name, and inserting or reordering constants shifts their
 * ordinal values.
 */
package app.geometry.construction;

/**
 *
 * Rodzaj konstruckji
 *
 */

public enum ConstructionType
{
  TwoPoints,
  TriangleCenterOfGravity,
  TriangleBisector,
  Segment,
  DistanceFromPointToLine,
  TwoLines,
  ReflectPointAboutLine,
  ReflectPointAboutPoint,
  ReflectLineAboutLine,
  ReflectLineAboutPoint,
  TranslatePointByVector,
  TranslateLineByVector,
  CircleByMiddlePointAndRadius,
  CircleByThreePoints,
  AngleBisector,
  AngleBisectorOfTwoLines,
  Square,
  Rhombus,
  AngleValue,
  IsoscelesTrapezoid,
  EquilateralTriangle,
  Triangle,
  Rectangle,
  TwoLinesDistance,
  PointLineLocation,
  LineLineLocation,
  ThreePointsLocation,
  CircleByMiddlePointAndPoint,
  CircleByRadiusAndTwoPoints,
  TranslateCircleByVector,
  ReflectCircleAboutPoint,
  ReflectCircleAboutLine,
  TwoCirclesLocation,
  CircleLineLocation,
  CirclePointLocation;
}
