/*
 * Shows a grid of live backgrounds, one cell per Token. Each cell has two separate indicators. The
 * background overlay follows the token's selected flag. The check mark follows the saved
 * background path together with the shared "from" preference. The selected flag also picks the
 * image loader: Picasso with the token's url when selected, and Ion with its path and a
 * placeholder otherwise. The adapter keeps the caller's list itself rather than a copy, so
 * deselect changes the caller's tokens.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.ion.Ion;

import com.squareup.picasso.Picasso;

import app.model.Token;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveItemAdapter extends BaseAdapter {
    /**
     * This starting empty list is replaced by the constructor argument.
     */
    ArrayList<Token> items = new ArrayList();
    KeyboardPreferences prefs;

    LayoutInflater inflater;
    /**
     * All cells share this size: half the screen width wide, and that half minus dpToPx(ctx, 65)
     * tall.
     */
    RelativeLayout.LayoutParams itemParams;

    /**
     * The holder is kept in a field but reassigned on every getView call, so it only means
     * something during one call.
     */
    ViewHolder holder;

    public LiveItemAdapter(Context ctx, ArrayList<Token> items) {
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.itemParams = new RelativeLayout.LayoutParams(AppState.screenWidth / 2, AppState.screenWidth / 2 - StickerStorage.dpToPx(ctx, 65));

        prefs = new KeyboardPreferences(ctx);
    }

    @Override
    public Token getItem(int position) {
        return items.get(position);
    }

    /**
     * Clears the selected flag of the token at pos, which must be a valid index. It then redraws,
     * so the overlay hides and the preview switches from loading the url to loading the path.
     */
    public void deselect (int pos) {
        items.get(pos).selected = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The field is reset so a holder from an earlier call is never reused by mistake.
        this.holder = null;

        if (view == null) {
            this.holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.custom_live_item, null);

            holder.preview = (ImageView)view.findViewById(R.id.img);
            holder.checkMark = (ImageView)view.findViewById(R.id.checked);
            holder.background = (ImageView)view.findViewById(R.id.ivselbg);
            holder.parent = (FrameLayout)view.findViewById(R.id.fl_parent);
            holder.parent.setLayoutParams(this.itemParams);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        // The overlay shows for every token whose selected flag is true; more than one cell can
        // show it at once.
        if(this.getItem(position).selected) {
            holder.background.setVisibility(View.VISIBLE);
        } else {
            holder.background.setVisibility(View.GONE);
        }

        // The check mark shows only when "from" is "live" and the saved background equals this
        // token's path.
        if (Kannada_Custom.prefs.getString("from", "theme").equals("live") && prefs.getIsBg().equals(this.getItem(position).path))
            holder.checkMark.setVisibility(View.VISIBLE);
        else
            holder.checkMark.setVisibility(View.GONE);

        // Any exception from setting up a load is printed and swallowed, and the cell is still
        // returned with whatever image it held before.
        try {
            if(this.getItem(position).selected) {
                // Selected tokens load their url with Picasso, while others load their path with
                // Ion and show load_icon until it arrives.
                Picasso.get().load(this.getItem(position).url).into(holder.preview);
            }
            else {
                Ion.with(holder.preview).placeholder(R.drawable.load_icon).load(this.getItem(position).path);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        FrameLayout parent;
        ImageView background;
        ImageView preview;
        ImageView checkMark;
    }
}
