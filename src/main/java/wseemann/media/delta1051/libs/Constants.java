/*
 * App-wide mutable settings; ip and puerto start empty and are filled in by Cliente.GetProfile.
 */
package wseemann.media.delta1051.libs;

public class Constants {

    public static String server_url = "http://radio-host.example/";
    public static String ip = "";
    public static String puerto = "";
    public static String email = "station@mail.example";
    public static String nombre_radio = "Example Radio";
    public static String logo_eo = server_url+"img/logo.png";
}
