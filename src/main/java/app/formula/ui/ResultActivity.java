/*
 * Shows a GraphView that fills the activity, built from the doubles A, B, C, P, Q and Delta in the
 * launching intent's extras. Root1 and Root2 are optional: an absent key becomes NaN, which the
 * graph treats as 0.
 */
package app.formula.ui;

import android.os.Bundle;

import app.guide.GuideActivity;

public class ResultActivity extends GuideActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getExtras() is read for every argument, so the intent must carry an extras bundle. A
        // missing key other than the two roots yields Bundle's default of 0.0.
        GraphView graphView = new GraphView(
                this,
                this.getIntent().getExtras().getDouble("A"),
                this.getIntent().getExtras().getDouble("B"),
                this.getIntent().getExtras().getDouble("C"),
                this.getIntent().getExtras().getDouble("P"),
                this.getIntent().getExtras().getDouble("Q"),
                this.getIntent().getExtras().getDouble("Delta"),
                this.getIntent().getExtras().containsKey("Root1") ?
                        this.getIntent().getExtras().getDouble("Root1") :
                        Double.NaN,
                this.getIntent().getExtras().containsKey("Root2") ?
                        this.getIntent().getExtras().getDouble("Root2") :
                        Double.NaN
                );

        this.setContentView(graphView);
    }
}
