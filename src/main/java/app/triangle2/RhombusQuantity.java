/*
 * Lists the eight rhombus quantities as enum constants.
 */
package app.triangle2;

public	enum	RhombusQuantity{
				  Side,
				  Height,
				  Area,
				  Perimeter,
				  Diagonal1,
				  Diagonal2,
				  Alpha,
				  Beta
}
