/*
 * Builds and drives the emoji-art panel. init inflates the layout, creates one tab per category
 * and selects the first one. Each tab tap refills a single shared adapter through selectCategory.
 * Tapping a list row commits that art's text through the InputConnection last given to
 * setInputConnection. init must run before getView or selectCategory, since it creates the view,
 * tab strip and adapter they use; the panel passed to the constructor serves only as the inflation
 * parent.
 */
package extras.keyboard.input.tools.emojiart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Emoji-art panel: one tab per category of StickerStorage.emojiArtMap (sorted by name) above a
 * list of that category's arts. Tapping an art types its text.
 */
public class ArtController {

    private final Context context;
    private final RelativeLayout panel;

    /**
     * Stays null until setInputConnection is called; while it is null, taps on arts do nothing.
     */
    InputConnection inputConnection;
    boolean emojiMode = false;

    View view;
    LinearLayout tabs;
    ListView list;
    ArtAdapter adapter;

    String selectedCategory;

    public ArtController(Context context, RelativeLayout panel) {
        this.context = context;
        this.panel = panel;
    }

    /**
     * Builds the panel view; the caller adds getView() to the panel. The backspace key
     * (R.id.emojiarts_backspace) gets its listener from the caller.
     */
    public void init() {
        // With attachToRoot false, the panel only supplies layout parameters; the view is not
        // added to it.
        view = LayoutInflater.from(context).inflate(R.layout.emoji_art_panel, panel, false);
        tabs = (LinearLayout) view.findViewById(R.id.art_tabs);
        list = (ListView) view.findViewById(R.id.art_list);
        // The ListView shows this view whenever the adapter's count is 0, for example for a
        // category whose array is null.
        list.setEmptyView(view.findViewById(R.id.art_empty));
        adapter = new ArtAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Arts picked before setInputConnection are dropped.
                if (inputConnection != null) {
                    // A newCursorPosition of 1 puts the cursor just after the committed art.
                    inputConnection.commitText(adapter.getItem(position), 1);
                }
            }
        });

        ArrayList<String> categories = new ArrayList<>();
        // A null map gives no categories, so no tabs are built and the list stays on its empty
        // view.
        if (StickerStorage.emojiArtMap != null) {
            categories.addAll(StickerStorage.emojiArtMap.keySet());
        }
        // Natural String order is case-sensitive: "Zoo" sorts before "animals", so uppercase names
        // come first.
        Collections.sort(categories);

        // Sizes are given in dp and converted to pixels once, for all tabs.
        int padding = StickerStorage.dpToPx(context, 10);
        int margin = StickerStorage.dpToPx(context, 2);
        for (final String category : categories) {
            TextView tab = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, StickerStorage.dpToPx(context, 36));
            params.setMargins(margin, 0, margin, 0);
            tab.setLayoutParams(params);
            tab.setPadding(padding, 0, padding, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setText(category);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setBackgroundResource(R.drawable.bg_panel_tab);
            // The tag carries the category so selectCategory can find this tab again and mark it
            // selected.
            tab.setTag(category);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory(category);
                }
            });
            tabs.addView(tab);
        }
        // With no categories nothing is selected, and the adapter keeps its empty array.
        if (!categories.isEmpty()) {
            selectCategory(categories.get(0));
        }
    }

    public void setEmojiMode(boolean v) {
        this.emojiMode = v;
    }

    public View getView() {
        return view;
    }

    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }

    /**
     * Marks only the tab whose tag equals the category as selected, swaps that category's array
     * into the adapter and scrolls the list back to its first row.
     */
    void selectCategory(String category) {
        selectedCategory = category;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(category.equals(tab.getTag()));
        }
        // A category missing from the map, or a null map, shows an empty list instead of failing.
        adapter.setArts(StickerStorage.emojiArtMap == null ? null : StickerStorage.emojiArtMap.get(category));
        list.setSelection(0);
    }

    class ArtAdapter extends BaseAdapter {

        /**
         * Never null, because setArts replaces null with an empty array, so getCount and getView
         * need no null checks.
         */
        String[] arts = new String[0];

        void setArts(String[] arts) {
            this.arts = arts == null ? new String[0] : arts;
            // Makes the ListView read the count and rows again.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arts.length;
        }

        @Override
        public String getItem(int position) {
            // Returns the art's text itself, which the click listener commits.
            return arts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only TextViews are created here, so a recycled row can be cast. Styling is applied
            // once, on creation, and only the text is set on reuse.
            TextView text = (TextView) convertView;
            if (text == null) {
                text = new TextView(context);
                int padding = StickerStorage.dpToPx(context, 8);
                text.setPadding(padding, padding, padding, padding);
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Monospace keeps the lines of an art aligned.
                text.setTypeface(Typeface.MONOSPACE);
                text.setBackgroundResource(R.drawable.bg_panel_item);
            }
            text.setText(arts[position]);
            return text;
        }
    }
}
