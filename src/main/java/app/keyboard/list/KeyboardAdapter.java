/*
 * Renders a keypad of Button2 entries in a RecyclerView, picking one of four row layouts and
 * holders from each entry's ButtonKind. The view type is the kind's ordinal, and
 * onCreateViewHolder turns it back into the kind, so both sides rely on the same enum order. Three
 * pieces of shared state are read on every bind: whether keys are enabled, whether the filter is
 * on, and which marks are selected. Their setters refresh the whole list so visible rows pick up a
 * change. Background colours follow the button group and AppConfig.getPremiumStatus(), which
 * switches to the Dark colour variants.
 */
package app.keyboard.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ExpressionToken;
import app.keypad.ButtonKind;
import app.keypad.ButtonType;
import app.keypad.Button2;
import app.keypad.IconButton;
import app.keypad.TextButton;

import java.util.ArrayList;
import java.util.List;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class KeyboardAdapter extends ItemAdapter {

    /**
     * The list passed to the constructor is held by reference, so later changes to it appear only
     * after the adapter is notified.
     */
    private final List<Button2> items;

    /**
     * Applies to plain text keys and image keys. Special keys ignore it, and repeatable text keys
     * take their enabled state from the filter instead.
     */
    private boolean keysEnabled = true;
    /**
     * Marks that a repeatable key must match in order to show. Null puts no limit on marks, so
     * every repeatable key then follows filterActive alone.
     */
    private ArrayList<ExpressionToken> selectedKeys;
    /**
     * Repeatable keys are shown only while this is true. It starts false, so they stay hidden
     * until a filter is turned on.
     */
    private boolean filterActive = false;

    public KeyboardAdapter(List<Button2> items) {
        this.items = items;
    }

    /**
     * Passes a null selection, so turning the filter on lets every repeatable key show. If the
     * flag already equals active and no selection was stored, nothing is refreshed.
     */
    public void setFilterActive(boolean active) {
        setFilter(active, null);
    }

    /**
     * Skips the refresh when the flag is unchanged and either both selections are null or both
     * lists have the same size. Only sizes are compared, so a same-size list with other marks is
     * not applied.
     */
    public void setFilter(boolean active, ArrayList<ExpressionToken> selectedKeys) {
        if (filterActive == active) {
            if (this.selectedKeys == null ? selectedKeys == null : (selectedKeys != null && this.selectedKeys.size() == selectedKeys.size()))
                return;
        }

        this.selectedKeys = selectedKeys;
        this.filterActive = active;
        notifyDataSetChanged();
    }

    /**
     * Always refreshes, even when the value is unchanged, because the flag is only read in
     * onBindViewHolder.
     */
    public void setKeysEnabled(boolean keysEnabled) {
        this.keysEnabled = keysEnabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal doubles as the view type. onCreateViewHolder reads ButtonKind.values() at
        // the same index, so the two mappings stay in step.
        return items.get(position).getKind().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts the holder and the item to the types created for its kind. An item whose
        // class does not match its kind, such as a Button kind that is not a TextButton, fails
        // with ClassCastException.
        ButtonKind kind = items.get(position).getKind();
        switch (kind) {
            case Button:
                KeyboardTextHolder textHolder = (KeyboardTextHolder) holder;
                Button2 button = items.get(position);
                textHolder.getTextView().setText(((TextButton)items.get(position)).getText());

                // Number keys get the number colour and every other group gets the standard
                // colour, each with a Dark variant when AppConfig.getPremiumStatus() is true.
                // Every path sets a colour, so a recycled row never keeps the old one.
                if (button.getGroup() == ButtonType.Number) {
                    if (AppConfig.getPremiumStatus()) {
                        textHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardNumberDark);
                    } else {
                        textHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardNumber);
                    }
                } else {
                    if (AppConfig.getPremiumStatus()) {
                        textHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardStandardDark);
                    } else {
                        textHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardStandard);
                    }
                }

                textHolder.getMainLayout().setEnabled(keysEnabled);
                textHolder.getTextView().setEnabled(keysEnabled);
                // For a repeatable key, the filter overrides the keysEnabled values set just
                // above. Example: with filterActive true and selectedKeys holding only mark A, a
                // key with mark B becomes GONE and disabled, while a key with mark A is shown and
                // enabled. With selectedKeys null, both keys are shown.
                if (button.isRepeatable()) {
                    boolean active = filterActive;
                    if (selectedKeys != null && !selectedKeys.contains(button.getMark()))
                        active = false;
                    textHolder.getTextView().setVisibility(active ? View.VISIBLE : View.GONE);
                    textHolder.getTextView().setEnabled(active);
                    textHolder.getMainLayout().setEnabled(active);
                } else {
                    // Visibility is reset because a recycled holder may have been hidden while it
                    // showed a repeatable key.
                    textHolder.getTextView().setVisibility(View.VISIBLE);
                    textHolder.getMainLayout().setEnabled(keysEnabled);
                    textHolder.getTextView().setEnabled(keysEnabled);
                }

                break;
            case Image:
                KeyboardImageHolder imageHolder = (KeyboardImageHolder) holder;
                IconButton iconButton = (IconButton)items.get(position);
                // An icon resource of -1 means no icon. The drawable is then cleared so a recycled
                // holder does not keep the previous key's image.
                if (iconButton.getIconRes() != -1)
                    imageHolder.getImageView().setImageResource(iconButton.getIconRes());
                else
                    imageHolder.getImageView().setImageDrawable(null);

                if (iconButton.getGroup() == ButtonType.Number) {
                    if (AppConfig.getPremiumStatus()) {
                        imageHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardNumberDark);
                    } else {
                        imageHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardNumber);
                    }
                } else {
                    if (AppConfig.getPremiumStatus()) {
                        imageHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardStandardDark);
                    } else {
                        imageHolder.getMainLayout().setBackgroundResource(R.color.colorKeyboardStandard);
                    }
                }

                imageHolder.getImageView().setEnabled(keysEnabled);
                imageHolder.getMainLayout().setEnabled(keysEnabled);

                // Disabled image keys are also dimmed to 0.2 alpha. Alpha goes back to 1
                // otherwise, so a recycled holder does not stay faded.
                if (!keysEnabled)
                    imageHolder.getImageView().setAlpha(0.2f);
                else
                    imageHolder.getImageView().setAlpha(1f);
                break;
            case ImageSpecial:
                // Special image keys only get their icon. Colour, enabled state and alpha are left
                // as the layout or an earlier bind set them.
                KeyboardSpecialHolder specialImageHolder = (KeyboardSpecialHolder) holder;
                IconButton specialIconButton = (IconButton)items.get(position);
                if (specialIconButton.getIconRes() != -1)
                    specialImageHolder.getImageView().setImageResource(specialIconButton.getIconRes());
                else
                    specialImageHolder.getImageView().setImageDrawable(null);
                break;
            case ButtonSpecial:
                KeyboardSpecialTextHolder specialHolder = (KeyboardSpecialTextHolder) holder;
                TextButton textButton = ((TextButton)items.get(position));
                specialHolder.getTextView().setText(textButton.getText());

                // Non-repeatable special text keys are set back to visible and enabled, because
                // recycled holders may have been hidden or disabled for a repeatable key.
                if (textButton.isRepeatable()) {
                    boolean active1 = filterActive;
                    if (selectedKeys != null && !selectedKeys.contains(textButton.getMark()))
                        active1 = false;
                    specialHolder.getTextView().setVisibility(active1 ? View.VISIBLE : View.GONE);
                    specialHolder.getTextView().setEnabled(active1);
                    specialHolder.getMainLayout().setEnabled(active1);
                } else {
                    specialHolder.getTextView().setVisibility(View.VISIBLE);
                    // Unlike plain text keys, non-repeatable special text keys ignore keysEnabled.
                    specialHolder.getTextView().setEnabled(true);
                    specialHolder.getMainLayout().setEnabled(true);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns the view type from getItemViewType back into the ButtonKind. Each kind inflates
        // its own row layout and hands the inherited click listener to its holder.
        ButtonKind kind = ButtonKind.values()[viewType];

        View view;
        switch (kind) {
            case Button:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_text_list_row, parent, false);
                return new KeyboardTextHolder(view, listener);
            case Image:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_image_list_row, parent, false);
                return new KeyboardImageHolder(view, listener);
            case ImageSpecial:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_special_list_row, parent, false);
                return new KeyboardSpecialHolder(view, listener);
            case ButtonSpecial:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_special_text_list_row, parent, false);
                return new KeyboardSpecialTextHolder(view, listener);
            default:
                return new KeyboardTextHolder(null, listener);
        }
    }
}
