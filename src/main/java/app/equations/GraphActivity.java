/*
 * Shows a GraphView of two lines. Their coefficients come from the double extras A1, B1, A2 and B2
 * of the starting intent, which must carry extras.
 */
package app.equations;

import android.os.Bundle;

import app.guide.GuideActivity;

public class GraphActivity extends GuideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(new GraphView(this, this.getIntent().getExtras().getDouble("A1"), this.getIntent().getExtras().getDouble("B1"),
                this.getIntent().getExtras().getDouble("A2"), this.getIntent().getExtras().getDouble("B2")));
    }
}
