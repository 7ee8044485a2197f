/*
 * Shows only a translated message text at the view's center; initShape reads nothing, and
 * layoutShape creates and registers the single text shape that drawFallback renders.
 */
package app.geometry.tools;

import android.content.Context;

import app.draw.shape.TextShape;
import app.draw.style.BaseShapeView;
import app.i18n.Translator;

public class UnavailablePreviewView extends BaseShapeView {
	public UnavailablePreviewView(Context context) {
		super(context);
	}

	TextShape previewLabel;

	@Override
	protected void initShape() {}

	@Override
	protected void layoutShape() {
		addShapes(previewLabel = TextShape.create(Translator.translate("Brak dostępnego podglądu"), center));
	}

	@Override
	protected void drawFallback() {
		renderer.onShape(previewLabel);
	}
}
