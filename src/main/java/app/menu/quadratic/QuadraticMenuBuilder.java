/*
 * Builds a one-column grid of four colored tiles, one per quadratic form (Standard, Vertex,
 * Factored, VietasFormulas), attaches it to the given parent and returns it. Each tile's click
 * handler starts TaskActivity from the container activity. It passes an IsTask flag and the form's
 * enum ordinal as TaskType. Every tile except Standard also adds a Pro extra of 1.
 * AdsChecker.requireAdsRemoved runs on each click just before the activity starts.
 */
package app.menu.quadratic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.PaintFactory;
import app.config.AdsChecker;
import app.config.AppConfig;
import app.config.Product;
import app.formula.ui.TaskActivity;
import app.guide.GuideActivity;
import app.guide.ViewFactory;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;

/**
 * Builder of menu items related to quadratic functions.
 */
public class QuadraticMenuBuilder implements ViewFactory
{
    /**
     * Creates view related with menu item.
     *
     * @param view         Parent view to attach to.
     * @param context      Attachee view context.
     * @param containe     Parent activity/guide.
     * @param title        Title of view.
     * @param buttonHolder Button holder view.
     * @return New view.
     */
    @Override
    public ViewGroup createView(ViewGroup view, Context context, GuideActivity containe, String title, ViewGroup buttonHolder)
    {
        ColumnGridView grid = new ColumnGridView(context);

        DisplayMetrics metrics = new DisplayMetrics();
        containe.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // With a single column the tiles stack vertically in the order of the addView calls below,
        // so reordering those calls reorders the menu.
        grid.setColumnCount(1);
        // Padding and spacing go through PaintFactory.scaleInt instead of being used as raw pixel
        // values.
        grid.setVerticalPadding(PaintFactory.scaleInt(10));
        grid.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));

        // The grid is attached to the parent before any tile is added, and the same grid object is
        // also the return value.
        view.addView(grid);

        TileView item;

        // The one item variable is reused for all four tiles. Each listener captures only
        // containe, so reassigning item does not affect earlier handlers.
        item = new TileView(context, true);
        item.setTextAndColor(Translator.translate("Postać ogólna"), Color.rgb(181, 30, 30));
        item.setMinimumHeight(84);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(containe, TaskActivity.class);
                intent.putExtra("IsTask", true);
                // TaskType carries the ordinal of QuadraticFunction.Form, so the receiving side
                // must decode it against the same enum order. Reordering Form's constants changes
                // which task each tile opens.
                intent.putExtra("TaskType", app.equation.QuadraticFunction.Form.Standard.ordinal());
                // Called on every click before startActivity, so its effect always precedes
                // opening the task screen.
                AdsChecker.requireAdsRemoved();
                containe.startActivity(intent);
            }
        });

        // add items to layout
        grid.addView(item);

        item = new TileView(context, true);
        item.setTextAndColor(Translator.translate("Postać kanoniczna"), Color.rgb(232, 78, 15));
        item.setMinimumHeight(84);
        boolean purchased = AppConfig.getStore().isPurchased(Product.QuadraticFunction);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(containe, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", app.equation.QuadraticFunction.Form.Vertex.ordinal());
                // Pro = 1 is sent for this tile and the next two, but not for the Standard tile
                // above.
                intent.putExtra("Pro", 1);
                AdsChecker.requireAdsRemoved();
                containe.startActivity(intent);
            }
        });
        grid.addView(item);

        item = new TileView(context, true);
        item.setTextAndColor(Translator.translate("Postać iloczynowa"), Color.rgb(255, 105, 109));
        item.setMinimumHeight(84);
        purchased = AppConfig.getStore().isPurchased(Product.QuadraticFunction);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(containe, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", app.equation.QuadraticFunction.Form.Factored.ordinal());
                intent.putExtra("Pro", 1);
                AdsChecker.requireAdsRemoved();
                containe.startActivity(intent);
            }
        });
        grid.addView(item);

        item = new TileView(context, true);
        item.setTextAndColor(Translator.translate("Wzory Viete'a"), Color.rgb(239, 181, 22));
        item.setMinimumHeight(84);
        purchased = AppConfig.getStore().isPurchased(Product.QuadraticFunction);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(containe, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", app.equation.QuadraticFunction.Form.VietasFormulas.ordinal());
                intent.putExtra("Pro", 1);
                AdsChecker.requireAdsRemoved();
                containe.startActivity(intent);
            }
        });

        grid.addView(item);

        // The returned grid is the same one already added to view, so the caller must not attach
        // it a second time.
        return grid;
    }
}
