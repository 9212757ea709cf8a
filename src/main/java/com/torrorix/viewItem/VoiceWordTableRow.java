/*
 * A table row that shows one word as tappable text. Tapping the text passes the word to an
 * IVoiceWordTableRowInterface callback. The word constructor takes that callback from the context
 * itself.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.util.DQMTableRow;
import com.torrorix.util.IVoiceWordTableRowInterface;

public class VoiceWordTableRow extends DQMTableRow {
    private static final String TAG = VoiceWordTableRow.class.getName();
    private TextView button = null;
    private String text = null;
    private IVoiceWordTableRowInterface vwtrIf = null;

    public VoiceWordTableRow(Context context, String word) {
        super(context);
        setText(context, word);
    }

    public VoiceWordTableRow(Context context, AttributeSet attrs) {
        // Rows inflated from XML get no word and no callback; a tap on one does nothing.
        super(context, attrs);
        initLayout(context);
    }


    /**
     * The word is stored before initLayout runs, because initLayout copies it onto the button.
     */
    private void setText(Context context, String word){
        text = word;
        // The context must implement IVoiceWordTableRowInterface, or this cast throws
        // ClassCastException.
        vwtrIf = (IVoiceWordTableRowInterface)context;
        initLayout(this.getContext());
    }

    private void initLayout(Context context){
        super.initLayout(context, R.layout.onia_table_voice_word);

        button = (TextView)findViewById(R.id.button);
        button.setText(text);

        button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The word is read from the field when the tap happens, not when the listener is
                // created.
                if (vwtrIf != null) vwtrIf.selectText(text);
            }
        });
    }
}
