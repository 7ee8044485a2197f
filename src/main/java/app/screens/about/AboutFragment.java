package app.screens.about;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.screens.FragmentKind;
import app.screens.Screen;

import app.i18n.Translator;

import nan.ApplicationBase.BaseFragment;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class AboutFragment extends BaseFragment {

    private TextView appDescription;
    private TextView appCopyrights;
    private TextView appContact;
    private TextView appVersion;
    private ImageView appImage;

    public AboutFragment() {
        title = Translator.translate("O programie");
        menuModel = Screen.About;
        dataModel = FragmentKind.MainFragment;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever items the superclass added, so the about page shows no menu actions.
        menu.clear();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        View v = inflater.inflate(R.layout.about_fragment, null);
        LinearLayout view = (LinearLayout) v.findViewById(R.id.main_layout);

        appDescription = (TextView) v.findViewById(R.id.description);
        final String rightsWarrnings = Translator.translate("Używasz aplikacji na własne ryzyko.");
        // The company name is inserted untranslated and in bold between two translated sentences.
        // The br tags become line breaks only because Html.fromHtml parses the whole string.
        appDescription.setText(Html.fromHtml(rightsWarrnings + "<br><br><b>Example Labs</b>" + Translator.translate(" nie ponosi odpowiedzialności za szkody wynikłe z korzystania z aplikacji.") + "<br><b>Example Labs</b>" + Translator.translate(" nie odpowiada za poprawność i kompletność obliczeń.")));

        appCopyrights = (TextView) v.findViewById(R.id.copyrights);
        // Each half is translated on its own and joined with an HTML line break.
        final String copyRights = Translator.translate("Copyright © NaN Solvers") + "<br>" + Translator.translate("Wszelkie prawa zastrzeżone.");
        appCopyrights.setText(Html.fromHtml(copyRights));

        appContact = (TextView) v.findViewById(R.id.contact);
        appContact.setText(Translator.translate("Kontakt z nami"));

        appVersion = (TextView) v.findViewById(R.id.version);
        // The version comes from app.config.AppConfig, a different class from the imported
        // nan.sydetra.step.AppConfig that supplies the icon.
        appVersion.setText(Translator.translate("Wersja") + " " + app.config.AppConfig.getAppVersion(getContext()));

        appImage = (ImageView) v.findViewById(R.id.application_image);
        appImage.setImageResource(AppConfig.getAppIcon());

        return v;
    }
}
