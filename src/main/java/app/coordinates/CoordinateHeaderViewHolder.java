/*
 * Row holder for a section header in the coordinate system list: it keeps the title text view and
 * the colour strip view, which CoordinateSystemAdapter both tint with the entry's level value.
 */
package app.coordinates;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nan.sydetra.R;

public class CoordinateHeaderViewHolder extends RecyclerView.ViewHolder
{
    /* fields */
    private TextView nameView;
    private View colorView;

    /* constructors */
    public CoordinateHeaderViewHolder(View itemView)
    {
        super(itemView);

        setNameView((TextView)itemView.findViewById(R.id.name));
        setColorView(itemView.findViewById(R.id.option_color));
    }

    /* properties */
    public View getColorView()
    {
        return colorView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setColorView(View colorView)
    {
        this.colorView = colorView;
    }

    /**
     * Only the constructor sets the name view, because this setter is private.
     */
    private void setNameView(TextView nameView) {
        this.nameView = nameView;
    }
}
