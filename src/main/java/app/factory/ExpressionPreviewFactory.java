/*
 * Creates a PreviewView presenter over the model and variant key, passing no visualization panel
 * and no input elements.
 */
package app.factory;

import android.content.Context;

import app.SpreadsheetModel;
import app.presentation.Presenter;
import app.factory.preview.PreviewView;

public class ExpressionPreviewFactory {
    public Presenter create(SpreadsheetModel model, int variantKey, Context context) {
        return new PreviewView(model, null, variantKey, null, context);
    }
}
