/*
 * Process-wide static user details; the adapter and returnEvent read uid and umobile from here.
 */
package garlaVik.einvito.ankul.nakoda;

public class user {
    public static long uid;
    public static String umobile;
    public static String uemail;
    public static String uname;

}
