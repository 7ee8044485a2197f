/*
 * Draws a sign chart for a quadratic inequality on a Canvas: an axis with an arrowhead, a
 * schematic parabola traced pixel by pixel, plus and minus signs for the regions, and markers and
 * labels for up to two roots. The sign of c decides whether the curve opens up or down. Whether a
 * and b are null picks two roots, one touching root or none. initialize or configure must run
 * before drawNumberLine to set the shared Paint and Path. fitScale turns a plot range into a
 * pixels-per-unit Fraction used by toScreenX and toScreenY.
 */
package plotting;

import NaN.ExpressionPresentation.ExpressionDrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.Fraction;
import app.PaintFactory;
import app.RelationOperator;
import app.TextStyle;
import app.ThemeColors;
import app.equation.QuadraticFunction;
import calc.expr.MathUtils;
import calc.expr.Numeric;

public class GraphPainter 
{
	Path path;
	Paint strokePaint;
	int fillColor;
	int strokeColor;
	Paint textPaint;
	ExpressionDrawer expressionView;

	/**
	 * Sets the numerator so that ±(maxX + 2·denominator) units fit across and ±(maxY +
	 * 2·denominator) fit down, using integer division. If the numerator is below 10·unit, the
	 * denominator is multiplied by 10, 5 or 2 and the fit repeats. Example: denominator 1, a
	 * 360×360 window, margins 8, maxX = maxY = 2 give unit 2, vertUnits 8 and numerator (360 −
	 * 16)/8 = 43, which is at least 20, so 43/1 is returned.
	 */
	private Fraction fitScale(int windowWidth, int windowHeight, int marginH, int marginV, double maxX, double maxY, Fraction scale)
	{
		int minD = Math.min(windowHeight, windowWidth);
		// unit grows with the smaller side: 2 below 400 px, 3 below 500, otherwise 4.
		int unit = minD < 400 ? 2 : minD < 500 ? 3 : 4;
		int vertUnits = 2 * ((int)(Math.round(maxX) + 2 * scale.getDenominator()));
		int horizUnits = 2 * ((int)(Math.round(maxY) + 2 * scale.getDenominator()));
		scale.setNumerator(Math.min((scale.getDenominator() * windowWidth - 2 * marginH) / vertUnits, 
				(scale.getDenominator() * windowHeight - 2 * marginV) / horizUnits));
		if(scale.getNumerator() < 10 * unit )
		{
			if((scale.getNumerator() < unit * 2))
			{
				scale.setDenominator(scale.getDenominator() *	10);
			
			}
			else if((scale.getNumerator() < unit * 5))
			{
				scale.setDenominator(scale.getDenominator() *	5);
				
			}
			else 
			{
				scale.setDenominator(scale.getDenominator() * 2);
				
			}
			return fitScale(windowWidth, windowHeight, marginH, marginV, maxX, maxY, scale);
		}
		return scale;
	}
	
	private float toScreenX(float xc, Fraction base, double x)
	{
		// Screen x grows rightward and screen y downward, so graph x is added to the centre and
		// graph y below is subtracted; each product passes through its decimal string to become a
		// float.
		return xc + Float.valueOf(Double.toString(x*base.toDouble()));
	}

	private float toScreenY(float yc, Fraction base, double y)
	{
		return yc - Float.valueOf(Double.toString(y*base.toDouble()));
	}

	public void drawNumberLine(Canvas canvas, int windowWidth, int windowHeight, 
			Numeric a, Numeric b, Numeric c, RelationOperator r) 
	{
		double vertexValue = c.getValue();
		boolean up = MathUtils.isGreater(vertexValue, 0);
		// The paint may still be in FILL style from a previous call's root markers, so style, path
		// effect and antialiasing are reset first.
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setPathEffect(null);
		strokePaint.setAntiAlias(true);
		// Margin is 2% of the smaller side, e.g. 8 px for a 400 px side; it also sizes the
		// arrowhead.
		int margin =(int) Math.round(Math.min(windowWidth, windowHeight) * 0.02f);
		
		float xc = windowWidth / 2.0f;
		float yc = windowHeight / 2.0f;
		double vx = 0f;
		double y;
		// When c is above zero the curve opens upward and starts 2 units below the axis; otherwise
		// it opens down from 2 units above it.
		double aCoefficient = up ? 0.5 : -0.5;
		double bCoefficient = up ? -2 : 2;	
		float localPoint = up ? -2.0f: 2.0f;
		float xAxisOffset;
		if(a != null && b == null)
		{
			// One root: the start point moves onto the axis, and the axis sits a quarter of the
			// height off centre, leaving room on the side the curve opens to.
			xAxisOffset = up ? yc + windowHeight/4.0f : yc - windowHeight/4.0f;
			localPoint = 0;
			bCoefficient = 0;
		}
		else if(a == null && b == null)
		{
			// No roots: the start point and the constant term flip to the other side of the axis,
			// and the axis moves a third of the height off centre.
			localPoint *= -1;
			xAxisOffset = up ? yc + windowHeight/3.0f : yc - windowHeight/3.0f;
			bCoefficient *= -1;
		}		
		else
		{
			xAxisOffset = up ? yc + windowHeight/6.0f : yc - windowHeight/6.0f;
		}
	
		path.reset();
		strokePaint.setColor(ThemeColors.tertiaryTextColor());
		strokePaint.setStrokeWidth(1.0f);
		path.moveTo(margin, xAxisOffset);
		path.lineTo(windowWidth - margin, xAxisOffset);
		canvas.drawPath(path, strokePaint);	
		
		path.reset();
		strokePaint.setColor(ThemeColors.tertiaryTextColor());
		strokePaint.setStrokeWidth(1.0f);
		path.moveTo(windowWidth - margin -margin, xAxisOffset - margin/2.0f);
		path.lineTo(windowWidth - margin, xAxisOffset);
		path.lineTo(windowWidth - margin -margin, xAxisOffset + margin/2.0f);
		canvas.drawPath(path, strokePaint);
		
		path.reset();
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(3.0f);

		Fraction scale = fitScale(windowWidth - 2 * margin, windowHeight - 2 * margin, margin, margin, 2, 2, new Fraction());
		float yScreen = toScreenY(xAxisOffset, scale, localPoint);
		float xscreen = toScreenX(xc, scale, vx);
		path.moveTo(xscreen, yScreen);
		// trace the curve to the right of the start point until it leaves the window
		int iter = 2;
		// Steps 2 px at a time from the start point, converting each screen x back to graph units.
		// It stops at the right margin or once the curve leaves the band between the top and
		// bottom margins.
		while(xscreen + iter < windowWidth - margin)
		{
		   float xAxisGraphXScreen = xscreen + iter;
		   y = QuadraticFunction.evaluate(aCoefficient, 0.0, bCoefficient,
				   (xAxisGraphXScreen - xc) / scale.toDouble());

		   float xAxisGraphYScreen = toScreenY(xAxisOffset, scale, y);
		   if(xAxisGraphYScreen < margin || xAxisGraphYScreen > windowHeight - margin)
				   break;
		   path.lineTo(xAxisGraphXScreen, xAxisGraphYScreen);
		   iter+= 2;		   
		}
		
		canvas.drawPath(path, strokePaint);
		
		path.reset();
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(3.0f);
		path.moveTo(xscreen, yScreen);
		// and to the left
		iter = -2;

		
		// The same trace runs leftward from the same start point as a separate path.
		while(xscreen + iter > margin)
		{
		   float xAxisGraphXScreen = xscreen + iter;
		   y = QuadraticFunction.evaluate(aCoefficient, 0.0, bCoefficient,
				   (xAxisGraphXScreen - xc) / scale.toDouble());
		 
		   float xAxisGraphYScreen = toScreenY(xAxisOffset, scale, y);
		   if(xAxisGraphYScreen < margin || xAxisGraphYScreen > windowHeight - margin)
			   break;
		   path.lineTo(xAxisGraphXScreen, xAxisGraphYScreen);
		   iter-=2;		   
		}
		canvas.drawPath(path, strokePaint);
		float axisVerticalOffset = toScreenY(xAxisOffset, scale, 0 );
		
		float textOffset = textPaint.measureText("+")/2;
		float minusTextOffset = textPaint.measureText("–")/2;
		// Two roots: one sign sits between them at the vertex and one outside each at ±3 units, 1
		// unit above the axis for plus or below it for minus.
		if(a != null && b != null)
		{
			
			if(up)
			{
				canvas.drawText("–", xscreen -  minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);
				canvas.drawText("+", toScreenX(xc, scale, -3 ) - textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);

				canvas.drawText("+", toScreenX(xc, scale, 3 ) - textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);

			}
			else
			{
				canvas.drawText("+", xscreen -  textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);
				canvas.drawText("–", toScreenX(xc, scale, -3 ) - minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);

				canvas.drawText("–", toScreenX(xc, scale, 3 ) -	minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);
			}	
			
	        // The smaller of a and b is marked on the left at −2 units, and the larger on the
	        // right at +2.
	        boolean tens = MathUtils.isLess(a.getValue(), b.getValue());
	        float bp1Screen = tens ? toScreenX(xc, scale, -2) : toScreenX(xc, scale, 2);
	        float bp2Screen = !tens ? toScreenX(xc, scale, -2) : toScreenX(xc, scale, 2);
			strokePaint.setColor(strokeColor);
			// Strict relations get an open marker, a 5 px outline in strokeColor filled by a 3 px
			// dot in fillColor; other relations get a solid 5 px dot.
			if(r == RelationOperator.GreaterThan || r == RelationOperator.LessThan)
			{
				strokePaint.setStrokeWidth(2.0f);
				canvas.drawCircle(bp1Screen, axisVerticalOffset, 5f, strokePaint);
				canvas.drawCircle(bp2Screen, axisVerticalOffset, 5f, strokePaint);
				strokePaint.setColor(fillColor);
				strokePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(bp1Screen, axisVerticalOffset, 3f, strokePaint);
				canvas.drawCircle(bp2Screen, axisVerticalOffset, 3f, strokePaint);
			}
			else
			{
				strokePaint.setStrokeWidth(3.0f);
				strokePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(bp1Screen, axisVerticalOffset, 5f, strokePaint);
				canvas.drawCircle(bp2Screen, axisVerticalOffset, 5f, strokePaint);
			}
	        expressionView.setExpression(a.toStrings(), windowWidth, TextStyle.Normal, Boolean.FALSE);
	        // Each root label sits just outside its marker, on the outer side of its root, below
	        // the axis when the curve opens up and above it otherwise. The a label's translation
	        // is undone before the b label is placed.
	        canvas.translate(tens ? bp1Screen- expressionView.getLayoutWidth() - 3 : 
					bp1Screen +3, up ? 
						axisVerticalOffset  +3 : 
						axisVerticalOffset -expressionView.getLayoutHeight() -3 );
	        expressionView.draw(canvas );
	        canvas.translate(tens ? -(bp1Screen- expressionView.getLayoutWidth() - 3) : 
				-(bp1Screen + 3), up ? 
				-(axisVerticalOffset + 3) : 
			-(axisVerticalOffset -expressionView.getLayoutHeight() - 3) );
	       
	        canvas.translate(!tens ? bp2Screen- expressionView.getLayoutWidth() - 3 : 
				bp2Screen + 3, up ? 
					axisVerticalOffset + 3 : 
					axisVerticalOffset -expressionView.getLayoutHeight() - 3);
	        expressionView.setExpression(b.toStrings(), windowWidth, TextStyle.Normal, Boolean.FALSE);
			expressionView.draw(canvas);
		}
		else if( a!= null )
		{
			if(up)
			{
				canvas.drawText("+", toScreenX(xc, scale, -3 ) - textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);
				canvas.drawText("+", toScreenX(xc, scale, 3 ) - textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);
			}
			else
			{
				canvas.drawText("–", toScreenX(xc, scale, -3 ) -  minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);
				canvas.drawText("–", toScreenX(xc, scale, 3 ) - minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);
			}			
	        // The single root is marked at graph x 0, where the curve starts on the axis.
	        float bp1Screen = toScreenX(xc, scale, 0);
			if(r == RelationOperator.GreaterThan || r == RelationOperator.LessThan)
			{
				strokePaint.setStrokeWidth(2.0f);
				canvas.drawCircle(bp1Screen, axisVerticalOffset, 5f, strokePaint);
				strokePaint.setColor(fillColor);
				strokePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(bp1Screen, axisVerticalOffset, 3f, strokePaint);
			}
			else
			{
				strokePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(bp1Screen, axisVerticalOffset, 5f, strokePaint);
			}

	        expressionView.setExpression(a.toStrings(), windowWidth, TextStyle.Normal, Boolean.FALSE);
	        // The label is centred on the marker, below it when the curve opens up, otherwise
	        // above it with 9 px of clearance.
	        canvas.translate(bp1Screen- expressionView.getLayoutWidth()/2.0f, up ? 
					axisVerticalOffset  +3 : 
					axisVerticalOffset  - expressionView.getLayoutHeight()  - 9 );
	        expressionView.draw(canvas);
		}
		else
		{
			if(up)
			{
				// No roots: the same sign appears at the vertex and at ±3 units, since the
				// expression keeps one sign everywhere.
				canvas.drawText("+", xscreen -  textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);

				canvas.drawText("+", toScreenX(xc, scale, -3 ) - textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);

				canvas.drawText("+", toScreenX(xc, scale, 3 ) - textOffset, toScreenY(xAxisOffset, scale, 1 ), textPaint);

			}
			else
			{
				canvas.drawText("–", xscreen -  minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);

				canvas.drawText("–", toScreenX(xc, scale, -3 ) -  minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);

				canvas.drawText("–", toScreenX(xc, scale, 3 ) - minusTextOffset, toScreenY(xAxisOffset, scale, -1 ), textPaint);
			}
		}
	}

	public void initialize( ExpressionDrawer expressionView, int fillColor)
	{
		this.configure(expressionView, fillColor, new Paint(), new Path());
	}
	
	public void configure(ExpressionDrawer expressionView, int fillColor, Paint paint, Path path) 
	{
		this.strokePaint = paint;
		this.path = path;
		// Sets the stroke style, the theme's orange accent for the curve and markers, and a big
		// shape paint for the signs; drawNumberLine then changes the paint's colour, width and
		// style for each element.
		paint.setStyle(Paint.Style.STROKE);
		this.fillColor = fillColor;	
		strokeColor = ThemeColors.orangeAccentColor();
		this.expressionView = expressionView;	
		this.textPaint = PaintFactory.createShapePaint(TextStyle.Big);
	}
	

}
