package app.garvelio;

import android.view.View;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

/**
 * Holds the symbol and description views of one parameter row.
 */
public class FormulaParameterHolder extends ClickViewHolder {

        // elementy widoku na kafelku komendy

        private TextView symbolView;

        private TextView descriptionView;

        /**
         * Konstruktor.
         * Wiązanie widoków z layout-u kafelka i przypisanie słuchacza akcji kliknięcia.
         *
         * @param itemView                - kafelek
         * @param viewHolderClickListener - słuchacz akcji kliknięcia
         */
        public FormulaParameterHolder(View itemView, ItemClickListener viewHolderClickListener) {
            // Both ids must exist in the parameter row layout, or the adapter's setText calls fail
            // with a null pointer.
            super(itemView, viewHolderClickListener);
            setDescription(itemView.findViewById(R.id.description));
            symbolView = itemView.findViewById(R.id.symbol);
        }

        public TextView getDescription() {
            return descriptionView;
        }

        public TextView getSymbol() {return symbolView;}

        public void setDescription(TextView name) {
            this.descriptionView = name;
        }

    }
