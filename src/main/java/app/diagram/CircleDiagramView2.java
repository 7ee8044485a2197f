/*
 * Draws a square with a right-angle mark at its bottom-right corner, labelled segments for the
 * side, the diagonal and the inradius, and extra circles or fills that depend on which
 * RegularPolygonQuantity is in focus. computeGeometry sizes the square from the view and rebuilds
 * the three SegmentShape labels, which drawContent then hands to the ShapePainter.
 * setFocusVariableType stores the new focus and reruns computeGeometry only when the change alters
 * the square's inset.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import app.PaintFactory;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.drawing.render.ShapePainter;
import app.geometry.GeometryView;
import app.triangle2.RegularPolygonQuantity;
import app.triangle2.ExpressionProvider;

public class CircleDiagramView2 extends GeometryView {
	/**
	 * Quantity that drawContent highlights; it stays null until setFocusVariableType is first
	 * called, so no focus branch fires and the base inset is used.
	 */
	private RegularPolygonQuantity focus;
	private int labelSize;
	private SegmentShape radiusLabel;
	private SegmentShape sideLabel;
	private SegmentShape diagonalLabel;

	protected final float density = getContext().getResources().getDisplayMetrics().density;

	public CircleDiagramView2(Context context, ExpressionProvider provider2) {
		super( context );
	}

	@Override protected void computeGeometry() {
		int width = getWidth();
		int height = getHeight();
		int diameter = Math.min( width, height );

		int circleInset = inset;
		// A smaller square leaves room for the circumscribed circle, whose radius is √2 times half
		// the side.
		if (focus == RegularPolygonQuantity.Circumradius) circleInset *= 6;

		labelSize = (int) ( density * 15 );
		// Square of side diameter minus twice the inset, centred in the view: for a 400×300 view
		// with inset 10 this gives left 60, top 10, right 340, bottom 290.
		boundsRect.set( ( width - diameter ) / 2 + circleInset, ( height - diameter ) / 2 + circleInset, ( width - diameter ) / 2 + diameter - circleInset, ( height - diameter ) / 2 + diameter - circleInset );
		// Square of side twice labelSize centred on the bottom-right corner of the diagram, used
		// as the bounds of the right-angle arc.
		boundsRectF.set( boundsRect.right - labelSize, boundsRect.bottom - labelSize, boundsRect.right + labelSize, boundsRect.bottom + labelSize );

		radiusLabel = null;
		// Runs from the centre of the square to the midpoint of its right edge.
		radiusLabel = SegmentShape.createWithCoords( RegularPolygonQuantity.Inradius.ordinal(), "r", boundsRect.left + boundsRect.width() / 2, boundsRect.top + boundsRect.height() / 2, boundsRect.right, boundsRect.top + boundsRect.height() / 2,
				SegmentKind.InternalSegment );
		radiusLabel.setPriority( PaintFactory.scaleInt( -5 ) );

		sideLabel = null;
		sideLabel = SegmentShape.createWithCoords( RegularPolygonQuantity.Side.ordinal(), "a", boundsRect.left, boundsRect.bottom, boundsRect.right, boundsRect.bottom, SegmentKind.ExternalSegment );
		sideLabel.setPriority( PaintFactory.scaleInt( -5 ) );

		diagonalLabel = null;
		// Runs from the bottom-left corner to the top-right corner.
		diagonalLabel = SegmentShape.createWithCoords( RegularPolygonQuantity.Diagonal.ordinal(), "d", boundsRect.left, boundsRect.bottom, boundsRect.right, boundsRect.top, SegmentKind.InternalSegment );
		diagonalLabel.setPriority( PaintFactory.scaleInt( -5 ) );

		// Each call adds three new shapes, so a repeat call must come after clearShapes or the
		// labels pile up.
		addShape( radiusLabel );
		addShape( sideLabel );
		addShape( diagonalLabel );
	}// computeGeometry

	@Override protected void drawContent(Canvas canvas, ShapePainter painter) {
		canvas.drawRect( boundsRect, accentPaint );
		// Perimeter focus paints the whole square with highlightPaint in place of bodyPaint.
		if (focus == RegularPolygonQuantity.Perimeter)
			canvas.drawRect( boundsRect, highlightPaint );
		else canvas.drawRect( boundsRect, bodyPaint );
		if (focus == RegularPolygonQuantity.Area) {
			canvas.drawRect( boundsRect, textPaint5 );
			canvas.drawRect( boundsRect, highlightPaint );
		}

		// A 90° wedge from 180° to 270° fills the quarter of boundsRectF that lies inside the
		// square, marking its bottom-right corner.
		canvas.drawArc( boundsRectF, 180, 90, true, dashPaint );

		if (focus == RegularPolygonQuantity.Inradius) {
			// Inscribed circle: its radius is half the side, so it touches all four edges.
			canvas.drawCircle( boundsRect.left + boundsRect.width() / 2, boundsRect.top + boundsRect.height() / 2, boundsRect.width() / 2, bodyPaint );
			painter.drawSegment( radiusLabel );
		}
		painter.drawSegment( diagonalLabel );
		// Only the side label gets the focus flag from isFocused.
		painter.drawSegment( sideLabel, isFocused( sideLabel.getIndex() ) );

		if (focus == RegularPolygonQuantity.Circumradius) {
			// Radius of half the side times √2 equals half the diagonal, so the circle passes
			// through all four corners.
			canvas.drawCircle( boundsRect.left + boundsRect.width() / 2, boundsRect.top + boundsRect.height() / 2, (float) ( ( boundsRect.width() / 2 ) * Math.sqrt( 2 ) ), bodyPaint );
			canvas.drawLine( boundsRect.left + boundsRect.width() / 2, boundsRect.top + boundsRect.height() / 2, boundsRect.right, boundsRect.top, highlightPaint );
			// Short crossing ticks of 5 pixels mark both ends of the radius drawn from the centre
			// to the top-right corner.
			canvas.drawLine( boundsRect.left + boundsRect.width() / 2 - 5, boundsRect.top + boundsRect.height() / 2 - 5, boundsRect.left + boundsRect.width() / 2 + 5, boundsRect.top + boundsRect.height() / 2 + 5, highlightPaint );
			canvas.drawLine( boundsRect.right - 5, boundsRect.top - 5, boundsRect.right + 5, boundsRect.top + 5, highlightPaint );

			Path path = new Path();
			path.moveTo( boundsRect.left + boundsRect.width() / 2, boundsRect.top + boundsRect.height() / 2 );
			path.lineTo( boundsRect.right, boundsRect.top );
			// A negative vertical offset puts the "R" just above the line.
			canvas.drawTextOnPath( "R", path, 0, density * -5, outlinePaint );
		}// if
		if (clipPath != null) canvas.drawPath( clipPath, bodyPaint );
	}// drawContent

	@Override public void setFocusVariableType(int id) {
		// True only when focus moves into or out of Circumradius, the one case where
		// computeGeometry uses a different inset and the shapes need rebuilding; an id outside the
		// enum's ordinals throws ArrayIndexOutOfBoundsException.
		boolean sameVariable = ( focus == RegularPolygonQuantity.Circumradius && id != RegularPolygonQuantity.Circumradius.ordinal() );
		sameVariable |= ( focus != RegularPolygonQuantity.Circumradius && id == RegularPolygonQuantity.Circumradius.ordinal() );
		if (sameVariable) {
			focus = ( RegularPolygonQuantity.values() )[id];
			// Removes the old labels before computeGeometry adds new ones.
			clearShapes();// reset all shapes
			computeGeometry();// create all shapes
		} else focus = ( RegularPolygonQuantity.values() )[id];
		super.setFocusVariableType( id );
	}// setFocusVariableType
}
