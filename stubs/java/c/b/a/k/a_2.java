// Stand-in for a colour picker library: called by the dialog's positive button. Not the real
// library.
package c.b.a.k;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
