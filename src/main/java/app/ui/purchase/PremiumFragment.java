/*
 * Shows the premium upgrade screen: app icon and name, a list of premium benefits, and a pulsing
 * button that opens the store page. setHolder builds the benefits adapter, and onCreateView
 * attaches it to the RecyclerView. The adapter therefore exists only if setHolder ran before the
 * view was created. The button's pulse is a chain of view-property animations linked by end
 * actions.
 */
package app.ui.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.DeviceUtils;
import app.search.SearchEntry;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.List;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.FragmentHolder;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class PremiumFragment extends BaseFragment {
    private RelativeLayout watchPremiumLayout;
    private PremiumOptionsAdapter optionsAdapter;

    /**
     * Enabling the options menu makes onCreateOptionsMenu run, and that method then empties the
     * menu.
     */
    public PremiumFragment() {
        this.title = Translator.translate("Wersja Premium");
        this.menuModel = Screen.NewBuyPro;
        this.dataModel = FragmentKind.MainFragment;
        this.setHasOptionsMenu(true);
    }

    /**
     * The sale row is added first, and only when AppConfig reports a sale. The four benefit rows
     * always follow, so the list holds four or five entries. Each entry carries a translated
     * title, a translated subtitle and a drawable icon.
     */
    private void buildOptions() {
        List<SearchEntry> items = new ArrayList<>();

        if (AppConfig.hasSale() == true) {
            items.add(new SearchEntry(-1, AppConfig.getSaleText(), Translator.translate("Teraz możesz kupić naszą aplikację w promocyjnej cenie!"), null, R.drawable.money_pig, -1, -1, false, null));
        }

        // The subtitle joins two separately translated sentences, and the first one ends with a
        // space so they read as one.
        items.add(new SearchEntry(-1, Translator.translate("Brak reklam"), Translator.translate("Ciesz się aplikacją wolną od reklam. ") + Translator.translate("Twoja aplikacja działa szybciej i lepiej wygląda."), null, R.drawable.adwatch_new, -1, -1, false, null));
        items.add(new SearchEntry(-1, Translator.translate("Wszystkie opcje dostępne"), Translator.translate("Na zawsze dostajesz dostęp do wszystkich obecnych i przyszłych opcji"), null, R.drawable.all_options, -1, -1, false, null));
        items.add(new SearchEntry(-1, Translator.translate("Praca offline"), Translator.translate("Wszystkie opcje dostępne są offline bez wymaganego dostępu do internetu."), null, R.drawable.wifi, -1, -1, false, null));
        items.add(new SearchEntry(-1, Translator.translate("Nowości dostajesz najwcześniej"), Translator.translate("Aplikacja premium dostaje nowości w pierwszej kolejności, więc możesz się nimi cieszyć szybciej niż inni."), null, R.drawable.schedule, -1, -1, false, null));

        optionsAdapter = new PremiumOptionsAdapter(items);
    }

    /**
     * Opens the store page first, then clears the button's animation.
     */
    private void onPurchaseClicked() {
        AppConfig.openStorePage(this.getActivity());
        this.watchPremiumLayout.clearAnimation();
    }

    @Override
    public void setHolder(FragmentHolder holder) {
        super.setHolder(holder);
        buildOptions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever super added, so this screen shows no menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);

        // Inflated with a null parent, so layout parameters on the layout's root are not applied
        // here, and the returned view is attached by the fragment framework.
        View view = layoutInflater.inflate(R.layout.new_purchase_fragment, null);
        LinearLayout mainLayout = view.findViewById(R.id.main_layout);

        ((ImageView)view.findViewById(R.id.application_image)).setImageResource(AppConfig.getAppIcon());

        ((TextView)view.findViewById(R.id.application_name)).setText(AppConfig.getAppTitle(this.getContext()));
        ((TextView)view.findViewById(R.id.external_application)).setText(Translator.translate("* Zewnętrzna aplikacja"));

        this.watchPremiumLayout = (RelativeLayout)view.findViewById(R.id.watch_premium_layout);

        // The button background follows the theme: dark rounded in dark mode, the new rounded
        // drawable otherwise.
        if (DeviceUtils.isDarkTheme() == true) {
            this.watchPremiumLayout.setBackgroundResource(R.drawable.rounded_button_dark);
        } else {
            this.watchPremiumLayout.setBackgroundResource(R.drawable.new_rounded_button);
        }

        this.watchPremiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchaseClicked();
            }
        });

        // The runnables chain by end actions. After 3000 ms the button grows to 1.1 over 400 ms,
        // peaking at 3.4 s, and scaleDownInit shrinks it back by 3.8 s. scaleUp waits 6000 ms and
        // grows it again from 9.8 s to 10.2 s, and scaleDown returns it to 1 by 10.6 s. scaleDown
        // sets no end action, so there are exactly two pulses.
        Runnable scaleDown = new Runnable() {
            @Override
            public void run() {
                watchPremiumLayout.animate().setStartDelay(0).setDuration(400).scaleX(1).scaleY(1).start();
            }
        };
        Runnable scaleUp = new Runnable() {
            @Override
            public void run() {
                watchPremiumLayout.animate().setStartDelay(6000).setDuration(400).scaleX(1.1f).scaleY(1.1f).withEndAction(scaleDown).start();
            }
        };
        Runnable scaleDownInit = new Runnable() {
            @Override
            public void run() {
                watchPremiumLayout.animate().setStartDelay(0).setDuration(400).scaleX(1).scaleY(1).withEndAction(scaleUp).start();
            }
        };

        // The first pulse starts the chain; every later step is started by the end action of the
        // step before it.
        this.watchPremiumLayout.animate().setStartDelay(3000).setDuration(400).scaleX(1.1f).scaleY(1.1f).withEndAction(scaleDownInit).start();

        ((TextView)view.findViewById(R.id.watch_premium_text)).setText(Translator.translate("Aktualizuj do Premium"));
        TextView watchPremiumDescription = (TextView)view.findViewById(R.id.watch_premium_description);
        ((TextView)view.findViewById(R.id.get_access_label)).setText(Translator.translate("Kup teraz"));

        RecyclerView optionListView = (RecyclerView)view.findViewById(R.id.option_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        optionListView.setLayoutManager(layoutManager);
        optionListView.setItemAnimator(new DefaultItemAnimator());

        // optionsAdapter is null if setHolder has not run, and the list then shows no rows.
        optionListView.setAdapter(this.optionsAdapter);

        return view;
    }
}
