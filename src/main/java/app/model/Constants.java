/*
 * Holds one public static string that any code may read or reassign.
 */
package app.model;

public class Constants {
    public static String code ="986";
}
