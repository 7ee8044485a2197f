/*
 * Shows the screen that stands between the user and an ad-gated option. It offers a retry button
 * and an upgrade button that opens the store page. setHolder takes the listener and item from
 * OptionClickArgs. onCreateView inflates the layout, sets the translated texts, themes both
 * buttons and wires their clicks. Tapping retry swaps the main and loading layouts and then
 * notifies AdsConfig through onAppStarted.
 */
package app.ui.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.ads.AdsConfig;
import app.screens.option.OptionClickArgs;
import app.screens.option.OptionListener;
import app.DeviceUtils;
import app.search.SearchEntry;
import app.i18n.Translator;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.FragmentHolder;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class RewardedAdFragment extends BaseFragment {
    private TextView titleView;
    private TextView descriptionView;
    private RelativeLayout loadingLayout;
    private LinearLayout mainLayout;
    private RelativeLayout watchPremiumLayout;
    private TextView watchPremiumText;
    private RelativeLayout upgradeLayout;
    private TextView upgradeTextView;
    private TextView upgradeDescriptionView;
    private OptionListener presenter;
    private RecyclerView optionList;
    private SearchEntry rewardedAd;

    public RewardedAdFragment() {
        this.title = Translator.translate("Reklama");
        this.menuModel = Screen.RewardedAd;
        this.dataModel = FragmentKind.PreviewFragment;
        this.setHasOptionsMenu(true);
    }

    /**
     * Swaps the two visibilities. With main VISIBLE and loading GONE, main becomes GONE and
     * loading VISIBLE, and a second call restores them. onCreateView must have run first, or the
     * layout fields are still null.
     */
    private void swapLayoutVisibility() {
        int mainVisibility = this.mainLayout.getVisibility();
        int loadingVisibility = this.loadingLayout.getVisibility();

        this.mainLayout.setVisibility(loadingVisibility);
        this.loadingLayout.setVisibility(mainVisibility);
    }

    /**
     * Swaps the layouts before calling AdsConfig.onAppStarted.
     */
    private void onAdWatched() {
        this.swapLayoutVisibility();
        AdsConfig.onAppStarted();
    }

    @Override
    public void setHolder(FragmentHolder holder) {
        // Holders that are not OptionClickArgs leave presenter and rewardedAd unchanged.
        // super.setHolder runs for every holder, including null.
        if (holder != null && holder instanceof OptionClickArgs) {
            OptionClickArgs args = (OptionClickArgs) holder;
            this.presenter = args.getListener();
            this.rewardedAd = args.getItem();
        }

        super.setHolder(holder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever super added, so no menu items appear on this screen.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);

        // Inflated without a parent, so the framework attaches the returned view and the root's
        // layout parameters are not applied here.
        View view = layoutInflater.inflate(R.layout.rewarded_ad_fragment, null);
        this.titleView = (TextView) view.findViewById(R.id.name);
        this.descriptionView = (TextView) view.findViewById(R.id.description);
        this.loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        this.mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        // The title and description first show a loading message and a note about the access rule.
        this.titleView.setText(Translator.translate("Trwa ładowanie reklamy..."));
        this.descriptionView.setText(Translator.translate("Poczekaj na załadowanie reklamy. Dopiero po jej obejrzeniu uzyskasz dostęp do opcji"));

        this.watchPremiumLayout = (RelativeLayout) view.findViewById(R.id.watch_premium_layout);
        this.watchPremiumText = (TextView) view.findViewById(R.id.watch_premium_text);
        // The retry button is paired with the error label, so this layout presents the retry
        // state.
        TextView watchPremiumLabel = (TextView) view.findViewById(R.id.error_label);
        this.watchPremiumText.setText(Translator.translate("Spróbuj jeszcze raz..."));
        watchPremiumLabel.setText(Translator.translate("Ooops...!!!"));

        this.upgradeLayout = (RelativeLayout) view.findViewById(R.id.upgrade_layout);
        this.upgradeTextView = (TextView) view.findViewById(R.id.text_upgrade_layout);
        this.upgradeDescriptionView = (TextView) view.findViewById(R.id.description_upgrade_layout);
        ((TextView) view.findViewById(R.id.watch_ad_or_label)).setText(" -- " + Translator.translate("lub") + " -- ");
        this.upgradeTextView.setText(Translator.translate("Aktualizuj do Premium"));
        // The upgrade description combines two separately translated benefit names, joined by a
        // comma.
        this.upgradeDescriptionView.setText(Translator.translate("Brak reklam") + ", " + Translator.translate("Praca offline"));

        this.upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.openStorePage(getActivity());
            }
        });

        // Both buttons use the dark drawable in dark mode. In light mode the retry button uses
        // new_rounded_button and the upgrade button uses rounded_button.
        if (DeviceUtils.isDarkTheme() == true) {
            this.watchPremiumLayout.setBackgroundResource(R.drawable.rounded_button_dark);
        } else {
            this.watchPremiumLayout.setBackgroundResource(R.drawable.new_rounded_button);
        }

        if (DeviceUtils.isDarkTheme() == true) {
            this.upgradeLayout.setBackgroundResource(R.drawable.rounded_button_dark);
        } else {
            this.upgradeLayout.setBackgroundResource(R.drawable.rounded_button);
        }

        // Tapping retry runs onAdWatched, which swaps the visible layout.
        this.watchPremiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdWatched();
            }
        });

        this.optionList = (RecyclerView) view.findViewById(R.id.option_list);

        // The list gets a vertical LinearLayoutManager and the default item animator.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.optionList.setLayoutManager(layoutManager);

        this.optionList.setItemAnimator(new DefaultItemAnimator());

        return view;
    }
}
