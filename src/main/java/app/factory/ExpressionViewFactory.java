/*
 * Creates a TopicPreviewView presenter for the model and variant key, with no visualization panel
 * and no input elements.
 */
package app.factory;

import android.content.Context;

import app.SpreadsheetModel;
import app.presentation.Presenter;
import app.factory.preview.TopicPreviewView;

public class ExpressionViewFactory {
    public Presenter create(SpreadsheetModel model, int variantKey, Context context) {
        return new TopicPreviewView(model, null, variantKey, null, context);
    }
}
