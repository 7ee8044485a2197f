/*
 * Names the cube quantities: side, height, area, volume, diagonals, face and base measures, and
 * angles between diagonals and edges.
 */
package app.triangle2;

public enum CubeParameter {
	SideLength,
	Height,
	Area,
	Volume,
	
	SpaceDiagonal,
	FaceDiagonal,
	FaceArea,
	BaseDiagonal,
	BaseArea,
	BasePerimeter,
	
	SpaceDiagonalAndBaseAngle,
	SpaceDiagonalAndHeightAngle,
	SpaceDiagonalAndFaceDiagonalAngle,
	FaceDiagonalAndBaseDiagonalAngle,
	FaceDiagonalAndBaseAngle,
	FaceDiagonalAndHeightAngle,
	FaceDiagonalsAngle
}
