package wseemann.media.genesis1061.libs;

/**
 * Shared static settings for the server and station. ip and puerto start empty until
 * Cliente.GetProfile fills them.
 */
public class Constants {
    public static String server_url = "http://radiohost.example/";
    public static String ip = "";
    public static String puerto = "";
    public static String email = "radio@mail.example";
    public static String nombre_radio = "Radio Ejemplo 100.0";
    public static String logo_eo = "http://radiohost.example/img/logo.png";
}
