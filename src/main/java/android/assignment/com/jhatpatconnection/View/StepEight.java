package android.assignment.com.jhatpatconnection.View;

import android.os.Bundle;
import android.view.View;

/**
 * Step eight: the released connection's meter details, read as step seven reads them. The
 * application has no further step, so the button only closes the screen.
 */
public class StepEight extends StepSeven {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnnext.setText("Done");
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
