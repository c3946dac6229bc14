/*
 * Table layout that fills itself with the inflated error_line layout; the two-argument constructor
 * serves XML inflation.
 */
package hu.galnedor.atg.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import hu.galnedor.atg.R;

/**
 * Common layout for background messages.
 */
public class ErrorLine extends TableLayout {

    public ErrorLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context is cast to Activity for its inflater, so it must be an Activity.
        addView(((Activity)context).getLayoutInflater().inflate(R.layout.error_line, null));
        
    }

    public ErrorLine(Context context) {
        super(context);

        addView(((Activity)context).getLayoutInflater().inflate(R.layout.error_line, null));
        
    }

}
