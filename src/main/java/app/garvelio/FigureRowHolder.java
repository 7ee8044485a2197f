/*
 * Holds the views of one figure row in the solution list: the layout a diagram goes into, a title,
 * a caption and a separator. The constructor looks each view up once from the inflated row. The
 * row adapter reads them through the getters on every bind. An id missing from the layout leaves
 * its getter returning null, because findViewById returns null.
 */
package app.garvelio;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

class FigureRowHolder extends ClickViewHolder {

    private View separatorView;
    private TextView descriptionView;
    private TextView secondDescriptionView;
    RelativeLayout figureLayout;

    public FigureRowHolder(View itemView, ItemClickListener itemClickListener, Context context){
        super(itemView, itemClickListener);
        figureLayout = (RelativeLayout) itemView.findViewById(R.id.figure_layout);
        secondDescriptionView = (TextView) itemView.findViewById(R.id.secondDescription);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        separatorView = itemView.findViewById(R.id.separator2);
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    /**
     * Widok, do którego dodawany jest rysunek.
     */
    public RelativeLayout getFigureLayout() {
        return figureLayout;
    }

    /**
     * Dodatkowy tekst przeznaczony np. do podpisu rysunku.
     */
    public TextView getSecondDescriptionView() {
        return secondDescriptionView;
    }

    /**
     * The adapter hides this when it cannot build a diagram for the row.
     */
    public View getSeparatorView() { return separatorView; }
}
