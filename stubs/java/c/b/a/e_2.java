// Stand-in for a colour picker library: called when a colour is tapped. Not the real library.
package c.b.a;

public interface e_2 {
    void a(int selectedColor);
}
