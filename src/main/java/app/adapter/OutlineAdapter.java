/*
 * Lists TextPair entries as a thumbnail and a title. The thumbnail is loaded with Ion from the
 * pair's key, and the title is the bare file name cut from the pair's value. setItems swaps in a
 * new list and removeItem deletes one entry; both redraw the list at once. The adapter works on
 * the caller's list directly, so removeItem also shrinks the caller's list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import app.model.TextPair;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

import java.util.ArrayList;

public class OutlineAdapter extends BaseAdapter {
    ArrayList<TextPair> items;

    LayoutInflater inflater;

    public OutlineAdapter(Context ctx, ArrayList<TextPair> items) {
        this.items = items;
        this.inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The new list is held by reference and the view refreshes right away.
     */
    public void setItems (ArrayList<TextPair> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public TextPair getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Entries after position move down by one. Because getItemId returns the position, their ids
     * shift as well.
     */
    public void removeItem (int position){
        this.items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.outlinelist, null);

            viewHolder.thumbnail = (ImageView)view.findViewById(R.id.grid_item1);
            viewHolder.title = (TextView)view.findViewById(R.id.txttext);

            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }

        viewHolder = (ViewHolder)view.getTag();

        // For example, a value of "a/b/clip.png" gives begin 4 and end 8, so the title is "clip".
        // A value with no "." gives end -1, and substring throws. A value with no "/" starts from
        // index 0.
        TextPair item = items.get(position);
        // file name without its folder and extension
        String filename = item.value.substring(item.value.lastIndexOf("/") + 1, item.value.lastIndexOf("."));

        // The key, not the value, is the image source; load_icon shows until the load finishes.
        Ion.with(viewHolder.thumbnail).placeholder(R.drawable.load_icon).load(item.key);
        viewHolder.title.setText(filename);

        return view;
    }

    class ViewHolder {
        ImageView thumbnail;
        TextView title;
    }
}
