package com.quarilia.mit_atrade.third.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are lines of text, one centred TextView per item.
 */
public abstract class WheelTextAdapter extends BaseWheelAdapter {

    private static final int TEXT_COLOR = 0xFF101010;
    private static final int TEXT_SIZE = 24;
    private static final int SMALL_TEXT_SIZE = 18;

    private final Context context;
    private int textSize = TEXT_SIZE;

    protected WheelTextAdapter(Context context) {
        // The context is kept to create TextViews and to read display density for padding.
        this.context = context;
    }

    /**
     * The text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0 to count minus 1 returns null instead of throwing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView that is not a TextView is not reused; a new TextView is made instead.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CharSequence text = getItemText(index);
        // A null text is shown as an empty line.
        view.setText(text == null ? "" : text);
        configureTextView(view);
        return view;
    }

    /**
     * Styles an item; runs every time an item is bound, after its text is set.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setSingleLine(true);
        // Converts 6dp of vertical padding to pixels. At density 2.0 this is 12px above and below;
        // the cast truncates, so density 1.5 gives 9.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
    }

    /**
     * Uses the smaller text size, so that several wheels fit side by side.
     */
    protected void useSmallTextSize() {
        // Only items bound after this call change, because configureTextView reads textSize each
        // time it runs.
        textSize = SMALL_TEXT_SIZE;
    }
}
