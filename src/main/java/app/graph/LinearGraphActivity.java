/*
 * Shows a full-screen GraphView for the line whose slope and intercept arrive as the doubles "A"
 * and "B" in the launching intent's extras.
 */
package app.graph;

import android.os.Bundle;

import app.guide.GuideActivity;

public class LinearGraphActivity extends GuideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new GraphView(this, getIntent().getExtras().getDouble("A"), getIntent().getExtras().getDouble("B")));
    }
}
