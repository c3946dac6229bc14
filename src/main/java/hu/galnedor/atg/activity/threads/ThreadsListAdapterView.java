/*
 * Builds the display row for one ATG thread: it inflates the row layout, fills type, start, end,
 * state and execution time, shows the error table only when there is an error message, and picks
 * the row background from error and repeating status before adding the inflated view to itself.
 */
package hu.galnedor.atg.activity.threads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.ATGThreadVO;

import java.text.SimpleDateFormat;

/**
 * Displays a row for an ATG thread
 */
public class ThreadsListAdapterView extends LinearLayout {

    /**
     * Pattern with dots between both the date parts and the time parts; as an instance field, each
     * row gets its own SimpleDateFormat, which is not thread-safe to share.
     */
    SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
    
    public ThreadsListAdapterView(Context context, ATGThreadVO atgThread, ViewGroup parent) {
        super(context);
        
        setOrientation(LinearLayout.VERTICAL);
        // Stores the thread object on the row so code holding the view can get back to its data.
        setTag(atgThread);

        View v = inflate(context, R.layout.atgthreads_row, null);
        
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.ATGThreadsRowLayout);

        TextView threadsType = (TextView)v.findViewById(R.id.threadsType);
        threadsType.setText(atgThread.getType());

        TextView threadsStart = (TextView)v.findViewById(R.id.threadsStart);
        // The start is formatted without a null check, so it must be set.
        threadsStart.setText(FORMAT.format(atgThread.getStart()));

        TextView threadsEnd = (TextView)v.findViewById(R.id.threadsEnd);
        // A thread without an end shows "-" instead.
        if (atgThread.getEnd() != null) {
            threadsEnd.setText(FORMAT.format(atgThread.getEnd()));
        } else {
            threadsEnd.setText("-");
        }

        TextView threadsState = (TextView)v.findViewById(R.id.threadsState);
        // Any state other than processing or finished is shown as failed.
        if (atgThread.getState() == ATGThreadVO.STATE_PROCESSING) {
            threadsState.setText(getContext().getString(R.string.backround_opp_state_processing));
        } else if (atgThread.getState() == ATGThreadVO.STATE_FINISHED) {
            threadsState.setText(getContext().getString(R.string.backround_opp_state_finished));
        } else {
            threadsState.setText(getContext().getString(R.string.backround_opp_state_failed));
        }
        
        TextView threadAvgExecutionTime = (TextView)v.findViewById(R.id.threadAvgExecutionTime);
        TextView threadAvgExecutionTimeMsg = (TextView)v.findViewById(R.id.threadAvgExecutionTimeMsg);
        TextView threadExecutionTime = (TextView)v.findViewById(R.id.threadExecutionTime);
        TextView threadExecutionTimeMsg = (TextView)v.findViewById(R.id.threadExecutionTimeMsg);

        // Both branches hide the average-time views and show the execution-time views; only the
        // text differs, so 2.5 becomes "2.5 s" and null becomes "-".
        if (atgThread.getExecutionTime() != null) {
            threadAvgExecutionTime.setVisibility(View.GONE);
            threadAvgExecutionTimeMsg.setVisibility(View.GONE);
            threadExecutionTime.setVisibility(View.VISIBLE);
            threadExecutionTimeMsg.setVisibility(View.VISIBLE);
            threadExecutionTime.setText(Double.toString(atgThread.getExecutionTime()) + " s");
        } else {
            threadAvgExecutionTime.setVisibility(View.GONE);
            threadAvgExecutionTimeMsg.setVisibility(View.GONE);
            threadExecutionTime.setVisibility(View.VISIBLE);
            threadExecutionTimeMsg.setVisibility(View.VISIBLE);
            threadExecutionTime.setText("-");
        }

        TableLayout aTGThreadErrorMsgTable = (TableLayout)v.findViewById(R.id.ATGThreadErrorMsgTable);
        // An error message shows the error table and the failed background; otherwise repeating
        // threads get the plain box and one-off threads the success background.
        if (atgThread.getErrorMessage() != null) {
            aTGThreadErrorMsgTable.setVisibility(View.VISIBLE);
            TextView aTGThreadErrorMsg = (TextView)v.findViewById(R.id.ATGThreadErrorMsg);
            aTGThreadErrorMsg.setText(atgThread.getErrorMessage());
            layout.setBackgroundResource(R.drawable.shape_box_bg_failed);
        } else {
            aTGThreadErrorMsgTable.setVisibility(View.GONE);
            if (atgThread.isRepeatingThread()) {
                layout.setBackgroundResource(R.drawable.shape_box);
            } else {
                layout.setBackgroundResource(R.drawable.shape_box_bg_succ);
            }
        }
        
        addView(v);

    }
    
}
