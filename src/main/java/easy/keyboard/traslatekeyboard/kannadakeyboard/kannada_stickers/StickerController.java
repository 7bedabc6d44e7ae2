/*
 * Builds and fills the sticker or GIF panel inside the keyboard. init inflates the layout and
 * wires the grid, then loadItems builds one tab per pack and picks a pack. selectPack marks that
 * pack's tab and gives its paths to ItemAdapter, which loads each one through Glide. getPackMap
 * merges installed and scanned packs on every call, so refresh picks up new packs. A grid tap
 * stores the path in StickerStorage and asks the running SoftKeyboard to share it.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_stickers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;
import easy.keyboard.traslatekeyboard.keyboard.SoftKeyboard;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Sticker panel: a row of pack tabs above a grid of the selected pack's images, read from
 * StickerStorage.stickerMap and stickerFiles. Tapping an image shares it with the app in front.
 */
public class StickerController {

    private static final String TAG = StickerController.class.getSimpleName();

    protected final Context context;
    protected final RelativeLayout panel;
    /**
     * Fixed at construction; it chooses the maps and the thumb folder that getPackMap and getThumb
     * read.
     */
    private final boolean gifs;

    InputConnection inputConnection;
    boolean emojiMode = false;

    View view;
    LinearLayout tabs;
    GridView grid;
    TextView emptyText;
    ItemAdapter adapter;

    /**
     * Name of the pack whose items the grid shows, or null when there are no packs; loadItems
     * keeps it across rebuilds while the pack still exists.
     */
    String selectedPack;
    ArrayList<String> packs = new ArrayList<>();

    public StickerController(Context context, RelativeLayout panel) {
        this(context, panel, false);
    }

    /**
     * gifs selects StickerStorage.gifMap and its thumbs instead of the sticker ones.
     */
    protected StickerController(Context context, RelativeLayout panel, boolean gifs) {
        this.context = context;
        this.panel = panel;
        this.gifs = gifs;
    }

    /**
     * Builds the panel view and fills it. The caller adds getView() to the panel.
     */
    public void init() {
        // attachToRoot is false, so the view is not added to panel here.
        view = LayoutInflater.from(context).inflate(R.layout.pack_panel, panel, false);
        tabs = (LinearLayout) view.findViewById(R.id.pack_tabs);
        grid = (GridView) view.findViewById(R.id.pack_grid);
        emptyText = (TextView) view.findViewById(R.id.pack_empty);
        adapter = new ItemAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                shareItem(adapter.getItem(position));
            }
        });
        loadItems();
    }

    public void setEmojiMode(boolean emojiMode) {
        this.emojiMode = emojiMode;
    }

    /**
     * Fills the tabs and the grid from the pack map. The selected pack is kept while it still
     * exists, otherwise the first pack (by name) is selected.
     */
    public void loadItems() {
        // Before init has run, these fields are null; init builds them and calls back into
        // loadItems, so returning here avoids filling twice.
        if (view == null) {
            init();
            return;
        }
        HashMap<String, String[]> map = getPackMap();
        packs = new ArrayList<>();
        if (map != null) {
            packs.addAll(map.keySet());
        }
        // The keys come from a HashMap, so sorting is what fixes the tab order; for example cats,
        // animals, birds become animals, birds, cats, and animals is the fallback selection.
        Collections.sort(packs);

        // Old tabs are removed first, so repeated calls don't stack duplicates.
        tabs.removeAllViews();
        int size = StickerStorage.dpToPx(context, 40);
        int margin = StickerStorage.dpToPx(context, 2);
        for (final String pack : packs) {
            ImageView tab = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            tab.setLayoutParams(params);
            tab.setPadding(margin, margin, margin, margin);
            tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tab.setBackgroundResource(R.drawable.bg_panel_tab);
            tab.setContentDescription(pack);
            // The tag holds the pack name that selectPack compares when it marks the selected tab.
            tab.setTag(pack);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPack(pack);
                }
            });
            // map is never null here, because getPackMap always returns a new map and the loop
            // only runs over its keys.
            loadImage(getThumb(pack, map.get(pack)), tab);
            tabs.addView(tab);
        }

        // With no packs, the empty text replaces the grid and the adapter is cleared to an empty
        // array.
        if (packs.isEmpty()) {
            selectedPack = null;
            emptyText.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
            adapter.setItems(null);
        } else {
            emptyText.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            // Example: with packs a and b and b selected before, b stays selected; if b has gone,
            // a is selected.
            selectPack(packs.contains(selectedPack) ? selectedPack : packs.get(0));
        }
    }

    /**
     * Re-reads the pack map, which may have gained packs since, and rebuilds the view.
     */
    public void refresh() {
        loadItems();
    }

    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }

    public View getView() {
        return view;
    }

    void selectPack(String pack) {
        selectedPack = pack;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(pack.equals(tab.getTag()));
        }
        HashMap<String, String[]> map = getPackMap();
        adapter.setItems(map == null ? null : map.get(pack));
        grid.setSelection(0);
    }

    /**
     * The packs of the last scan plus those installed from the store since, which
     * StickerStorage.loadFolderFiles keeps in stickerFiles or gifFiles.
     */
    HashMap<String, String[]> getPackMap() {
        // Copies the installed packs so the static map is not changed, then lays the scanned packs
        // over them; a pack name present in both gets the scanned array.
        HashMap<String, String[]> map = new HashMap<>(gifs ? StickerStorage.gifFiles : StickerStorage.stickerFiles);
        HashMap<String, String[]> scanned = gifs ? StickerStorage.gifMap : StickerStorage.stickerMap;
        if (scanned != null) {
            map.putAll(scanned);
        }
        return map;
    }

    /**
     * The pack's thumb file, or its first image when the thumb is missing.
     */
    private Object getThumb(String pack, String[] items) {
        String thumbDir = gifs ? StickerStorage.gifThumbDir : StickerStorage.stickerThumbDir;
        // When thumbDir is null this path is still built, but the check below skips it.
        File thumb = new File(thumbDir + "/" + pack + ".png");
        if (thumbDir != null && thumb.exists()) {
            return thumb;
        }
        if (items != null && items.length > 0) {
            return items[0];
        }
        // With no thumb and no items, the missing file is returned and the tab stays empty.
        return thumb;
    }

    /**
     * Sends the chosen "file://..." image through the keyboard's share path.
     */
    private void shareItem(String path) {
        if (path == null) {
            return;
        }
        // The path is handed over through this static field rather than as an argument, so it has
        // to be stored before the share call.
        StickerStorage.shareImagePath = path;
        // instanceof is also false when serviceInstance is null, so with no running keyboard a tap
        // only stores the path.
        if (SoftKeyboard.serviceInstance instanceof SoftKeyboard) {
            ((SoftKeyboard) SoftKeyboard.serviceInstance).shareViaRecentApp();
        }
    }

    /**
     * Loads asynchronously; a file that is missing or can't be decoded just leaves the view
     * empty.
     */
    void loadImage(Object source, ImageView imageView) {
        try {
            // Any exception from starting the load is logged instead of ending the keyboard
            // process.
            Glide.with(context).load(source).into(imageView);
        } catch (Exception e) {
            Log.e(TAG, "Image load failed: " + source, e);
        }
    }

    class ItemAdapter extends BaseAdapter {

        /**
         * Never null: setItems turns null into an empty array, so getCount and getItem need no
         * null check.
         */
        String[] items = new String[0];

        void setItems(String[] items) {
            this.items = items == null ? new String[0] : items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            // Only a new view gets its size, scale and padding; a recycled convertView already has
            // them, so only its description and image change.
            if (image == null) {
                image = new ImageView(context);
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, StickerStorage.dpToPx(context, 72)));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setBackgroundResource(R.drawable.bg_panel_item);
                int padding = StickerStorage.dpToPx(context, 4);
                image.setPadding(padding, padding, padding, padding);
            }
            image.setContentDescription(items[position]);
            // The image is reloaded on every bind, so a recycled view shows the item at its new
            // position.
            loadImage(items[position], image);
            return image;
        }
    }
}
