/*
 * Holds the views of one search_list_row row, looked up once by id in the constructor, and exposes
 * them for SearchResultAdapter to fill. The click listener is handed to ClickViewHolder.
 */
package app.search2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class SearchResultHolder extends ClickViewHolder {

        // elementy widoku na kafelku komendy

        private TextView indicatorTextView;
        /**
         * The adapter shows this only for selected entries.
         */
        private ImageView indicatorImageView;

        /**
         * Its background is set to the entry's level color.
         */
        private View optionColorView;

        private TextView nameView;

        private TextView applicationLabel;

        /**
         * Tag line, hidden when the entry's selection text is null.
         */
        private TextView tagsView;

        /**
         * Badge text, hidden when the entry has no badge.
         */
        private TextView newLabel;


        /**
         * Konstruktor.
         * Wiązanie widoków z layout-u kafelka i przypisanie słuchacza akcji kliknięcia.
         *
         * @param itemView                - kafelek
         * @param viewHolderClickListener - słuchacz akcji kliknięcia
         */
        public SearchResultHolder(View itemView, ItemClickListener viewHolderClickListener) {
            // The base constructor receives the row and its click listener before the child views
            // are looked up.
            super(itemView, viewHolderClickListener);

            // Each lookup relies on the id existing in search_list_row; a missing id leaves that
            // field null.
            setName(itemView.findViewById(R.id.name));

            setNewLabel(itemView.findViewById(R.id.new_label));

            setOptionColorView(itemView.findViewById(R.id.option_color));

            setIndicatorText(itemView.findViewById(R.id.indicator_text));

            setIndicatorImage(itemView.findViewById(R.id.indicator_image));

            applicationLabel = itemView.findViewById(R.id.application_label);

            tagsView = itemView.findViewById(R.id.tags);
        }

        /**
         * Receives the entry description.
         */
        public TextView getApplicationLabel() {
            return applicationLabel;
        }

        public View getOptionColorView() {
            return optionColorView;
        }

        public ImageView getIndicatorImage() {
            return indicatorImageView;
        }

        public TextView getName() {
            return nameView;
        }

        public TextView getNewLabel() {
            return newLabel;
        }

        public TextView getTags() {
            return tagsView;
        }

        /**
         * The setters only replace the stored reference; they do not copy any content into the new
         * view.
         */
        public void setOptionColorView(View optionColorView) {
            this.optionColorView = optionColorView;
        }

        public void setIndicatorImage(ImageView indicatorImageView) {
            this.indicatorImageView = indicatorImageView;
        }

        public void setIndicatorText(TextView indicatorTextView) {
            this.indicatorTextView = indicatorTextView;
        }

        public void setName(TextView name) {
            this.nameView = name;
        }

        public void setNewLabel(TextView newLabel) {
            this.newLabel = newLabel;
        }
    }
