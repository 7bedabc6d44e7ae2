// Stand-in for a colour picker library: builds a dialog with a grid of colour swatches (the
// initial colour, then hues spread around the colour wheel) and an optional hex field. Not the
// real library.
package c.b.a.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import c.b.a.c_2;
import c.b.a.e_2;

public class b_2 {
    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private c_2.c_3 wheelType = c_2.c_3.FLOWER;
    private int density = 10;
    private e_2 colorSelectedListener;
    private String positiveText = "OK";
    private a_2 positiveListener;
    private String negativeText = "Cancel";
    private DialogInterface.OnClickListener negativeListener;
    private boolean showEdit;
    private int frameColor = Color.DKGRAY;

    private final ArrayList<View> swatches = new ArrayList<>();
    private final ArrayList<Integer> colors = new ArrayList<>();
    private int selectedColor;
    private EditText hexField;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 p(Context context) {
        return new b_2(context);
    }

    /** Dialog title. */
    public b_2 m(String title) {
        this.title = title;
        return this;
    }

    /** Colour selected when the dialog opens; it is also the first swatch. */
    public b_2 g(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public b_2 o(c_2.c_3 wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** Number of swatches. */
    public b_2 c(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    public b_2 k(e_2 listener) {
        this.colorSelectedListener = listener;
        return this;
    }

    public b_2 l(String text, a_2 listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b_2 j(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /** Whether a hex field is shown under the swatches. */
    public b_2 n(boolean showEdit) {
        this.showEdit = showEdit;
        return this;
    }

    /** Colour of the frame drawn around the selected swatch. */
    public b_2 i(int frameColor) {
        this.frameColor = frameColor;
        return this;
    }

    public AlertDialog b() {
        swatches.clear();
        colors.clear();
        selectedColor = initialColor;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(16), dp(8), dp(16), dp(8));

        int columns = (int) Math.ceil(Math.sqrt(density));
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        LinearLayout row = null;
        for (int index = 0; index < density; index++) {
            int color;
            if (index == 0) {
                color = initialColor;
            } else {
                float hue = (hsv[0] + 360f * index / density) % 360f;
                color = Color.HSVToColor(new float[]{hue, 1f, 1f});
            }
            if (index % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row);
            }
            View swatch = new View(context);
            swatch.setContentDescription(hex(color));
            final int swatchColor = color;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(swatchColor);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            row.addView(swatch, params);
            swatches.add(swatch);
            colors.add(color);
        }

        hexField = null;
        if (showEdit) {
            hexField = new EditText(context);
            hexField.setSingleLine(true);
            hexField.setText(hex(selectedColor));
            hexField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int color = Color.parseColor(s.toString().trim());
                        if (color != selectedColor) {
                            selectedColor = color;
                            markSelected();
                        }
                    } catch (IllegalArgumentException e) {
                        // Not a colour yet; keep the last one.
                    }
                }
            });
            content.addView(hexField);
        }
        markSelected();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(content);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) {
                    positiveListener.a(dialog, selectedColor, new Integer[]{selectedColor});
                }
            }
        });
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    private void select(int color) {
        selectedColor = color;
        markSelected();
        if (hexField != null) {
            hexField.setText(hex(color));
        }
        if (colorSelectedListener != null) {
            colorSelectedListener.a(color);
        }
    }

    /** Draws every swatch, with a thick frame around the one holding the selected colour. */
    private void markSelected() {
        for (int index = 0; index < swatches.size(); index++) {
            int color = colors.get(index);
            GradientDrawable shape = new GradientDrawable();
            if (wheelType == c_2.c_3.CIRCLE) {
                shape.setShape(GradientDrawable.OVAL);
            } else {
                shape.setCornerRadius(dp(6));
            }
            shape.setColor(color);
            boolean selected = color == selectedColor;
            shape.setStroke(selected ? dp(4) : dp(1), selected ? frameColor : Color.GRAY);
            swatches.get(index).setBackground(shape);
            swatches.get(index).setSelected(selected);
        }
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
