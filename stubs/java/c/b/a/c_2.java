// Stand-in for a colour picker library: the colour wheel types. Not the real library.
package c.b.a;

public class c_2 {

    /** Shape of the colour swatches: FLOWER draws rounded squares, CIRCLE draws circles. */
    public enum c_3 {
        FLOWER,
        CIRCLE
    }
}
