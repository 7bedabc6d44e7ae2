// Stand-in for the supernova emoji library: the emoji panel, a grid of the sports emoji with a
// backspace button below it, and a touch listener that repeats a click while held. Not the real
// library.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import emoji.data.Emoji;
import emoji.data.SportsEmojis;

public class h {
    private final Context context;
    private boolean useSystemEmoji;
    private b_2.b_3 emojiClickedListener;
    private LinearLayout view;

    public h(View rootView, Context context, boolean useSystemEmoji) {
        // The panel is placed by its caller, so rootView is not needed here.
        this.context = context;
        this.useSystemEmoji = useSystemEmoji;
    }

    /** Whether the system emoji font is used; this panel always draws with the system font. */
    public void m(boolean useSystemEmoji) {
        this.useSystemEmoji = useSystemEmoji;
    }

    /** Sets the callback for a tapped emoji. */
    public void i(b_2.b_3 listener) {
        this.emojiClickedListener = listener;
    }

    /** The panel's view, built on first use. */
    public View g() {
        if (view == null) {
            view = buildView();
        }
        return view;
    }

    private LinearLayout buildView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (emojiClickedListener != null) {
                    emojiClickedListener.a(SportsEmojis.emojis[position]);
                }
            }
        });
        layout.addView(grid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        ImageButton backspace = new ImageButton(context);
        int backspaceId = context.getResources().getIdentifier("emojis_backspace", "id", context.getPackageName());
        backspace.setId(backspaceId != 0 ? backspaceId : View.generateViewId());
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setContentDescription("Backspace");
        backspace.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dp(64), dp(40));
        buttonParams.gravity = Gravity.END;
        layout.addView(backspace, buttonParams);
        return layout;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SportsEmojis.emojis.length;
        }

        @Override
        public Emoji getItem(int position) {
            return SportsEmojis.emojis[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                textView.setPadding(0, dp(4), 0, dp(4));
            }
            textView.setText(getItem(position).getEmoji());
            return textView;
        }
    }

    /**
     * Clicks once on touch down, then again every normalInterval ms after initialInterval ms
     * while the view is held; stops on up or cancel.
     */
    public static class c_2 implements View.OnTouchListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final int initialInterval;
        private final int normalInterval;
        private final View.OnClickListener clickListener;
        private View downView;

        private final Runnable repeatClick = new Runnable() {
            @Override
            public void run() {
                if (downView != null) {
                    handler.postDelayed(this, normalInterval);
                    clickListener.onClick(downView);
                }
            }
        };

        public c_2(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
            if (clickListener == null) {
                throw new IllegalArgumentException("null click listener");
            }
            if (initialInterval < 0 || normalInterval < 0) {
                throw new IllegalArgumentException("negative interval");
            }
            this.initialInterval = initialInterval;
            this.normalInterval = normalInterval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(repeatClick);
                    downView = view;
                    view.setPressed(true);
                    handler.postDelayed(repeatClick, initialInterval);
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(repeatClick);
                    if (downView != null) {
                        downView.setPressed(false);
                    }
                    downView = null;
                    return true;
            }
            return false;
        }
    }
}
