/*
 * Lays out a what's-new screen. After showing the translated title, it walks the entries that a
 * subclass returns from getEntries. For each entry it appends a bold header TextView and then a
 * body TextView rendered from HTML to the main layout, in list order.
 */
package common.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.PaintFactory;
import app.guide.GuideActivity;
import app.i18n.Translator;
import nans.app.R;

import java.util.List;

/**
 * What's-new screen: under the title, each entry of getEntries in list order, its header in bold
 * and its HTML body below it.
 */
public abstract class WhatNewListActivity extends GuideActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimerlayout);
		LinearLayout mainLayout=(LinearLayout)findViewById(R.id.mainLayout);
		LinearLayout root=(LinearLayout)findViewById(R.id.root);
		showTitle(Translator.translate("Co nowego"),root,mainLayout);
		for (WhatNewEntry entry:getEntries())
		{
			TextView header=new TextView(this);
			header.setTextColor(Color.rgb(115,123,207));
			header.setTypeface(null,Typeface.BOLD);
			// The header gets 10 on top and the body only 3, both passed through
			// PaintFactory.scaleInt, so each body sits close under its header while the headers
			// space the entries apart.
			header.setPadding(PaintFactory.scaleInt(10),PaintFactory.scaleInt(10),PaintFactory.scaleInt(10),0);
			header.setText(entry.getHeader());
			mainLayout.addView(header);

			TextView body=new TextView(this);
			body.setTextColor(Color.rgb(132,141,145));
			body.setPadding(PaintFactory.scaleInt(10),PaintFactory.scaleInt(3),PaintFactory.scaleInt(10),0);
			body.setText(Html.fromHtml(entry.getBody()));
			mainLayout.addView(body);
		}
	}

	protected abstract List<WhatNewEntry> getEntries();
}
