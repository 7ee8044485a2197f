/*
 * Row holder for a changelog version header; it looks up the name text view once at construction,
 * so binding can set the title without repeated findViewById calls.
 */
package app.changelog2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nan.sydetra.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder
{
    private TextView titleView;

    public HeaderViewHolder(View itemView)
    {
        super(itemView);

        setTitleView((TextView)itemView.findViewById(R.id.name));
    }

    public TextView getTitleView() {
        return titleView;
    }

    private void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }
}
