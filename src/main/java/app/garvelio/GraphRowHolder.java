/*
 * Holds the views of one graphical row in the solution list. Its drawing is an ExpressionView
 * created in code rather than found in the layout. The constructor adds that view to the graph
 * layout once, so each holder keeps a single graph view for its whole life. The adapter rebinds
 * that view with new data whenever the holder is reused.
 */
package app.garvelio;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

class GraphRowHolder extends ClickViewHolder {

    private TextView descriptionView;
    private TextView secondDescriptionView;
    private ExpressionView graphView;
    RelativeLayout graphLayout;

    public GraphRowHolder(View itemView, ItemClickListener itemClickListener, Context context){
        super(itemView, itemClickListener);

        graphLayout = (RelativeLayout) itemView.findViewById(R.id.graph_layout);
        graphView = new ExpressionView(context);
        graphLayout.addView(graphView);

        secondDescriptionView = (TextView) itemView.findViewById(R.id.secondDescription);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public ExpressionView getGraphView() {
        return graphView;
    }

    public TextView getSecondDescriptionView() {
        return secondDescriptionView;
    }
}
