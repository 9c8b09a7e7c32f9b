/*
 * Process-wide settings read by the network code: the server base URL, the listener email sent
 * with each request, the station name and logo, and the stream ip and port that Cliente fills at
 * runtime.
 */
package wseemann.media.radiocreciente.libs;

@SuppressWarnings("ALL")
public class Constants {

    public static String server_url = "http://radio-server.example/";
    public static String ip = "";
    public static String puerto = "";
    public static String email = "listener@mail.example";
    public static String nombre_radio = "Emisora Demo";
    public static String logo_eo = "http://radio-server.example/img/logo.png";

}
